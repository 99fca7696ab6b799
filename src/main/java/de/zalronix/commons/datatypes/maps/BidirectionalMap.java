package de.zalronix.commons.datatypes.maps;

import java.util.HashMap;
import java.util.Map;

/**
 * Eine Map, die in beide Richtungen antwortet: vom Schlüssel zum Wert und vom Wert zum Schlüssel.
 */
public class BidirectionalMap<K, V>
{
   private Map<K, V> values = new HashMap<K, V>();

   private Map<V, K> keys = new HashMap<V, K>();

   /**
    * Writes both maps; where two keys share a value, getKey answers the key that was put last.
    */
   public void put( K key, V value )
   {
      values.put( key, value );
      keys.put( value, key );
   }

   /**
    * The key of the value, or null where the value is unknown.
    */
   public K getKey( V value )
   {
      return keys.get( value );
   }

   public int size()
   {
      return values.size();
   }
}

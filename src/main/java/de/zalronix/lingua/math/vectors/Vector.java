package de.zalronix.lingua.math.vectors;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Dünn besetzter Vektor. Iteriert aufsteigend über die gesetzten Offsets.
 */
public class Vector implements Iterable<Integer>
{
   /**
    * The TreeMap keeps the offsets sorted, which gives the ascending iteration.
    */
   private Map<Integer, Double> values = new TreeMap<Integer, Double>();

   public void setValue( int offset, double value )
   {
      values.put( offset, value );
   }

   /**
    * 0 where nothing was set.
    */
   public double getValue( int offset )
   {
      Double value = values.get( offset );
      // An explicitly stored 0 reads the same as an unset offset but is still iterated.
      return value == null ? 0d : value;
   }

   @Override
   public Iterator<Integer> iterator()
   {
      return values.keySet().iterator();
   }
}

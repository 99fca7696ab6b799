package de.zalronix.stemmer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Die Stämme eines Textes in ihrer Reihenfolge.
 */
public class Stems
{
   private List<String> stems;

   public Stems( List<String> stems )
   {
      // Copied, so later changes to the caller's list do not reach these stems.
      this.stems = new ArrayList<String>( stems );
   }

   /**
    * All stems in order, repeats included.
    */
   public List<String> stems()
   {
      // Returns the internal list itself, so changes by the caller alter these stems.
      return stems;
   }

   /**
    * One entry for each distinct stem, in the order of first occurrence.
    */
   public Collection<StemFrequency> frequencies()
   {
      // The LinkedHashMap keeps first-occurrence order: "b e e f" gives b, e, f.
      Map<String, StemFrequency> frequencies = new LinkedHashMap<String, StemFrequency>();
      for ( String stem : stems )
      {
         if ( !frequencies.containsKey( stem ) )
         {
            frequencies.put( stem, new StemFrequency( stem ) );
         }
      }
      return frequencies.values();
   }
}

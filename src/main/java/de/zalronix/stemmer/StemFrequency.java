package de.zalronix.stemmer;

/**
 * Ein einzelner, unterschiedlicher Stamm eines Textes.
 */
public class StemFrequency
{
   /**
    * Holds only the stem; frequencies() makes one per distinct stem.
    */
   private String stem;

   public StemFrequency( String stem )
   {
      this.stem = stem;
   }

   public String getStem()
   {
      return stem;
   }
}

package de.zalronix.stemmer;

/**
 * Zerlegt einen Text in seine Stämme. Wird vom Aufrufer übergeben; was flag bedeutet, legt die
 * Implementation fest.
 */
public interface IStemmer
{
   /**
    * The example and the tests ignore flag.
    */
   public Stems stem( String text, boolean flag );
}

package de.zalronix.lingua.data.corpus;

import de.zalronix.lingua.data.texts.ICategorizedText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sammlung von kategorisierten Texten in der Reihenfolge, in der sie hinzugefügt wurden.
 */
public class Corpus<T extends ICategorizedText> implements Iterable<T>
{
   /**
    * The insertion order is kept, and the iterator reads this list directly.
    */
   private List<T> texts = new ArrayList<T>();

   public void add( T text )
   {
      texts.add( text );
   }

   @Override
   public Iterator<T> iterator()
   {
      // This iterator's remove takes the text out of the corpus.
      return texts.iterator();
   }
}

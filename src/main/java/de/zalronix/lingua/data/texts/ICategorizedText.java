package de.zalronix.lingua.data.texts;

/**
 * Ein Text mit seiner Kategorie. Wird vom Aufrufer implementiert.
 */
public interface ICategorizedText
{
   public String getText();

   /**
    * May be null for texts that are only predicted.
    */
   public String getCategory();
}

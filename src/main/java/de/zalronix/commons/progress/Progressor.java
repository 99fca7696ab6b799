package de.zalronix.commons.progress;

/**
 * Rückmeldung über den Fortschritt langer Rechnungen. Wird vom Aufrufer der Bibliothek übergeben.
 */
public interface Progressor
{
   /**
    * Short text on the current step.
    */
   public void setMessage( String message );

   public void log( String message );

   /**
    * Starts counting anew from 0.
    */
   public void reset();

   /**
    * The number of progressed() calls the caller announces before they start.
    */
   public void setMaximum( int maximum );

   /**
    * One step done.
    */
   public void progressed();
}

/*
 * Counts a test round's misclassified entities and those among them with no positive output.
 */
package de.zalronix.deeplearning.trainer;

public class BackpropResult
{
   private long errors = 0l, nulls = 0l;
   
   private float errorborder = 0;

   public long getErrors()
   {
      return errors;
   }

   public void setErrors( long errors )
   {
      this.errors = errors;
   }

   public long getNulls()
   {
      return nulls;
   }

   public void setNulls( long nulls )
   {
      this.nulls = nulls;
   }

   public void incErrors()
   {
      errors++;
   }
   
   /**
    * Counts a misclassified entity whose result held no value above zero.
    */
   public void incNulls()
   {
      nulls++;
   }

   public float getErrorborder()
   {
      return errorborder;
   }

   public void setErrorborder( float errorborder )
   {
      this.errorborder = errorborder;
   }
}

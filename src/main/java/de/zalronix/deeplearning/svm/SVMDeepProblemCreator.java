/*
 * Collects training rows for a libsvm classifier and turns them into an svm_problem. Each row
 * pairs a real-valued input with the class index taken from a one/zero output array. The two lists
 * grow in step through add and are read by index in createProblem, so row i of the problem keeps
 * input i and label i. calculateNodes is static so predictions can build node arrays the same way
 * as the training rows.
 */
package de.zalronix.deeplearning.svm;

import de.zalronix.lingua.featureselection.dsfd.svm.SVMNodeCreator;
import de.zalronix.lingua.math.vectors.Vector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import libsvm.svm_node;
import libsvm.svm_problem;

public class SVMDeepProblemCreator
{
   /**
    * Stores the callers' arrays as given, so changing an array after add also changes what
    * createProblem later reads.
    */
   private List<double[]> input = new ArrayList<double[]>();
   
   /**
    * Class label of each stored row, at the same index as its input.
    */
   private List<Integer> output = new ArrayList<Integer>();
   
   public svm_problem createProblem()
   {
      svm_problem problem = new svm_problem();
      problem.l = input.size();
      problem.y = new double[problem.l];
      problem.x = new svm_node[problem.l][];
      
      // Input and output have the same length: add skips a row whose output has no 1.
      for ( int i = 0; i < input.size(); i++ )
      {
         problem.y[i] = output.get( i );
         problem.x[i] = calculateNodes( input.get( i ) );
      }
      
      return problem;
   }

   /**
    * Builds a sparse vector from the positive entries only; zero and negative values are dropped,
    * so {0.5, 0, -1, 2} keeps offset 0 with 0.5 and offset 3 with 2.
    */
   public static svm_node[] calculateNodes( double[] in )
   {
      Vector v = new Vector();
      for ( int offset = 0; offset < in.length; offset++ )
      {
         if ( in[offset] > 0 )
         {
            v.setValue( offset, in[offset] );
         }
      }
      
      return SVMNodeCreator.translateVector( v );
   }
   
   /**
    * The label is the offset of the first 1, so {0,1,1} is stored with label 1 and the later 1 is
    * ignored.
    */
   public void add( double[] layerInput, int[] layerOutput )
   {
      for ( int i = 0; i < layerOutput.length; i++ )
      {
         if ( layerOutput[i] == 1 )
         {
            input.add( layerInput );
            output.add( i );
            return;
         }
      }
   }

   /**
    * Empties both lists together so they stay the same length.
    */
   public void clear()
   {
      input.clear();
      output.clear();
   }

   /**
    * Converts each int to a double and passes the arrays on to the double-based add.
    */
   public void add( int[] intInput, int[] intOutput )
   {
      double[] d = new double[intInput.length];
      
      for( int i = 0; i < intInput.length; i++ )
         d[i] = intInput[i];
      
      add( d, intOutput );
   }

   public int size()
   {
      return input.size();
   }
   
   @Override
   public String toString()
   {
      // Dump the number of training outputs ... for debug.
      // Does not contain all information but enough for debugging.
      Map<Integer, Integer> map = new HashMap<>();
      int maxLabel = -1;
      for ( Integer out : output )
      {
         maxLabel = Math.max( maxLabel, out );
         Integer count = map.get( out );
         if ( count == null )
            count = 0;
         
         map.put( out, count + 1 );
      }
      
      StringBuilder sb = new StringBuilder();
      // Walks labels 0 up to the largest; a label missing from the data prints 0, so labels {0,2}
      // print "count0|0|count2".
      for ( int i = 0; i <= maxLabel; i++ )
      {
         Integer count = map.get( i );
         if (count==null)
            count=0;
         
         sb.append( count+"|" );
      }
      
      // Drops the trailing "|"; with no rows maxLabel stays -1, nothing is appended and the result
      // is the empty string.
      if ( sb.length()>0 )
         sb.deleteCharAt( sb.length()-1 );
      
      return sb.toString();
   }
}

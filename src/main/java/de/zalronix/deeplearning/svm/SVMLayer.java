/*
 * Acts as the supervised output stage of a deep network through a libsvm classifier. train runs
 * every entity through the unsupervised network, fills a problem creator with the activations and
 * their class indexes, and lets SVMValidator tune the parameters before the final svm_train.
 * predict needs a finished train call first. It sends its input through the same node conversion
 * as training and returns a one-hot array of outputSize entries.
 */
package de.zalronix.deeplearning.svm;

import de.zalronix.commons.progress.Progressor;
import de.zalronix.deeplearning.api.SupervisedNetwork;
import de.zalronix.deeplearning.api.UnsupervisedNetwork;
import de.zalronix.deeplearning.data.DLEntity;
import de.zalronix.deeplearning.data.TrainingParameters;
import de.zalronix.lingua.featureselection.dsfd.svm.SVMParameter;
import de.zalronix.lingua.featureselection.dsfd.svm.SVMValidator;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;
import libsvm.svm_parameter;
import libsvm.svm_print_interface;
import libsvm.svm_problem;

public class SVMLayer implements Serializable, SupervisedNetwork
{
   private static final long serialVersionUID = -330345346108875530L;

   private int inputSize;
   
   private int outputSize;
   
   /**
    * Stays null until train completes; predict checks it.
    */
   private svm_model model;

   public SVMLayer( int inputSize, int outputSize )
   {
      this.inputSize = inputSize;
      this.outputSize = outputSize;
      // svm_set_print_string_function is static in libsvm, so this silences libsvm output for the
      // whole JVM, not only for this layer.
      svm.svm_set_print_string_function( new svm_print_interface()
      {
         public void print( String s )
         { /* Turn off print output */
         }
      } );
   }

   @Override
   public double[] predict( double[] layerInput )
   {
      if ( model != null )
      {
         svm_node[] x = SVMDeepProblemCreator.calculateNodes( layerInput );
         // svm_predict returns the label as a double; labels are output offsets from the creator,
         // so the cast gives the index to set.
         int offset = (int) svm.svm_predict( model, x );
         
         double[] output = new double[outputSize];
         output[offset] = 1;
         return output;
      }

      throw new RuntimeException( "Not trained yet!" );
   }

   @Override
   public void train( UnsupervisedNetwork network, List<DLEntity> traintexts,
         List<DLEntity> testtexts, TrainingParameters par, Progressor progressor ) throws Exception
   {
      // start tuning output layer
      progressor.log( "Tuning output ..." );
      progressor.reset();
      progressor.setMessage( "Tuning..." );
      // Shuffles the caller's list in place.
      Collections.shuffle( traintexts );

      SVMDeepProblemCreator creator = new SVMDeepProblemCreator();

      for ( int n = 0; n < traintexts.size(); n++ )
      {
         double[] layerInput = activate( network, traintexts.get( n ).getInput() );
         creator.add( layerInput, traintexts.get( n ).getOutput() );
      }

      svm_problem trainProblem = creator.createProblem();
      // Clears the training rows so the test rows added next form a separate problem.
      creator.clear();

      // if there are separated test texts, take them
      svm_problem testProblem = null;
      if ( testtexts != null )
      {
         for ( int n = 0; n < testtexts.size(); n++ )
         {
            double[] layerInput = activate( network, testtexts.get( n ).getInput() );
            creator.add( layerInput, testtexts.get( n ).getOutput() );
         }

         testProblem = creator.createProblem();
      }
      else
      {
         // if not, optimize on the training data
         testProblem = trainProblem;
      }

      SVMValidator validator = new SVMValidator( trainProblem, testProblem, SVMParameter
            .getIntitialSVMParameter() );
      // no final validation
      validator.setFullvalidation( false );
      
      svm_parameter parameter = validator.correctSVMParameter( progressor, true );

      progressor.log( "Doing final training..." );

      model = svm.svm_train( trainProblem, parameter );
      // In libsvm, model.l is the number of support vectors.
      progressor.log( "Training done. SV=" + model.l );
   }

   private double[] activate( UnsupervisedNetwork network, int[] input )
   {
      return network.activate( input );
   }

   @Override
   public String getConfigurationDump()
   {
      StringBuilder sb = new StringBuilder();
      sb.append( "Type = SVM\n" );
      sb.append( "Inputsize = " + inputSize + "\n" );
      sb.append( "Outputsize = " + outputSize + "\n" );

      return sb.toString();
   }
}

package de.zalronix.deeplearning.trainer;

import de.zalronix.commons.progress.Progressor;
import de.zalronix.deeplearning.api.DeepNetwork;
import de.zalronix.deeplearning.data.DLEntity;
import de.zalronix.deeplearning.layer.SigmoidHiddenLayer;
import de.zalronix.deeplearning.math.NeuralRegression;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * Fine-tunes the sigmoid layers and the regression layer of a network together by backpropagation,
 * keeping the best state in serialized form.
 */
public class BackpropagationTrainer
{
   // to format numbers for logging
   private DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
      
   // do not stop after minimum, just go on for some more rounds
   private int stoprounds = 0;
   
   // do maximum of 150 rounds
   private int maxrounds = 150;
   
   // default learning rate
   private float startLearningRate = 0.7f;
   
   // stop at recall
   private float stopOnCorrect = 0.998f;
   
   // if we want to stop outside
   private boolean stopitnow = false;
   
   // momentum, avoid plains
   private float momentum = 0.2f;

   // result of validation of the network after last rebuild.
   private double lastResult;
   
   // learned in pretraining, trained next with backpropagation
   private DeepNetwork network;
   
   // model of the network for back propagation
   private BackpropLayerWrapper[] layers;
   
   // best reached net state as bytes
   private byte[] bestState = null;
   
   // actual net state as bytes
   private byte[] state = null;
   
   public BackpropagationTrainer(DeepNetwork network)
   {
      // TODO Implement for SVM
      if ( ! ( network.getSupervised() instanceof NeuralRegression ) )
         throw new RuntimeException( "You Sir, f**ked up." );
      
      this.network = network;
      wrapLayers();
   }

   private void wrapLayers()
   {
      // create decorated layers for fast error and weight correction
      SigmoidHiddenLayer sigmoids[] = network.getUnsupervised().getSigmoidLayer();
      NeuralRegression regression = (NeuralRegression) network.getSupervised();
      
      // The regression becomes one more wrapper at the end, so backpropagation treats it as the
      // top layer.
      layers = new BackpropLayerWrapper[sigmoids.length + 1];
      for ( int i=0;i<sigmoids.length;i++)
      {
         layers[i] = new BackpropLayerWrapper( sigmoids[i] );
      }
      
      // Add supervised layer as layer
      layers[layers.length-1] = new BackpropLayerWrapper(
            new SigmoidHiddenLayer( regression.getInputSize(), 
                  regression.getWeights(), regression.getOutput() ) );
   }
   

   public void train( List<DLEntity> traintexts, List<DLEntity> testtexts, Progressor listener ) throws Exception
   {
      // we have not reached a stop yet ...
      boolean working = true;
      
      // round counter
      int round = 0;
      float learningRate = startLearningRate;
      // Allowed error count. With 999 test texts: (1000 × 0.002) + 1 = 3, so training stops once
      // errors fall below 3.
      double max = testtexts.size() + 1;
      max *= ( 1f - stopOnCorrect );
      
      // Sizes above any reachable error count act as "nothing yet".
      long bestError = testtexts.size() + 1;
      long savedError = testtexts.size() + 1;
      long actualError = testtexts.size() + 1;
      long testLength = testtexts.size();
      long maxerrors = (long) max + 1;
      double savedlogMinError = 0;
      
      listener.setMaximum( traintexts.size() + testtexts.size() );
      listener.reset();
      listener.setMessage( "First round - no data available" );

      int actualStopRound = 0; 
      do
      {
         round++;
         actualStopRound++;
         
         // train the network one round and count the errors on the test set
         BackpropResult trainResult = doTraining( traintexts, testtexts, learningRate, listener );
         actualError = trainResult.getErrors();
         
         // save new best state
         // avoid walking on plains ... -> rebuild on less percentage points
         if ( actualError < bestError )
         {
            if ( actualError < savedError )
            {
               // The stop-round counter resets only when a round beats the error already saved
               // with saveBestState.
               actualStopRound = 0;
            }
            bestError = actualError;
         
            // The first improvement always saves, so the decay branch below is reached only after
            // a state exists.
            saveState();
         }
         else if ( hasSavedState() )
         {
            // divide rate until some min level is reached
            if ( learningRate > 0.11 )
               learningRate -= 0.1;
            else if ( learningRate > 0.051 )
               learningRate = 0.05f;
            else if ( learningRate > 0.011 )
               learningRate -= 0.01;
            else if ( learningRate > 0.0021 )
               learningRate = 0.001f;
            else
            {
               if ( bestError < savedError )
               {  
                  savedError = bestError;
                  // Goes back to the best state of the cycle and keeps it as the overall best
                  // before the rate is reset to the start rate.
                  restoreState();
                  // and save again ...
                  saveBestState();
               }
               bestError = testLength+1;
               learningRate = startLearningRate;
               
               // maxrounds is checked only at the end of a cycle, so runs can go past 150 rounds.
               if (round>maxrounds)
                  break;
               
               // stoprounds = 0 turns this stop off.
               if ( stoprounds>0 && actualStopRound>=stoprounds )
               {
                  listener.log( "Stopped at stopround "+actualStopRound );
                  break;
               }
            }
         }

         // if the error falls below the allowed maximum, stop training.
         if ( maxerrors > actualError)
         {
            working = false;
         }

         if (working && !stopitnow)
         {
            long minError = savedError<bestError?savedError:bestError;
            double logMinError = getCorrectPercent( minError, testLength );
            double logNull = getCorrectPercent( testLength - trainResult.getNulls(), testLength );
      
            listener.setMaximum( traintexts.size() + testtexts.size() );
            listener.reset();
            listener.setMessage( "Round " + round + " - Recall best " + df.format(logMinError)
                  + "% last " + df.format(getCorrectPercent( actualError, testLength )) + "%" );
            if ( savedlogMinError<logMinError )
            {
               savedlogMinError = logMinError;
               listener.log( "Reached recall of " + df.format(logMinError)
                     + "% with " + df.format(logNull) + "% unknown in round " + round + " rate " + learningRate );
            }
         }
      }
      while ( working && !stopitnow );

      // Keeps whichever is lower, the overall best or the current cycle best. On a tie the overall
      // best wins.
      if ( savedError<=bestError )
      {  
         bestError=savedError;
         restoreBestState();
      }
      else
         restoreState(); 

      // This null check comes too late to help, because listener is used earlier in train.
      if ( listener != null )
      {
         listener.setMaximum( 1 );
         listener.reset();
         listener.setMessage( "Done at Round " + round + " - Recall "
               + getCorrectPercent( bestError, testLength ) + "%" );
         listener.progressed();
      }

      lastResult = getCorrectPercent( bestError, testLength );

      // lastResult is recall in percent on the test set.
      listener.log( "Done at round " + round );
   }
   
   /**
    * Train the network one round with the given training set and rate, then test it.
    */
   private BackpropResult doTraining( List<DLEntity> traintexts, List<DLEntity> testtexts, float learningRate, Progressor listener )  throws Exception
   {
      for ( DLEntity atom : traintexts )
      {
         // Trains one sample at a time (online). Dividing by the set size keeps each step small.
         trainWithBackpropagation( atom.getInput(), atom.getOutput(), traintexts.size(), learningRate );

         if ( listener != null )
            listener.progressed();
      }

      return testNetwork( testtexts, listener );
   }


   private void trainWithBackpropagation( int[] input, int[] output, int setSize, float learningRate )
   {
      //  forward feed
      forwardFeed( input );

      // backward feed and weight adoption
      backwardFeed( input, output, setSize, learningRate );
   }
   
   private void backwardFeed( int[] input, int[] output, int setSize, float learningRate )
   {
      // create deltas for each layer, beginning at end
      double[] backwardFeedSum = null;
      for ( int i = layers.length - 1; i >= 0; i-- )
      {
         // for the last layer, the deltas equal the correction by errors
         // for hidden layers, they are the backfed correction sums
         double[] deltas;
         if (i == layers.length-1)
         {
            deltas = layers[i].createDeltas( output );
         }
         else
         {
            deltas = layers[i].createInnerDeltas( backwardFeedSum );
         }
         
         // feed those deltas backwards and get next layer results
         layers[i].backwardFeed( deltas, setSize, learningRate, momentum );
         backwardFeedSum = layers[i].getBackwardFeedsum();
      }
   }
   
   private void forwardFeed( int[] input )
   {
      // output of a layer becomes a corresponding input in the next layer.
      
      // translate binary to real
      double[] previousLayerInput = new double[input.length];
      for ( int j = 0; j < input.length; j++ )
      {
         previousLayerInput[j] = input[j];
      }
      
      // go through all layers and set previously generated output as next input
      for ( int i = 0; i < layers.length; i++ )
      {
         layers[i].forwardFeed( previousLayerInput );
         previousLayerInput = layers[i].getOutput();
      }
   }
   
   /**
    * Counts the misclassified test entities and those without any positive output.
    */
   private BackpropResult testNetwork( List<DLEntity> testtexts, Progressor listener ) throws Exception
   {
      BackpropResult nnresult = new BackpropResult();

      // data is an array of integers which is now the offset of "1" in the bitset
      for ( DLEntity element : testtexts )
      {
         // propagate the underlying network
         double[] result = network.predict( element.getInput() );

         // TODO What about svm?
         
         // evaluate output set
         int out[] = element.getOutput();
         
         // compare index of best output and index of best expected output.
         // must be the same
         boolean error = false;
         int maxoffset = -1;
         // Starts at 0, so an all-nonpositive result leaves maxoffset at -1 and always counts as
         // an error.
         double maxvalue = 0;
         int bitsetoffset = 0;
         for ( int offset = 0; offset < result.length; offset++ )
         {
            if ( result[offset] > maxvalue )
            {
               maxvalue = result[offset];
               maxoffset = offset;
            }
            // Picks the last 1 in the expected vector, and assumes out has at least result.length
            // entries.
            if ( out[offset]==1 )
            {
               bitsetoffset = offset;
            }
         }

         if ( bitsetoffset != maxoffset )
            error = true;
         
         if ( error )
         {
            int onecount = 0;
            for ( double resultValue : result )
            {
               if ( resultValue>0)
                  onecount++;
            }
            
            if ( onecount <= 0 )
            {
               nnresult.incNulls();
            }

            nnresult.incErrors();
         }

         if ( listener != null )
         {
            listener.progressed();
         }
      }

      return nnresult;
   }


   protected double getCorrectPercent( double p, double l )
   {
      // Recall in percent. 3 errors of 200 give 98.5.
      return ( 1f - p / l ) * 100f;
   }

   private void saveBestState() throws IOException
   {
      bestState = storeNet();
   }
   
   private byte[] storeNet() throws IOException
   {
      ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
      // Serializes the whole network to snapshot its weights. Restoring puts the parts back into
      // the caller's network and wraps its layers anew.
      ObjectOutputStream oos = new ObjectOutputStream(bos); 
      // serialize and pass the object
      oos.writeObject(network);
      oos.close();   
      return bos.toByteArray();
   }
   

   private void restoreNet( byte[] data ) throws IOException, ClassNotFoundException
   {
      ObjectInputStream ois = new ObjectInputStream( new ByteArrayInputStream(data));
      DeepNetwork restored = (DeepNetwork) ois.readObject();
      ois.close();
      network.setUnsupervised( restored.getUnsupervised() );
      network.setSupervised( restored.getSupervised() );
      wrapLayers();
   }
   

   private void restoreState() throws ClassNotFoundException, IOException
   {
      restoreNet( state );
   }
   

   private boolean hasSavedState()
   {
      return state != null;
   }

   
   private void saveState() throws IOException
   {
      state = storeNet();
   }
   
   private void restoreBestState() throws ClassNotFoundException, IOException
   {
      restoreNet( bestState );
   }
}

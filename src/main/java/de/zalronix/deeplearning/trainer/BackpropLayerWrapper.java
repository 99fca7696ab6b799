/*
 * Wraps a sigmoid layer for backpropagation and keeps its last input and output between calls.
 * forwardFeed must run first, because createDeltas, createInnerDeltas and backwardFeed all read
 * the cached arrays. backwardFeed then changes the layer's weights and biases in place and keeps
 * the weighted delta sums that the layer before it needs for its own deltas.
 */
package de.zalronix.deeplearning.trainer;

import de.zalronix.deeplearning.layer.SigmoidHiddenLayer;
import de.zalronix.deeplearning.math.CalculationTool;

import java.util.Arrays;

public class BackpropLayerWrapper
{
   private SigmoidHiddenLayer layer;

   private double[] output;

   // added to the sigmoid derivative so deltas do not vanish on flat units
   private double planarprevention = 0.1f;

   private double[] backwardFeedsum;

   private double[] previousLayerInput;

   public BackpropLayerWrapper( SigmoidHiddenLayer layer )
   {
      this.layer = layer;
   }


   public int getOutputSize()
   {
      return layer.getOutputSize();
   }

   public void forwardFeed( double[] previousLayerInput )
   {
      this.previousLayerInput = previousLayerInput;

      // sum up
      output = new double[getOutputSize()];

      for ( int k = 0; k < output.length; k++ )
      {
         double linearOutput = 0;
         for ( int j = 0; j < layer.getInputSize(); j++ )
         {
            linearOutput += layer.getWeights( k, j ) * previousLayerInput[j];
         }
         // The layer's output value serves as a per-unit bias.
         linearOutput += layer.getOutput( k );

         // sigmoid to get probabilities
         output[k] = CalculationTool.sigmoid( linearOutput );
      }
   }


   public double[] getOutput()
   {
      return output;
   }


   /**
    * Each weight moves by (1-momentum)*rate*delta*input/setSize; with momentum 0.2, rate 0.7,
    * delta 0.5, input 1 and setSize 100 that is 0.0028.
    */
   public void backwardFeed( double[] deltas, double setSize, double learningRate,
         double momentum )
   {
      backwardFeedsum = new double[layer.getInputSize()];
      Arrays.fill( backwardFeedsum, 0f );
      for ( int i = 0; i < deltas.length; i++ )
      {
         double delta = deltas[i];
         
         for ( int j = 0; j < previousLayerInput.length; j++ )
         {
            // add weights to sum for feeding backwards
            double weight = layer.getWeights( i, j );
            backwardFeedsum[j] += weight * delta;

            // add deltas to weights,
            // compute new weights favorable
            layer.setWeights( i, j, layer.getWeights( i, j ) + (1-momentum) * 
                  learningRate * deltas[i] * previousLayerInput[j] / setSize);
         }
         
         // correct output plane to compare with above layer
         layer.setOutput( i, layer.getOutput( i ) + (1-momentum) * 
               learningRate * deltas[i] / setSize );
      }
   }
   

   public double[] getBackwardFeedsum()
   {
      return backwardFeedsum;
   }
   

   /**
    * Scales the successor's sum by the sigmoid slope plus planarprevention; an output of 0.5 gives
    * (0.25+0.1)*sum = 0.35*sum.
    */
   public double[] createInnerDeltas( double[] successorSum )
   {
      double[] deltas = new double[getOutputSize()];
      
      for(int i=0;i<deltas.length;i++)
      {
         deltas[i] = (output[i] * (1-output[i]) + planarprevention) * successorSum[i];
      }
      
      return deltas;
   }
   

   /**
    * Create the deltas for the last layer.
    */
   public double[] createDeltas( int[] expected )
   {
      double[] deltas = new double[output.length];
      
      for(int i=0;i<deltas.length;i++)
      {
         // A plain difference with no sigmoid slope, e.g. expected 1 and output 0.8 give 0.2;
         // expected must be at least as long as output.
         deltas[i] = ( expected[i] - output[i] );
      }
      
      return deltas;
   }
}

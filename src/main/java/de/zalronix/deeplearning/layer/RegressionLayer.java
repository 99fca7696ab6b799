package de.zalronix.deeplearning.layer;

import de.zalronix.deeplearning.math.CalculationTool;

import java.io.Serializable;

/**
 * Layer predicting based on softmax regression.
 * 
 *
 */
public class RegressionLayer implements Serializable {
	
	private static final long serialVersionUID = -774651817136486470L;
	/**
	 * The number of input nodes.
	 */
	private int inputSize;
	
	/**
	 * Weight matrix with weights[a][b] is the weight of the output a from the input b.
	 */
	private double[][] weights;
	
	/**
	 * The outputs bias.
	 */
	private double[] output;
	
	/**
	 * New regression layer. The weights and output biases are intitalized with zero values.
	 * 
	 * @param inputSize Size of the input.
	 * @param outputSize Size of the output.
	 */
	public RegressionLayer(int inputSize, int outputSize){
		// Zero weights and biases make the first predictions uniform. For example, 4 outputs give
		// 0.25 each.
		this.inputSize = inputSize;
		this.weights = new double[outputSize][inputSize];
		this.output = new double[outputSize];
	}

	/**
	 * Train with label knowledge.
	 * 
	 * @param input The element to classify.
	 * @param expectedOutcome The expected output.
	 * @param setSize Size of the populaltion.
	 * @param learningRate The learning rate in finetuning phase.
	 */
	public void train(int[] input, int[] expectedOutcome, int setSize, double learningRate) {
        // expectedOutcome must have one entry per output. A longer array overruns the weights, and
        // a shorter one leaves the remaining outputs untrained.
        double[] p_y_given_x = new double[expectedOutcome.length];
        double[] dy = new double[expectedOutcome.length];

        for (int i = 0; i < expectedOutcome.length; i++) {
            p_y_given_x[i] = 0;
            for (int j = 0; j < input.length; j++) {
                p_y_given_x[i] += weights [i][j] * input[j];
            }
            p_y_given_x[i] += output[i];
        }

        CalculationTool.softmax(p_y_given_x);

        for(int i=0; i<expectedOutcome.length; i++) {
            // With softmax and one-hot targets, this is the cross-entropy gradient. For example,
            // target 1 predicted at 0.7 gives dy 0.3.
            dy[i] = expectedOutcome[i] - p_y_given_x[i];

            for(int j=0; j<input.length; j++) {
                // setSize 0 turns the weights infinite or NaN.
                weights[i][j] += learningRate * dy[i] * input[j] / setSize;
            }

            output[i] += learningRate * dy[i] / setSize;
        }
	}

	/**
	 * Predict with the given parameters.
	 * 
	 * @param input The input for prediction.
	 * @return Probabilities of the possible outcomes.
	 */
	public double[] predict(int[] input){

		double[] result = new double[this.output.length];

        for(int i=0; i<result.length; i++) {
            result[i] = 0;
            // input.length must not exceed inputSize, or the weight row is overrun.
            for(int j=0; j<input.length; j++) {
                result[i] += weights[i][j] * input[j];
            }
            result[i] += this.output[i];
        }

        CalculationTool.softmax(result);

        return result;
	}

	/**
	 * The number of possible outcomes.
	 */
	public final int getOutputSize() {
		return output.length;
	}

	/**
	 * The number of entries of an input
	 */
	public final int getInputSize() {
		return inputSize;
	}
	

	/**
	 * Weight of the k-th element of the output for the j-th element of the input.
	 */
	public final double getWeight(int k, int j) {
		return weights[k][j];
	}

	/**
	 * Value of the k-th element of the output.
	 */
	public final double getOutput(int k) {
		return output[k];
	}

	/**
	 * The weight matrix.
	 */
	public double[][] getWeights() {
		// The internal matrix itself is returned, so changes made by callers alter this layer.
		return weights;
	}


	/**
	 * The output bias vector.
	 */
	public double[] getOutput() {
		// The internal bias array is returned, so callers that write to it change this layer.
		return output;
	}

}

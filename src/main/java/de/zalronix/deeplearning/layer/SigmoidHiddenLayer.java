/*
 * Holds a fully connected sigmoid layer with weights indexed [output][input]. Its output array
 * serves as the per-unit bias when sampling. sample computes each unit's sigmoid activation from
 * an integer input and draws a 0/1 value from it. The getters and setters expose the internal
 * arrays directly, so callers read and change the layer's own state.
 */
package de.zalronix.deeplearning.layer;

import de.zalronix.deeplearning.math.CalculationTool;

import java.io.Serializable;

public class SigmoidHiddenLayer implements Serializable {

	private static final long serialVersionUID = 2288079341169631425L;

	private double[][] weights;
	private double[] output;
	
	private int inputSize;
	
	public SigmoidHiddenLayer(int inputSize, int outputSize) {
		this.inputSize = inputSize;
		initializeWeights(inputSize, outputSize);
		initializeOutput(outputSize);
	}

	/**
	 * The arrays are stored as given, and the length of output fixes the output size.
	 */
	public SigmoidHiddenLayer(int inputSize, double[][] weights, double[] output) {
		this.inputSize = inputSize;
		this.weights = weights;
		this.output = output;
	}

	private void initializeOutput(int outputSize) {
		output = new double[outputSize];
	}

	private void initializeWeights(int inputSize, int outputSize) {
		weights = new double[outputSize][inputSize];
		// Example: inputSize 5 gives a = 0.2, so weights come from uniform(-0.2, 0.2).
		double a = 1.0 / inputSize;
		for (int i = 0; i < outputSize; ++i) {
			for (int j = 0; j < inputSize; ++j) {
				weights[i][j] = CalculationTool.uniform(-a, a);
			}
		}
	}
	
	public double output(int[] input, double[] weights, double b) {
		double linear_output = 0.0;
        for (int j = 0; j < input.length; j++) {
            linear_output += weights[j] * input[j];
        }
        linear_output += b;
        return CalculationTool.sigmoid(linear_output);
	}
	
	public void sample(int[] input, int[] sample) {
		for (int i = 0; i < output.length; ++i) {
			// output[i] is only read here as the bias b and is not overwritten. sample needs at
			// least output.length entries.
			sample[i] = CalculationTool.binomialWith1DontCheckBounds(output(input, weights[i], output[i]));
		}
	}
	

	public int getInputSize() {
		return inputSize;
	}

	public int getOutputSize() {
		return output.length;
	}

	public double getOutput(int k) {
		return output[k];
	}
	
	/**
	 * Returns the internal array itself, so writes by the caller change the layer.
	 */
	public double[] getOutput() {
		return output;
	}

	public double getWeights(int k, int j) {
		return weights[k][j];
	}
	
	public double[][] getWeights() {
		return weights;
	}
	
	public void setWeights(int i, int j, double d) {
		weights[i][j] = d;
	}	

	public void setOutput(int i, double d) {
		output[i] = d;
	}
	
}

/*
 * Implements a restricted Boltzmann machine with binary visible and hidden units, a weight matrix
 * indexed [hidden][visible], and separate hidden and visible bias vectors. Training goes through
 * calculateContrastiveDivergence: it samples hidden units from the input, runs Gibbs h to v to h
 * steps, then moves weights and biases toward the data statistics and away from the chain's
 * statistics. propup and propdown compute the sigmoid activations used by sampling and
 * reconstruct. energy and freeEnergy score a real-valued visible vector using hidden means from
 * propupExactInput. Every method reads the same weights and bias arrays, which the constructor may
 * take from the caller as they are.
 */
package de.zalronix.deeplearning.layer;

import de.zalronix.deeplearning.math.CalculationTool;

import java.io.Serializable;
import java.util.Arrays;

public class RestrictedBoltzmannMachine implements Serializable {

	private static final long serialVersionUID = 6039600353885628601L;
	
	private int visibleCount;
	private int hiddenCount;
	private double[][] weights;
	private double[] hbias;
	private double[] vbias;
	
	private double momentum = 0.9;

	/**
	 * Null weights or biases are replaced by fresh arrays, while non-null arrays are stored as the
	 * same objects, so training changes the caller's arrays. Their shapes must be
	 * [hiddenCount][visibleCount], hiddenCount and visibleCount.
	 */
	public RestrictedBoltzmannMachine(int visibleCount, int hiddenCount, double[][] weights, double[] hbias, double[] vbias) {		
		this.visibleCount = visibleCount;
		this.hiddenCount = hiddenCount;
		
		// The counts must already be set here, because both initializers size their new arrays
		// from them.
		initializeWeights(weights);	
		initializeBias(hbias, vbias);
	}
	
	public RestrictedBoltzmannMachine(int visibleCount, int hiddenCount) {
		this(visibleCount, hiddenCount, null, null, null);
	}

	private void initializeBias(double[] hbias, double[] vbias) {
		this.hbias = initBias(hbias, hiddenCount);
		this.vbias = initBias(vbias, visibleCount);
	}

	private double[] initBias(double[] bias, int count) {
		if (bias == null) {
			double[] d = new double[count];
			Arrays.fill(d, 0);
			return d;
		} else {
			return bias;
		}
	}

	private void initializeWeights(double[][] weights) {
		if (weights == null) {
			this.weights = new double[hiddenCount][visibleCount];
			// Example: visibleCount 4 gives a = 0.25, so each weight is drawn by
			// CalculationTool.uniform(-0.25, 0.25).
			double a = 1.0 / visibleCount;		
			for (int i = 0; i < hiddenCount; ++i) {
				for (int j = 0; j < visibleCount; ++j) {
					this.weights[i][j] = CalculationTool.uniform(-a, a);
				}
			}
		} else {
			this.weights = weights;
		}
	}
	
	/**
	 * input is a 0/1 visible vector of length visibleCount. Dividing learningRate by setSize
	 * scales one call's update so that calls over a whole set add up to an average. For example,
	 * rate 0.1 over 10 items gives a factor of 0.01.
	 */
	public void calculateContrastiveDivergence(int[] input, int setSize, double learningRate, int gibbsSamplingSteps) {
		double[] ph_mean = new double[hiddenCount];
		int[] ph_sample = new int[hiddenCount];
		double[] nv_means = new double[visibleCount];
		int[] nv_samples = new int[visibleCount];
		double[] nh_means = new double[hiddenCount];
		int[] nh_samples = new int[hiddenCount];
		
		double factor = learningRate / setSize;
		
		sampleHiddenByVisibleUnits(input, ph_mean, ph_sample);
		
		// The first step starts from the data-driven hidden sample, and later steps feed back the
		// previous hidden sample, which gibbsHvh overwrites in place. With zero steps the negative
		// arrays stay all zero, so only the positive terms change the parameters.
		for (int step = 0; step < gibbsSamplingSteps; ++step) {
			if (step == 0) {
				gibbsHvh(ph_sample, nv_means, nv_samples, nh_means, nh_samples);
			} else {
				gibbsHvh(nh_samples, nv_means, nv_samples, nh_means, nh_samples);
			}
		}
		
		for (int i = 0; i < hiddenCount; ++i) {
			for (int j = 0; j < visibleCount; ++j) {
				// The positive phase multiplies the sampled hidden state by the data. The negative
				// phase multiplies the chain's hidden means by its sampled visible units.
				weights[i][j] += (
						(ph_sample[i] * input[j])
						- (nh_means[i] * nv_samples[j])
				) * factor;		
			}
			hbias[i] += (ph_sample[i] - nh_means[i]) * factor;
		}

		for (int i = 0; i < visibleCount; ++i) {
			// Each visible bias moves by the data value minus the chain's sampled visible value.
			vbias[i] += (input[i] - nv_samples[i]) * factor;
		}
	}
	
	/**
	 * mean and sample must have at least hiddenCount entries and are overwritten. mean gets the
	 * sigmoid probability of each unit, and sample gets one draw from that probability.
	 */
	public void sampleHiddenByVisibleUnits(int[] visibleUnits, double[] mean, int[] sample) {
		for (int i = 0; i < hiddenCount; ++i) {
			mean[i] = propup(visibleUnits, weights[i], hbias[i]);
			sample[i] = CalculationTool.binomialWith1DontCheckBounds(mean[i]);
		}
	}

	/**
	 * This mirrors the hidden sampler, but reads column i of the weights through propdown. Both
	 * arrays need at least visibleCount entries.
	 */
	public void sampleVisibleByHiddenUnits(int[] hiddenUnits, double[] mean, int[] sample) {
		for (int i = 0; i < visibleCount; ++i) {
			mean[i] = propdown(hiddenUnits, i, vbias[i]);
			sample[i] = CalculationTool.binomialWith1DontCheckBounds(mean[i]);
		}
	}

	/**
	 *	Computes the activation of a hidden unit given all visible units using the sigmoid
	 *	activation function. 
	 */
	public final double propup(int[] v, double[] w, double b) {
		double pre_sigmoid_activation = 0.0;
		for (int j = 0; j < visibleCount; ++j) {
			pre_sigmoid_activation += w[j] * v[j];
		}
		pre_sigmoid_activation += b;
		return CalculationTool.sigmoid(pre_sigmoid_activation);
	}
	
	/**
	 *	Computes the activation of a hidden unit given real-valued visible units using the sigmoid
	 *	activation function.
	 */
	public final double propupExactInput(double[] v, double[] w, double b) {
		double pre_sigmoid_activation = 0.0;
		for (int j = 0; j < visibleCount; ++j) {
			pre_sigmoid_activation += w[j] * v[j];
		}
		pre_sigmoid_activation += b;
		return CalculationTool.sigmoid(pre_sigmoid_activation);
	}
	
	/**
	 * 	Generate a prediction of a visible unit given hidden units.
	 */
	public final double propdown(int[] h, int i, double b) {
		double pre_sigmoid_activation = 0.0;
		for (int j = 0; j < hiddenCount; ++j) {
			// Column i of the [hidden][visible] matrix links visible unit i to every hidden unit.
			pre_sigmoid_activation += weights[j][i]*h[j];
		}
		pre_sigmoid_activation += b;
		return CalculationTool.sigmoid(pre_sigmoid_activation);
	} 

	/**
	 * 	Gibbs sampling step h -> v -> h.
	 */
	public void gibbsHvh(int[] h0_sample, double[] nv_means, int[] nv_samples, double[] nh_means, int[] nh_samples) {
        // sample from the visible given the hidden vector
        sampleVisibleByHiddenUnits(h0_sample, nv_means, nv_samples);           
        // sample from the hidden given the visible vector
        sampleHiddenByVisibleUnits(nv_samples, nh_means, nh_samples); 
    }
	
	/**
	 * The pass uses hidden probabilities rather than samples, so no random draws occur.
	 * reconstructed_v receives visible probabilities from a mean-field pass v to h to v.
	 */
	public void reconstruct(int[] v, double[] reconstructed_v) {
		double[] h = new double[hiddenCount];
		for (int i = 0; i < hiddenCount; ++i) {
			h[i] = propup(v, weights[i], hbias[i]);
		}
		for (int i = 0; i < visibleCount; ++i) {
			double pre_sigmoid_activation = 0;
			for (int j = 0; j < hiddenCount; ++j) {
				pre_sigmoid_activation += weights[j][i] * h[j];
			}
			pre_sigmoid_activation += vbias[i];
			reconstructed_v[i] = CalculationTool.sigmoid(pre_sigmoid_activation);
		}
	}

	public double squareReconstructionError(int[] input) {
		double[] reconstructed = new double[input.length];
		reconstruct (input, reconstructed);
		double error = 0;
		for (int i = 0; i < input.length; ++i) {
			double base = input[i];
			double distance = reconstructed[i] - base;
			error += distance * distance;
		}
		// Example: input {1, 0} reconstructed as {0.8, 0.1} gives (0.04 + 0.01) / 2 = 0.025. An
		// empty input divides 0 by 0 and yields NaN.
		error = error / input.length;
		return error;
	}
	
	/**
	 * 	The energy of the current configuration.
	 */
	public double energy(double[] input) {
		double[] v = input;
		// Hidden units enter as sigmoid means, not 0/1 samples. Because the energy is linear in h,
		// this equals the expected energy over h given v.
		double[] h = getHiddenUnits(input);
		
        double sumAV = 0.0;
        for (int i = 0, m = v.length; i < m; i++) {
            sumAV += v[i] * vbias[i];
        }

        double sumBH = 0.0;
        for (int j = 0, k = h.length; j < k; j++) {
            sumBH += hbias[j] * h[j];
        }

        double sumWVH = 0.0;
        for (int i = 0; i < hiddenCount; i++) {
            for (int j = 0; j < visibleCount; j++) {
                sumWVH += weights[i][j] * v[j] * h[i];
            }
        }

        return -sumAV - sumBH - sumWVH;
	}
	
	public double freeEnergy(double[] input) {
		double[] v = input;
		// Only h.length is used below, since each hidden unit's pre-activation is recomputed
		// inside the loop.
		double[] h = getHiddenUnits(input);
		
        double sumAV = 0.0;
        for (int i = 0, m = v.length; i < m; i++) {
            sumAV += v[i] * vbias[i];
        }

        double sumBH = 0.0;
        for (int j = 0, k = h.length; j < k; j++) {

            double sumWV = 0.0;
            
        	for (int i = 0, m = v.length; i < m; i++) {
        		sumWV += weights[j][i] * v[i];
        	}

            double expo = Math.exp(hbias[j] + sumWV);

            // log(1 + exp(x)) sums out one binary hidden unit. For example, x = 0 adds log 2,
            // about 0.693.
            sumBH += Math.log(1.0 + expo);
        }

        return -sumAV - sumBH;
	}

	private double[] getHiddenUnits(double[] input) {
		double[] mean = new double[hiddenCount];
		for (int i = 0; i < hiddenCount; ++i) {
			mean[i] = propupExactInput(input, weights[i], hbias[i]);
		}
		return mean;
	}
	
	
	/**
	 * Adds every weight into one number, so the matrix can be compared across training calls.
	 */
	public double debugSumUpWeights() {
		double sum = 0.0;
		for (int i = 0; i < hiddenCount; ++i) {
			for (int j = 0; j < visibleCount; ++j) {
				sum += weights[i][j];
			}
		}
		return sum;
	}
}

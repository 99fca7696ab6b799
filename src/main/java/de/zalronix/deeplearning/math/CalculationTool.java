package de.zalronix.deeplearning.math;

import java.util.Random;

/**
 * Numerische Hilfsfunktionen der Layer: Zufallszahlen, Sigmoid und Softmax.
 */
public final class CalculationTool {

	/**
	 * One generator for all layers.
	 */
	private static final Random RANDOM = new Random();

	private CalculationTool() {
	}

	/**
	 * Uniform random number in [min, max).
	 */
	public static double uniform(double min, double max) {
		// nextDouble lies in [0, 1), so max itself is never returned.
		return min + RANDOM.nextDouble() * (max - min);
	}

	/**
	 * 1 with probability p, else 0. p is not checked.
	 */
	public static int binomialWith1DontCheckBounds(double p) {
		// Because nextDouble lies in [0, 1), p at or below 0 always gives 0 and p above 1 always
		// gives 1.
		return RANDOM.nextDouble() < p ? 1 : 0;
	}

	public static double sigmoid(double x) {
		// For large negative x, exp gives infinity and the result is 0, not NaN.
		return 1.0 / (1.0 + Math.exp(-x));
	}

	/**
	 * Turns x in place into probabilities that sum to 1. The largest entry is subtracted before
	 * exp, so large values do not overflow.
	 */
	public static void softmax(double[] x) {
		// An empty array passes through all loops unchanged.
		double max = Double.NEGATIVE_INFINITY;
		for (double value : x) {
			max = Math.max(max, value);
		}
		double sum = 0.0;
		for (int i = 0; i < x.length; i++) {
			// For {1000, 1002, 999} the shifted values are e^-2, 1 and e^-3.
			x[i] = Math.exp(x[i] - max);
			sum += x[i];
		}
		for (int i = 0; i < x.length; i++) {
			x[i] /= sum;
		}
	}
}

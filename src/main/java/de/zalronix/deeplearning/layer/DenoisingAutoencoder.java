package de.zalronix.deeplearning.layer;

import de.zalronix.deeplearning.math.CalculationTool;

import java.io.Serializable;

/**
 * The Denoising AutoEncoder.
 * 
 *
 */
public class DenoisingAutoencoder implements Serializable  {
	
	private static final long serialVersionUID = 2849188625167702918L;

	/**
	 * Number of visible units, the input layer size, x_j = 0 or 1.
	 */
	private int visibleCount; 
	
	/**
	 * Number of hidden units.
	 */
	private int hiddenCount;
	
	/**
	 * The weights matrix, weights[i][j] is the connection weight of hidden unit i and
	 * visible unit j.
	 * <p>
	 * The first index of <code>weights[n][]</code> belongs to the hidden layer n. The second index 
	 * of <code>weights[][n]</code> belongs to the visible unit n. To connect the next layer,
	 * take the hidden layer as the visible layer of the next layer.
	 */
	private double[][] weights; 
	
	/**
	 * The visible layer (input) bias. 
	 */
	private double[] vbias;
	
	/**
	 * The hidden layer (output) bias.
	 */
	private double[] hbias;


	/**
	 * Constructor for Denoising autoencoder. If weights and biases are <code>null</code>, they are
	 * initialized with default values.
	 * 
	 * @param n_visible Size of visible layer (input)
	 * @param n_hidden Size of hidden layer (output)
	 * @param weights Matrix [number of hiddens units][number of visibles units]
	 * @param hbias Bias Vector [number of hidden units]
	 * @param vbias Bias Vector [number of visible units]
	 */
	public DenoisingAutoencoder(int n_visible, int n_hidden,
			double[][] weights, double[] hbias, double[] vbias){
		this.visibleCount = n_visible;
		this.hiddenCount = n_hidden;
		
		initializeWeights( weights);
		initializeBias( hbias, vbias);
		
	}


	private void initializeBias(double[] hbias, double[] vbias) {
		if(hbias == null){
			this.hbias = new double[hiddenCount];
			for(int i=0; i<hiddenCount; i++) {
				this.hbias[i] = 0;
		    }
		} else {
			// The given array is kept, not copied, so training updates the caller's bias array.
			this.hbias = hbias;
		}
		if(vbias == null){
			this.vbias = new double[visibleCount];
			for(int i=0; i<visibleCount; i++) {
				this.vbias[i] = 0;
		    }
		} else {
			this.vbias = vbias;
		}
	}


	private void initializeWeights(double[][] weights) {
		if(weights == null){
			this.weights = new double[hiddenCount][visibleCount];
			// Weights start in uniform(-a, a) with a = 1/visibleCount. For example, 100 visible
			// units give the range -0.01 to 0.01.
			double a = 1.0 / visibleCount;
		    for(int i=0; i<hiddenCount; i++) {
		    	for(int j=0; j<visibleCount; j++) {
		    		this.weights[i][j] = CalculationTool.uniform(-a, a);
		    	}
		    }
		} else {
			// Kept by reference, so training changes the caller's matrix.
			this.weights = weights;
		}
	}
	


	/**
	 * Corrupt the input before the learning algorithm.
	 * <p>
	 * Zero entries stay zero, other entries are kept as 1 with probability p.
	 * 
	 * @param x
	 * @param tilde_x
	 * @param p
	 */
	public void getNoisyInput(int[] x, int[] tilde_x, double p){
		// Only the first visibleCount entries are read and written, so x and tilde_x must be at
		// least that long.
		for(int i=0; i<visibleCount; i++){
			if(x[i] == 0) {
				tilde_x[i] = 0;
			} else {
				tilde_x[i] = CalculationTool.binomialWith1DontCheckBounds(p);	
			}		
		}
	}

	/**
	 * Compute the values of the hidden layer.
	 * 
	 * @param x
	 * @param y
	 */
	public void getHiddenValues(int[] x, double[] y){
		
		for(int i=0; i<hiddenCount; i++) {
			        y[i] = 0;
		        for(int j=0; j<visibleCount; j++) {
		            y[i] += weights[i][j] * x[j];
		        }
		        y[i] += hbias[i];
		        y[i] = CalculationTool.sigmoid(y[i]);
		    }
	}

	/**
	 * Compute the reconstructed input.
	 * 
	 * @param y
	 * @param z
	 */
	public void getReconstructedInput(double[] y, double[] z){
		for(int i=0; i<visibleCount; i++) {
			        z[i] = 0;
		        for(int j=0; j<hiddenCount; j++) {
		            z[i] += weights[j][i] * y[j];
		        }
		        z[i] += vbias[i];
		        z[i] = CalculationTool.sigmoid(z[i]);
		    }
	}
	
	/**
	 * Training the layer.
	 * 
	 * @param input
	 * @param learningRate
	 * @param setSize
	 * @param corruption_level
	 */
	public void train(int[] input, double learningRate, int setSize, double corruption_level){
		int[] tilde_x = new int[visibleCount];
		double[] y = new double[hiddenCount];
		double[] z = new double[visibleCount];
		double[] L_vbias = new double[visibleCount];
		double[] L_hbias = new double[hiddenCount];
		// p is the keep probability: corruption_level 0.1 keeps each nonzero input with
		// probability 0.9.
		double p = 1 - corruption_level;

		// 1. Corrupt the input.
		getNoisyInput(input, tilde_x, p);
        
		// 2. Compute the hidden layer values.
		getHiddenValues(tilde_x, y);
		
		// 3. Compute the reconstructed input.
		getReconstructedInput(y, z);

		// 4. Calculate the transformation for visible bias.
		for(int i=0; i<visibleCount; i++) {
			       // The error is taken against the clean input, not tilde_x, so the layer learns
			       // to undo the corruption.
			       L_vbias[i] = input[i] - z[i];
			       // Dividing by setSize scales a single sample's step. A setSize of 0 yields
			       // infinite or NaN parameters.
			       vbias[i] += learningRate * L_vbias[i] / setSize;
			   }
		
		// 5. Calculate the transformation of the hidden bias.
		for(int i=0; i<hiddenCount; i++) {
		       L_hbias[i] = 0;
		       for(int j=0; j<visibleCount; j++) {
		           // Reads the weights before step 6 changes them, so steps 5 and 6 must stay in
		           // this order.
		           L_hbias[i] += weights[i][j] * L_vbias[j];
		       }
		       // y * (1 - y) is the sigmoid derivative at the hidden unit.
		       L_hbias[i] *= y[i] * (1 - y[i]);
		       hbias [i] += learningRate * L_hbias[i] / setSize;
		   }

		// 6. Calculate the transformation of the weights.
		for(int i=0; i<hiddenCount; i++) {
		       for(int j=0; j<visibleCount; j++) {
		           // The same matrix encodes (weights[i][j]) and decodes (weights[j][i] in
		           // getReconstructedInput), hence the two gradient terms.
		           weights[i][j] += learningRate * 
		               (L_hbias[i] * tilde_x[j] + L_vbias[j] * y[i]) / setSize;
		       }
		   }
	}
	
	/**
	 * Reconstruct the input.
	 * 
	 * @param x
	 * @param z
	 */
	public void reconstruct(int[] x,  double[] z) {
		double[] y = new double[hiddenCount];
		
		getHiddenValues(x, y);
		getReconstructedInput(y, z);
	}


	/**
	 * Return the reconstruction error.
	 * 
	 * @param input The input to predict the output for.
	 * @return The squared prediction error. The expected error is between 0 and 1.
	 */
	public double squareReconstructionError(int[] input) {
		// reconstruct writes visibleCount entries, so input.length must equal visibleCount.
		double[] reconstructed = new double[input.length];
		this.reconstruct(input, reconstructed);
		double error = 0;
		for(int i =0; i<input.length; i++){
			double base = input[i];
			double distance = reconstructed[i]-base;
			error += distance*distance;
		}
		// For example, input {1,0} reconstructed as {0.9,0.2} gives (0.01+0.04)/2 = 0.025.
		error /= input.length; // expected result: between 0 and 1.
		return error;
	}

}

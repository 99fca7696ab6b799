/*
 * Builds a stacked network whose hidden layers are pre-trained as denoising autoencoders, one per
 * entry of hiddenSizes, each built from the matching sigmoid layer's arrays.
 */
package de.zalronix.deeplearning.deep;

import de.zalronix.deeplearning.api.UnsupervisedNetwork;
import de.zalronix.deeplearning.data.TrainingParameters;
import de.zalronix.deeplearning.layer.DenoisingAutoencoder;

import java.io.Serializable;

public class DANetwork extends UnsupervisedNetwork {
	
	private static final long serialVersionUID = 5065151274137329570L;
	
	private DenoisingAutoencoder[] dALayers;

	/**
	 * Create new SdA and initialize its layers.
	 * 
	 * @param inputSize
	 * @param hiddenSizes
	 */
	public DANetwork(int inputSize, int[] hiddenSizes) {
		super(inputSize, hiddenSizes);
		// initLayer writes into this array, so it must be allocated before layer initialization
		// runs.
		dALayers = new DenoisingAutoencoder[hiddenSizes.length];
		intitializeMultiLayers();
	}

	@Override
	protected void initLayer(int inputSize, int layer) {
		// The autoencoder keeps non-null weight and hidden-bias arrays as given, and a null
		// visible bias becomes a fresh zero vector.
		dALayers[layer] = new DenoisingAutoencoder(inputSize, hiddenSizes[layer], 
				sigmoidLayers[layer].getWeights(), sigmoidLayers[layer].getOutput(), null );
	}

	@Override
	public void trainLayer(int hiddenLayer, int[] layerInput, int setsize,TrainingParameters parameter) {
		// Each call is a single-sample update scaled by 1/setsize; with noise level 0.1 each
		// nonzero input stays 1 with probability 0.9.
		dALayers[hiddenLayer].train(layerInput, parameter.getPreparationLearningRate(), setsize, parameter.getNoiseLevel());
	}

	@Override
	protected void setHiddenLayers(Serializable serializable) {
		this.dALayers = (DenoisingAutoencoder[])serializable;
	}

	@Override
	protected Serializable getHiddenLayers() {
		return this.dALayers;
	}

	@Override
	public String getConfigurationDump() {
		StringBuilder sb = new StringBuilder();
		sb.append("Type = DA\n");
		sb.append("Inputsize = "+inputSize+"\n");
		// For hidden sizes {3, 2} this adds the lines Hiddensize 0 = 3 and Hiddensize 1 = 2.
		for(int i = 0; i < dALayers.length; i++){
			sb.append("Hiddensize "+i+" = "+hiddenSizes[i]+"\n");
		}
		return sb.toString();
	}

	@Override
	public double reconstructionErrorForLayer(int hiddenLayer, int[] input) {
		return dALayers[hiddenLayer].squareReconstructionError(input);
	}

}

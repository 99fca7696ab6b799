/*
 * Builds a stacked network whose hidden layers are pre-trained as restricted Boltzmann machines,
 * one per entry of hiddenSizes, each built from the matching sigmoid layer's weight and output
 * arrays.
 */
package de.zalronix.deeplearning.deep;

import de.zalronix.deeplearning.api.UnsupervisedNetwork;
import de.zalronix.deeplearning.data.TrainingParameters;
import de.zalronix.deeplearning.layer.RestrictedBoltzmannMachine;

import java.io.Serializable;

/**
 * Network of stacked restricted Boltzmann machines.
 *
 */
public class RBMNetwork extends UnsupervisedNetwork {
	private static final long serialVersionUID = 164684843053021573L;
	
	private RestrictedBoltzmannMachine[] rbmLayers;
	
	/**
	 * Create new RBM network and initialize its layers.
	 * 
	 * @param inputSize
	 * @param hiddenSizes
	 */
	public RBMNetwork(int inputSize, int[] hiddenSizes) {
		super(inputSize, hiddenSizes);
		// initLayer writes into this array, so it is allocated before the layer initialization
		// call.
		rbmLayers = new RestrictedBoltzmannMachine[hiddenSizes.length];
		intitializeMultiLayers();
	}
	
	
	
	@Override
	protected void initLayer(int inputSize, int layer) {
		// Only the visible bias is passed as null; the other two arrays come from the sigmoid
		// layer at the same index.
		rbmLayers[layer] = new RestrictedBoltzmannMachine(inputSize, hiddenSizes[layer], 
				sigmoidLayers[layer].getWeights(), sigmoidLayers[layer].getOutput(), null );
	}
	

	@Override
	public void trainLayer(int hiddenLayer, int[] layerInput, int size, TrainingParameters parameter) {
		// Each call trains on one sample, passing the sample count and the configured Gibbs
		// sampling steps (1 by default) to contrastive divergence.
		rbmLayers[hiddenLayer].calculateContrastiveDivergence(layerInput, size, parameter.getPreparationLearningRate(), parameter.getGibbsSamplingSteps());
	}

	@Override
	protected void setHiddenLayers(Serializable serializable) {
		// Restored state must be a RestrictedBoltzmannMachine array, otherwise the cast throws
		// ClassCastException.
		this.rbmLayers = (RestrictedBoltzmannMachine[])serializable;
	}

	@Override
	protected Serializable getHiddenLayers() {
		return this.rbmLayers;
	}
	

	@Override
	public String getConfigurationDump(){
		StringBuilder sb = new StringBuilder();
		sb.append("Type = RBM\n");
		sb.append("Inputsize = "+inputSize+"\n");
		for(int i = 0; i < rbmLayers.length; i++){
			sb.append("Hiddensize "+i+" = "+hiddenSizes[i]+"\n");
		}
		return sb.toString();
	}



	@Override
	public double reconstructionErrorForLayer(int hiddenLayer, int[] input) {
		return rbmLayers[hiddenLayer].squareReconstructionError(input);
	}
	
}

/*
 * Wraps a RegressionLayer as a supervised network that is trained on top of an unsupervised one.
 * train passes each entity's input through network.calculateLayerInput and hands the resulting int
 * vector, with the expected output, to the layer once per entity per epoch. predict, the dump and
 * the getters all read that same layer.
 */
package de.zalronix.deeplearning.math;

import de.zalronix.commons.progress.Progressor;
import de.zalronix.deeplearning.api.SupervisedNetwork;
import de.zalronix.deeplearning.api.UnsupervisedNetwork;
import de.zalronix.deeplearning.data.DLEntity;
import de.zalronix.deeplearning.data.TrainingParameters;
import de.zalronix.deeplearning.layer.LayerActivation;
import de.zalronix.deeplearning.layer.RegressionLayer;

import java.util.Collections;
import java.util.List;

public class NeuralRegression implements SupervisedNetwork {

	private static final long serialVersionUID = -5560423495607698605L;
	
	private RegressionLayer regressionLayer;
	
	public NeuralRegression(int inputSize, int outputSize) {
		regressionLayer = new RegressionLayer(inputSize, outputSize);
	}

	@Override
	public void train(UnsupervisedNetwork network, List<DLEntity> traintexts, List<DLEntity> testtexts, TrainingParameters parameter, Progressor progressor) throws Exception {
		progressor.log("Tuning output ...");
		progressor.reset();
		progressor.setMaximum(parameter.getTuningEpochs());
		progressor.setMessage("Tuning...");
		
		// The caller's list is shuffled in place only once, so every epoch visits the entities in
		// that same order.
		Collections.shuffle(traintexts);
		
		for (int epoch = 0; epoch < parameter.getTuningEpochs(); ++epoch) {
			for (int n = 0; n < traintexts.size(); ++n) {
				int[] layerInput = network.calculateLayerInput(traintexts.get(n).getInput());
				// Each call receives the full training set size and the tuning learning rate, so
				// the layer can scale its update per entity.
				regressionLayer.train(
						layerInput,
						traintexts.get(n).getOutput(), 
						traintexts.size(), 
						parameter.getTuningLearningRate());
			}
			// The progressor advances once per epoch, matching setMaximum. With an empty list it
			// still advances each epoch without any updates.
			progressor.progressed();
		}
	}
	
	@Override
	public double[] predict(double[] layerInput) {
		return LayerActivation.createLayerOutput(regressionLayer, layerInput);
	}


	@Override
	public String getConfigurationDump() {
		StringBuilder sb = new StringBuilder();
		
		// The dump has three newline-terminated lines: the type, then the layer's input size and
		// output size.
		sb.append("Type = Regression" + "\n");
		sb.append("Inputsize = " + regressionLayer.getInputSize() + "\n");
		sb.append("Outputsize = " + regressionLayer.getOutputSize() + "\n");
		
		return sb.toString();
	}


	public double[][] getWeights() {
		return regressionLayer.getWeights();
	}


	public int getInputSize() {
		return regressionLayer.getInputSize();
	}


	public double[] getOutput() {
		return regressionLayer.getOutput();
	}

}

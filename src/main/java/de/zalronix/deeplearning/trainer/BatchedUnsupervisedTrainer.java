/*
 * Trains the network's hidden layers one after another on mini-batches from Batcher, scoring each
 * epoch by mean reconstruction error. A layer's epochs stop at its epoch limit, after too many
 * epochs without improvement, at a deadline, or once a target error is beaten. An epoch that ties
 * or beats the layer's best error snapshots the whole net; an epoch that does not lowers the
 * preparation learning rate. At the end the last snapshot is restored and the starting learning
 * rate is put back.
 */
package de.zalronix.deeplearning.trainer;

import de.zalronix.commons.progress.Progressor;
import de.zalronix.deeplearning.api.UnsupervisedNetwork;
import de.zalronix.deeplearning.batch.Batcher;
import de.zalronix.deeplearning.batch.MiniBatch;
import de.zalronix.deeplearning.data.DLEntity;
import de.zalronix.deeplearning.data.TrainingParameters;

import java.util.ArrayList;
import java.util.List;

public class BatchedUnsupervisedTrainer implements UnsupervisedTrainer {

	@Override
	public void train(UnsupervisedNetwork network, List<DLEntity> traintexts, List<DLEntity> testtexts,
			TrainingParameters parameter, Progressor progressor) throws Exception {
		// Long.MAX_VALUE means no deadline unless prepareLayerTraining sets one.
		long stopat = Long.MAX_VALUE;

		// The mutated rate is restored from this at the end, and decayLearningRate wraps back to
		// it.
		double learningRateSaved = parameter.getPreparationLearningRate();
		// One snapshot shared by all layers, so the final restore gets whichever was saved last.
		byte[] overall = null;
		List<MiniBatch> batches = Batcher.analyze(traintexts);
		for (int hiddenLayer = 0; hiddenLayer < network.getHiddenLayerCount(); hiddenLayer++) {

			stopat = prepareLayerTraining(parameter, progressor, stopat, hiddenLayer);

			// Counter and best error restart per layer, but the learning rate does not, so a
			// decayed rate carries into the next layer.
			int countNoChanges = 0;
			double bestError = Double.MAX_VALUE;
			for (int epoch = 0; epoch < parameter.getPreparationEpochs(hiddenLayer) && countNoChanges < parameter.getStopafterroundwithoutimprovment() && stopat > System.currentTimeMillis(); epoch++) {
				double squareError = 0d;
				for (MiniBatch batch : batches) {
					List<int[]> inputs = new ArrayList<>();
					for (DLEntity entity : batch) {
						int[] layerInput = network.sampleHiddenLayerInput(hiddenLayer, entity.getInput());
						// The size of the whole training set is passed, not the batch size.
						network.trainLayer(hiddenLayer, layerInput, traintexts.size(), parameter);
						inputs.add(layerInput);
					}
					double error = 0d;
					for (int[] input : inputs) {
						error += network.reconstructionErrorForLayer(hiddenLayer, input);
					}
					if (inputs.size() > 0) {
						error /= inputs.size();
					}
					squareError += error;
				}
				// A mean of per-batch means, so a short final batch weighs as much as a full one.
				squareError /= batches.size();

				if (testtexts != null && testtexts.size() > 0) {
					double testerror = 0d;
					for (DLEntity entity : testtexts) {
						testerror += network.reconstructionErrorForLayer(hiddenLayer, network.sampleHiddenLayerInput(hiddenLayer, entity.getInput()));
					}
					testerror /= testtexts.size();
					// With test data the epoch error is the mean of train and test errors, e.g.
					// 0.4 and 0.2 give 0.3.
					squareError += testerror;
					squareError /= 2d;
				}

				// The <= lets a tie count as improvement, which resets the counter and takes a new
				// snapshot.
				if (squareError <= bestError) {
					bestError = squareError;
					overall = network.saveNet();
					countNoChanges = 0;
					progressor.log("Saving net with " + bestError + " square error on layer " + hiddenLayer + " rate " + parameter.getPreparationLearningRate());
				} else {
					parameter.setPreparationLearningRate(decayLearningRate(parameter.getPreparationLearningRate(), learningRateSaved));
					countNoChanges++;
				}

				progressor.progressed();
				// Beating the target ends only this layer; the next layer still trains.
				if (squareError < parameter.getSquareError()) {
					progressor.log("Reached square error of " + squareError + ". Limit of " + parameter.getSquareError() + " is reached.");
					break;
				}
			}
		}
		if (stopat > System.currentTimeMillis()) {
			progressor.log("Done within specified timeframe.");
		} else {
			progressor.log("Took too long. Timeframe has ended, interrupting training with best uf so far.");
		}
		network.restoreNet(overall);
		parameter.setPreparationLearningRate(learningRateSaved);
	}

	/**
	 * Steps the rate down, e.g. from 0.3: 0.2, about 0.1, 0.05, 0.04, 0.03, 0.02, about 0.01,
	 * 0.001, then back to the original rate.
	 */
	private double decayLearningRate(double preparationLearningRate, double original) {
		double learningRate = preparationLearningRate;
		if (learningRate > 0.11) {
			learningRate -= 0.1;
		} else if (learningRate > 0.051) {
			learningRate = 0.05f;
		} else if (learningRate > 0.011) {
			learningRate -= 0.01;
		} else if (learningRate > 0.0021) {
			learningRate = 0.001f;
		} else {
			learningRate = original;
		}
		return learningRate;
	}

	private long prepareLayerTraining(TrainingParameters parameter, Progressor progresser, long stopat, int hiddenLayer) throws Exception {
		if (parameter.getStopafterminutes() != 0l) {
			// Each layer gets a fresh deadline from its own start, so the closing message reflects
			// only the last layer.
			stopat = System.currentTimeMillis() + parameter.getStopafterminutes() * 1000l * 60l;
		}
		progresser.log("Calculating layer " + hiddenLayer);
		progresser.reset();
		progresser.setMaximum(parameter.getPreparationEpochs(hiddenLayer));
		progresser.setMessage("Layer " + hiddenLayer);
		return stopat;
	}

}

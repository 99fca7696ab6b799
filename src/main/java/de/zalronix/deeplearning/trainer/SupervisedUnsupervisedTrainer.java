/*
 * Trains the hidden layers one at a time over every training entity. Optionally it scores a layer
 * with SupervisedCheckUp after each epoch, against a reference quality measured before any
 * training. With that check on, a tie or better quality snapshots the net. Too many non-improving
 * checks end the layer, and the best snapshot is restored before the next layer starts. A
 * per-layer deadline from getStopafterminutes ends the epoch loop and, once passed, stops further
 * layers.
 */
package de.zalronix.deeplearning.trainer;

import de.zalronix.commons.progress.Progressor;
import de.zalronix.deeplearning.api.UnsupervisedNetwork;
import de.zalronix.deeplearning.data.DLEntity;
import de.zalronix.deeplearning.data.TrainingParameters;
import de.zalronix.deeplearning.deep.SupervisedCheckUp;

import java.util.List;

public class SupervisedUnsupervisedTrainer implements UnsupervisedTrainer {

	@Override
	public void train(UnsupervisedNetwork network, List<DLEntity> traintexts, List<DLEntity> testtexts,
			TrainingParameters parameter, Progressor progresser) throws Exception {

		// Stays 0 unless the supervised check is enabled.
		double reference = 0.0d;
		double bestquality = 0d;
		byte[] data = null;
		int roundAfterTest = 0;
		if (parameter.isUsesupervisedcheck()) {
			reference = supervisedReference(network, traintexts, testtexts, progresser);
			System.out.println("Found reference value of " + reference);
			// Starting from the reference means a layer's quality must reach it before any
			// snapshot is taken.
			bestquality = parameter.isUseReferenceAsStartForStopRounds() ? reference : 0d;
		}

		long stopat = Long.MAX_VALUE;
		// The deadline is tested before each layer, so once it passes no further layer starts.
		for (int hiddenLayer = 0; hiddenLayer < network.getHiddenLayerCount()
				&& stopat > System.currentTimeMillis(); hiddenLayer++) {
			// A zero setting keeps Long.MAX_VALUE, so no deadline applies.
			if (parameter.getStopafterminutes() != 0) {
				stopat = System.currentTimeMillis() + parameter.getStopafterminutes() * 1000l * 60l;
			}
			progresser.log("Calculating layer " + hiddenLayer);
			progresser.reset();
			progresser.setMaximum(parameter.getPreparationEpochs(hiddenLayer));
			progresser.setMessage("Layer " + hiddenLayer);
			for (int epoch = 0; epoch < parameter.getPreparationEpochs(hiddenLayer)
					&& stopat > System.currentTimeMillis(); epoch++) {
				for (int n = 0; n < traintexts.size(); n++) {
					int[] layerInput = network.sampleHiddenLayerInput(hiddenLayer, traintexts.get(n).getInput());
					// The whole training set size is passed on each call.
					network.trainLayer(hiddenLayer, layerInput, traintexts.size(), parameter);
				}
				// The comparison is strict: with 2 the first check runs at epoch 3.
				if (parameter.isUsesupervisedcheck() && epoch > parameter.getStartTestAfterRounds()) {
					double quality = supervisedCheck(network, hiddenLayer, traintexts, testtexts, progresser);
					System.out.println(quality);
					if (quality >= bestquality) {
						System.out.println("Best Quality at the moment " + quality + " (was " + bestquality + ")");
						data = network.saveNet();
						bestquality = quality;
						roundAfterTest = 0;
					} else {
						// With a limit of 3, the third consecutive non-improving check stops the
						// layer; a limit of 0 never stops early.
						if (roundAfterTest >= parameter.getStopafterroundwithoutimprovment()
								&& parameter.getStopafterroundwithoutimprovment() > 0) {
							progresser.log("Could not improve within the last "
									+ parameter.getStopafterroundwithoutimprovment()
									+ " epochs. Interrupting layer training.");
							break;
						}
					}
					// Also runs after an improvement, so the counter is 1 right after a new best.
					roundAfterTest++;
				}
				progresser.progressed();
			}
			if (parameter.isUsesupervisedcheck()) {
				// Rolls the layer back to its best epoch; bestquality is reset so the next layer
				// is judged on its own, from the reference quality where that is wanted.
				network.restoreNet(data);
				System.out.println("Restoring Net and Checking!");
				double quality = supervisedCheck(network, hiddenLayer, traintexts, testtexts, progresser);
				System.out.println("Restored Quality is " + quality);
				data = null;
				bestquality = parameter.isUseReferenceAsStartForStopRounds() ? reference : 0d;
			}
		}
		if (stopat > System.currentTimeMillis()) {
			progresser.log("Done within specified timeframe.");
		} else {
			progresser.log("Took too long. Timeframe has ended, interrupting training with best uf so far.");
		}

	}

	protected double supervisedCheck(UnsupervisedNetwork network, int hiddenLayer, List<DLEntity> traintexts,
			List<DLEntity> testtexts, Progressor progresser) throws Exception {
		// Needs at least one training entity, whose output length sets the output size.
		SupervisedCheckUp checkUp = new SupervisedCheckUp(network.getInputLayerSize(),
				traintexts.get(0).getOutput().length);
		// Passes hiddenLayer + 1 rather than the zero-based index.
		return checkUp.getMaxQuality(network, traintexts, testtexts, hiddenLayer + 1, progresser);
	}

	protected double supervisedReference(UnsupervisedNetwork network, List<DLEntity> traintexts,
			List<DLEntity> testtexts, Progressor progresser) throws Exception {
		SupervisedCheckUp checkUp = new SupervisedCheckUp(network.getInputLayerSize(),
				traintexts.get(0).getOutput().length);
		// Called once, before any layer is trained.
		return checkUp.getReferenceQuality(network, traintexts, testtexts, progresser);
	}

}

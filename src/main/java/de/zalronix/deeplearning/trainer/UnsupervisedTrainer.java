/*
 * Contract for training an UnsupervisedNetwork from training and test entities, with settings from
 * TrainingParameters and progress reported through a Progressor.
 */
package de.zalronix.deeplearning.trainer;

import de.zalronix.commons.progress.Progressor;
import de.zalronix.deeplearning.api.UnsupervisedNetwork;
import de.zalronix.deeplearning.data.DLEntity;
import de.zalronix.deeplearning.data.TrainingParameters;

import java.util.List;

public interface UnsupervisedTrainer {

	public void train(UnsupervisedNetwork network, List<DLEntity> traintexts, List<DLEntity> testtexts, TrainingParameters parameter, Progressor progresser) throws Exception;
}

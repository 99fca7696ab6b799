/*
 * Checks how many pretraining epochs SupervisedUnsupervisedTrainer gives each layer of a
 * two-hidden-layer RBMNetwork, with and without increaseRoundsPerLayer. A RecordingProgressor
 * records one count per reset, and the test compares those counts.
 */
package de.zalronix.deeplearning.trainer;

import de.zalronix.deeplearning.TestData;
import de.zalronix.deeplearning.TestData.RecordingProgressor;
import de.zalronix.deeplearning.data.TrainingParameters;
import de.zalronix.deeplearning.deep.RBMNetwork;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SupervisedUnsupervisedTrainerTest {

    private static List<Integer> epochsPerLayer(boolean increaseRoundsPerLayer) throws Exception {
        TrainingParameters parameters = new TrainingParameters();
        parameters.setPreparationEpochs(5);
        parameters.setIncreaseRoundsPerLayer(increaseRoundsPerLayer);
        RecordingProgressor progressor = new RecordingProgressor();
        new SupervisedUnsupervisedTrainer().train(new RBMNetwork(8, new int[] { 6, 4 }), TestData.trainTexts(),
                TestData.testTexts(), parameters, progressor);
        // Holds one entry per reset of the progressor, so here one per hidden layer.
        return progressor.progressedPerReset;
    }

    @Test
    public void deeperLayersGetMoreEpochsOnlyWhenWanted() throws Exception {
        // With 5 preparation epochs, the flag raises the second layer to 10. Without it, both
        // layers stay at 5.
        assertEquals(Arrays.asList(5, 10), epochsPerLayer(true));
        assertEquals(Arrays.asList(5, 5), epochsPerLayer(false));
    }
}

/*
 * Trains four network kinds on the eight-input TestData set and requires every training entity to
 * be predicted as its own class. For the two kinds without an SVM, it also checks that the
 * configuration dump names both the pre-trained layer type and the Regression part. The last test
 * runs pre-training through a SupervisedUnsupervisedTrainer with the supervised check switched on.
 */
package de.zalronix.deeplearning;

import de.zalronix.deeplearning.TestData.RecordingProgressor;
import de.zalronix.deeplearning.api.DeepNetwork;
import de.zalronix.deeplearning.data.TrainingParameters;
import de.zalronix.deeplearning.trainer.SupervisedUnsupervisedTrainer;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class NetworksTest {

    /**
     * Trains on the separable set and checks that the training inputs are predicted right.
     *
     * @return the configuration dump
     */
    private static String trainAndCheck(DeepNetwork network, TrainingParameters parameters) throws Exception {
        // The two full-pattern test entities are handed in as the test set, while the check below
        // uses the training entities only.
        network.train(TestData.trainTexts(), TestData.testTexts(), parameters, new RecordingProgressor());
        TestData.assertPredictsRight(network, TestData.trainTexts());
        return network.getConfigurationDump();
    }

    /**
     * The hidden layers are wider than the input, so pre-training scores the test texts on each
     * layer's own input.
     */
    @Test
    public void deepBelieveNetworkLearnsAndDumpsBothParts() throws Exception {
        String dump = trainAndCheck(new DeepBelieveNetwork(8, new int[] { 12, 10 }, 2), new TrainingParameters());
        assertTrue(dump, dump.contains("Type = RBM") && dump.contains("Type = Regression"));
    }

    @Test
    public void stackedDenoisingAutoencoderLearnsAndDumpsBothParts() throws Exception {
        // Here the hidden layers are narrower than the eight inputs, 6 and then 4.
        String dump = trainAndCheck(new StackedDenoisingAutoencoder(8, new int[] { 6, 4 }, 2), new TrainingParameters());
        assertTrue(dump, dump.contains("Type = DA") && dump.contains("Type = Regression"));
    }

    @Test
    public void svmBelieveNetworkLearns() throws Exception {
        trainAndCheck(new SVMBelieveNetwork(8, new int[] { 6, 4 }, 2), new TrainingParameters());
    }

    @Test
    public void svmSdaNetworkLearns() throws Exception {
        trainAndCheck(new SVMSDANetwork(8, new int[] { 6, 4 }, 2), new TrainingParameters());
    }

    @Test
    public void supervisedCheckInPretrainingLearns() throws Exception {
        DeepBelieveNetwork network = new DeepBelieveNetwork(8, new int[] { 6, 4 }, 2);
        network.setTrainer(new SupervisedUnsupervisedTrainer());
        TrainingParameters parameters = new TrainingParameters();
        // The values keep startTestAfterRounds (55) below preparationEpochs (60).
        parameters.setUsesupervisedcheck(true);
        parameters.setPreparationEpochs(60);
        parameters.setStartTestAfterRounds(55);
        parameters.setPreparationLearningRate(1);
        trainAndCheck(network, parameters);
    }
}

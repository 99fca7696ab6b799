/*
 * Checks that after BackpropagationTrainer tunes a pretrained DeepBelieveNetwork, the recall in
 * its last progress message matches the accuracy the caller's own network object then reaches on
 * the test set. It also checks that the trainer refuses an SVMBelieveNetwork at construction. Both
 * data sets come from noisyTexts, drawn from one seeded generator.
 */
package de.zalronix.deeplearning.trainer;

import de.zalronix.deeplearning.DeepBelieveNetwork;
import de.zalronix.deeplearning.SVMBelieveNetwork;
import de.zalronix.deeplearning.TestData;
import de.zalronix.deeplearning.TestData.RecordingProgressor;
import de.zalronix.deeplearning.data.DLEntity;
import de.zalronix.deeplearning.data.TrainingParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BackpropagationTrainerTest {

    /**
     * Class c sets each input of its half with probability 0.65 and each of the other half with
     * 0.35, so the test set is not learnt without errors and the trainer goes through its cycles.
     */
    private static List<DLEntity> noisyTexts(Random random, int count) {
        List<DLEntity> entities = new ArrayList<>();
        for (int n = 0; n < count; n++) {
            // Categories alternate 0, 1, 0, …, so 40 entities give 20 per class.
            int category = n % 2;
            int[] input = new int[8];
            for (int j = 0; j < 8; j++) {
                // Integer division j / 4 gives inputs 0–3 to class 0 and inputs 4–7 to class 1;
                // for example j = 5 with category 1 uses 0.65.
                input[j] = random.nextDouble() < (j / 4 == category ? 0.65 : 0.35) ? 1 : 0;
            }
            entities.add(new DLEntity(input, TestData.oneHot(category)));
        }
        return entities;
    }

    @Test
    public void callersNetworkEndsWithTheReportedRecall() throws Exception {
        // The fixed seed keeps the data reproducible; the test set is drawn after the train set
        // from the same stream, so it holds different entities.
        Random random = new Random(7);
        List<DLEntity> train = noisyTexts(random, 40);
        List<DLEntity> test = noisyTexts(random, 20);
        TrainingParameters parameters = new TrainingParameters();
        parameters.setPreparationEpochs(300);
        parameters.setPreparationLearningRate(0.5);
        parameters.setTuningEpochs(500);
        // several networks, since a single one may end on its best state by chance
        for (int run = 0; run < 5; run++) {
            DeepBelieveNetwork network = new DeepBelieveNetwork(8, new int[] { 6, 4 }, 2);
            network.train(train, test, parameters, new RecordingProgressor());
            RecordingProgressor progressor = new RecordingProgressor();
            new BackpropagationTrainer(network).train(train, test, progressor);

            // The last recorded message is expected to be the closing one; if it lacks the
            // pattern, parseDouble throws.
            String done = progressor.messages.get(progressor.messages.size() - 1);
            // The regex keeps only the captured number, e.g. "Done at Round 12 - Recall 85.0%"
            // becomes "85.0".
            double reported = Double.parseDouble(done.replaceAll("Done at Round \\d+ - Recall (.*)%", "$1"));
            int right = 0;
            for (DLEntity entity : test) {
                // A prediction counts as right when the one-hot output has its 1 at the predicted
                // index.
                if (entity.getOutput()[TestData.argmax(network.predict(entity.getInput()))] == 1) {
                    right++;
                }
            }
            // Passing the message as the assertion text shows the reported line when the check
            // fails.
            assertEquals(done, reported, 100.0 * right / test.size(), 1e-9);
        }
    }

    @Test(expected = RuntimeException.class)
    public void refusesAnSvmOutputLayer() {
        // The constructor alone must throw; no training call is made.
        new BackpropagationTrainer(new SVMBelieveNetwork(8, new int[] { 6, 4 }, 2));
    }
}

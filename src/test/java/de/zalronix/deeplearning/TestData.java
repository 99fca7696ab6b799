/*
 * Supplies a separable two-class set of eight binary inputs and two full-pattern test entities. It
 * also holds helpers for one-hot outputs and the argmax, and an assertion that the argmax of a
 * network's prediction hits the 1 in each entity's output. RecordingProgressor keeps what the
 * trainers report, so tests can read it afterwards.
 */
package de.zalronix.deeplearning;

import de.zalronix.commons.progress.Progressor;
import de.zalronix.deeplearning.api.DeepLearningNetwork;
import de.zalronix.deeplearning.data.DLEntity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Data and a progressor for the tests, as a caller of the library would hand them in.
 */
public final class TestData {

    private TestData() {
    }

    /**
     * Eight inputs; class 0 sets three of the inputs 0-3, class 1 three of the inputs 4-7.
     */
    public static List<DLEntity> trainTexts() {
        List<DLEntity> entities = new ArrayList<>();
        for (int category = 0; category < 2; category++) {
            for (int missing = 0; missing < 4; missing++) {
                int[] input = new int[8];
                for (int j = 0; j < 4; j++) {
                    // Each entity drops one input of its own block. For example, category 1 with
                    // missing 2 gives {0, 0, 0, 0, 1, 1, 0, 1}.
                    input[4 * category + j] = j == missing ? 0 : 1;
                }
                // This gives eight entities, the four of class 0 first.
                entities.add(new DLEntity(input, oneHot(category)));
            }
        }
        return entities;
    }

    /**
     * Class 0 sets all of the inputs 0-3, class 1 all of the inputs 4-7.
     */
    public static List<DLEntity> testTexts() {
        List<DLEntity> entities = new ArrayList<>();
        // Each test entity sets all four inputs of its block, a pattern no training entity has.
        entities.add(new DLEntity(new int[] { 1, 1, 1, 1, 0, 0, 0, 0 }, oneHot(0)));
        entities.add(new DLEntity(new int[] { 0, 0, 0, 0, 1, 1, 1, 1 }, oneHot(1)));
        return entities;
    }

    public static int[] oneHot(int category) {
        // The array has a fixed length of 2, so a category other than 0 or 1 throws
        // ArrayIndexOutOfBoundsException.
        int[] output = new int[2];
        output[category] = 1;
        return output;
    }

    /**
     * Ties go to the lower index, and an empty array returns 0.
     */
    public static int argmax(double[] values) {
        int best = 0;
        for (int i = 1; i < values.length; i++) {
            if (values[i] > values[best]) {
                best = i;
            }
        }
        return best;
    }

    public static void assertPredictsRight(DeepLearningNetwork network, List<DLEntity> entities) {
        for (DLEntity entity : entities) {
            // The output value at the predicted index must be 1, so the prediction has to pick the
            // class marked in the one-hot output.
            assertEquals(1, entity.getOutput()[argmax(network.predict(entity.getInput()))]);
        }
    }

    /**
     * Keeps the messages and counts progressed() between two resets.
     */
    public static class RecordingProgressor implements Progressor {

        /**
         * The lists are public so tests can read them after training.
         */
        public final List<String> messages = new ArrayList<>();
        public final List<Integer> progressedPerReset = new ArrayList<>();

        @Override
        public void setMessage(String message) {
            messages.add(message);
        }

        @Override
        public void log(String message) {
        }

        @Override
        public void reset() {
            // Each reset opens a new counter. A progressed() before the first reset would call
            // get(-1) and throw.
            progressedPerReset.add(0);
        }

        @Override
        public void setMaximum(int maximum) {
        }

        @Override
        public void progressed() {
            int last = progressedPerReset.size() - 1;
            progressedPerReset.set(last, progressedPerReset.get(last) + 1);
        }
    }
}

package de.zalronix.deeplearning.svm;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SVMLayerTest {

    @Test
    public void predictBeforeTrainingIsRefused() {
        try {
            new SVMLayer(4, 2).predict(new double[] { 1, 0, 0, 1 });
            throw new AssertionError("predicted without a model");
        } catch (RuntimeException e) {
            assertEquals("Not trained yet!", e.getMessage());
        }
    }
}

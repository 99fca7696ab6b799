/*
 * Checks that an SVMLayer without a model refuses predict with the message "Not trained yet!". It
 * also checks that SVMDeepProblemCreator leaves out rows whose output has no 1.
 */
package de.zalronix.deeplearning.svm;

import org.junit.Test;

import libsvm.svm_problem;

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

    @Test
    public void rowsWithoutACategoryAreLeftOutOfTheProblem() {
        SVMDeepProblemCreator creator = new SVMDeepProblemCreator();
        creator.add(new int[] { 1, 0 }, new int[] { 1, 0 });
        creator.add(new int[] { 1, 1 }, new int[] { 0, 0 });
        creator.add(new int[] { 0, 1 }, new int[] { 0, 1 });
        svm_problem problem = creator.createProblem();
        // Of three rows, the middle one has output {0, 0}, so two rows remain, and the second is
        // input {0, 1} with label 1.
        assertEquals(2, problem.l);
        assertEquals(1.0, problem.y[1], 0);
        // The first node of {0, 1} has index 1: the zero at position 0 gets no node.
        assertEquals(1, problem.x[1][0].index);
    }
}

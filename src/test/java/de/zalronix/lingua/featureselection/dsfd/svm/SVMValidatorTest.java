/*
 * Checks that after SVMValidator searches for an svm_parameter, getLastQuality equals the test
 * accuracy of a libsvm model trained on the train problem with the returned parameter. The train
 * rows form two well-separated groups. One test row is labelled against its group, so the expected
 * accuracy is 75%.
 */
package de.zalronix.lingua.featureselection.dsfd.svm;

import de.zalronix.deeplearning.TestData;
import de.zalronix.deeplearning.TestData.RecordingProgressor;
import de.zalronix.deeplearning.svm.SVMDeepProblemCreator;

import org.junit.Test;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_parameter;
import libsvm.svm_problem;

import static org.junit.Assert.assertEquals;

public class SVMValidatorTest {

    /**
     * Each row and its one-hot category go into the creator in order, so row i of the problem
     * carries categories[i].
     */
    private static svm_problem problem(double[][] rows, int[] categories) {
        SVMDeepProblemCreator creator = new SVMDeepProblemCreator();
        for (int i = 0; i < rows.length; i++) {
            creator.add(rows[i], TestData.oneHot(categories[i]));
        }
        return creator.createProblem();
    }

    @Test
    public void lastQualityIsTheTestAccuracyOfTheReturnedParameter() {
        svm_problem train = problem(new double[][] { { 1, 0.1 }, { 0.9, 0.2 }, { 0.8, 0.05 }, { 0.1, 1 }, { 0.2, 0.9 },
                { 0.05, 0.8 } }, new int[] { 0, 0, 0, 1, 1, 1 });
        // the third row is labelled against the train problem, so no parameter reaches 100%
        svm_problem test = problem(new double[][] { { 1, 0.05 }, { 0.05, 1 }, { 0.9, 0.1 }, { 0.5, 0.45 } },
                new int[] { 0, 1, 1, 0 });

        SVMValidator validator = new SVMValidator(train, test, SVMParameter.getIntitialSVMParameter());
        validator.setFullvalidation(false);
        svm_parameter parameter = validator.correctSVMParameter(new RecordingProgressor(), true);

        // The returned parameter is retrained here independently of the validator, so the check
        // does not rely on any model the validator kept.
        svm_model model = svm.svm_train(train, parameter);
        int right = 0;
        for (int i = 0; i < test.l; i++) {
            // Counts rows whose predicted label equals the label the creator stored.
            if (svm.svm_predict(model, test.x[i]) == test.y[i]) {
                right++;
            }
        }
        assertEquals(100.0 * right / test.l, validator.getLastQuality(), 1e-9);
        // 75% means 3 of 4 rows are right: the mislabelled third row is missed and the other three
        // are hit.
        assertEquals(75.0, validator.getLastQuality(), 1e-9);
    }
}

package de.zalronix.deeplearning.math;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CalculationToolTest {

    @Test
    public void softmaxSumsToOneAndKeepsTheOrder() {
        // large values would overflow exp without the shift by the largest entry
        double[] x = { 1000, 1002, 999 };
        CalculationTool.softmax(x);
        assertEquals(1.0, x[0] + x[1] + x[2], 1e-12);
        assertTrue(x[1] > x[0] && x[0] > x[2]);
        // Shifted by 1002 the entries are e^-2, 1 and e^-3, so x[0] = e^-2 / (1 + e^-2 + e^-3).
        assertEquals(Math.exp(-2) / (1 + Math.exp(-2) + Math.exp(-3)), x[0], 1e-12);
    }
}

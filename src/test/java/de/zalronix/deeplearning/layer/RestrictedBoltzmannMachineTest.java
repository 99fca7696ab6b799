/*
 * Compares energy and freeEnergy of a two-by-two machine with fixed weights and biases against
 * hand-worked values. The tested energy uses the sigmoid means of the hidden units, not sampled
 * states: -(0.5, -0.25)·v - (0, -2.5)·h - h·(weights v). Each hidden unit j takes weights row j
 * with the visible vector.
 */
package de.zalronix.deeplearning.layer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RestrictedBoltzmannMachineTest {

    private static double sigmoid(double x) {
        return 1 / (1 + Math.exp(-x));
    }

    @Test
    public void energyAndFreeEnergyOfAGivenMachine() {
        double[][] weights = { { 1, -1 }, { 0.5, 2 } };
        RestrictedBoltzmannMachine rbm = new RestrictedBoltzmannMachine(2, 2, weights, new double[] { 0, -2.5 },
                new double[] { 0.5, -0.25 });

        // v = (1, 1): both hidden units get 0 before the sigmoid, so h = (0.5, 0.5)
        // E = -(0.5 - 0.25) - (0 * 0.5 - 2.5 * 0.5) - (0.5 * (1 - 1) + 0.5 * (0.5 + 2)) = -0.25
        assertEquals(-0.25, rbm.energy(new double[] { 1, 1 }), 1e-12);
        // The free energy is -(0.5, -0.25)·v minus the sum of log(1 + exp(x)) over the hidden
        // inputs x. With both x at 0 this gives -0.25 - 2 log 2.
        assertEquals(-0.25 - 2 * Math.log(2), rbm.freeEnergy(new double[] { 1, 1 }), 1e-12);

        // v = (1, 0): the hidden units get 1 and 0.5 - 2.5 = -2
        double h0 = sigmoid(1);
        double h1 = sigmoid(-2);
        // The three terms are -0.5, +2.5 h1 and -(1 · h0 + 0.5 · h1).
        assertEquals(-0.5 + 2.5 * h1 - (h0 + 0.5 * h1), rbm.energy(new double[] { 1, 0 }), 1e-12);
        assertEquals(-0.5 - Math.log(1 + Math.exp(1)) - Math.log(1 + Math.exp(-2)),
                rbm.freeEnergy(new double[] { 1, 0 }), 1e-12);
    }
}

/*
 * Checks that saveNet and restoreNet carry an RBMNetwork's state. Two newly built networks of the
 * same shape give different activations, so equal activations after the restore can only come from
 * the saved bytes. This holds both for activate(INPUT) and for activate(INPUT, 1). A second test
 * requires restoreNet to refuse a serialized map holding a java.math.BigInteger with an
 * InvalidClassException that names the class.
 */
package de.zalronix.deeplearning.api;

import de.zalronix.deeplearning.deep.RBMNetwork;

import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UnsupervisedNetworkTest {

    private static final int[] INPUT = { 1, 0, 1, 1, 0, 1 };

    @Test
    public void restoredNetworkGivesTheSavedActivations() throws Exception {
        RBMNetwork saved = new RBMNetwork(6, new int[] { 4, 3 });
        RBMNetwork restored = new RBMNetwork(6, new int[] { 4, 3 });
        assertFalse(Arrays.equals(saved.activate(INPUT), restored.activate(INPUT)));

        restored.restoreNet(saved.saveNet());
        // A delta of 0.0 demands bit-equal activations.
        assertArrayEquals(saved.activate(INPUT), restored.activate(INPUT), 0.0);
        assertArrayEquals(saved.activate(INPUT, 1), restored.activate(INPUT, 1), 0.0);
    }

    @Test
    public void classesOutsideTheAllowedPackagesAreRefused() throws Exception {
        Map<String, Object> map = new HashMap<>();
        // The map itself is a java.util.HashMap; only the nested value comes from java.math, and
        // that value must trigger the refusal.
        map.put("hidden", BigInteger.ONE);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(map);
        }
        try {
            new RBMNetwork(6, new int[] { 4 }).restoreNet(bytes.toByteArray());
            // Reached only if restoreNet returns normally. AssertionError is not caught by the
            // InvalidClassException handler, so the test fails.
            throw new AssertionError("restored a java.math class");
        } catch (InvalidClassException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("java.math.BigInteger"));
        }
    }
}

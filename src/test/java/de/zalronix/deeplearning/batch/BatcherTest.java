/*
 * Checks Batcher.analyze on entities built per output class. Equal counts give batches holding one
 * entity of each output, and unequal counts give batches of at most ten that together hold every
 * entity once. An empty list gives no batches, and outputs of different lengths throw.
 */
package de.zalronix.deeplearning.batch;

import de.zalronix.deeplearning.data.DLEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BatcherTest {

    /**
     * Builds countPerOutput[i] entities one-hot at i, with input {n}. For example, entities(2, 2)
     * gives outputs {1,0}, {1,0}, {0,1}, {0,1}.
     */
    private static List<DLEntity> entities(int... countPerOutput) {
        List<DLEntity> entities = new ArrayList<>();
        for (int output = 0; output < countPerOutput.length; output++) {
            for (int n = 0; n < countPerOutput[output]; n++) {
                int[] out = new int[countPerOutput.length];
                out[output] = 1;
                entities.add(new DLEntity(new int[] { n }, out));
            }
        }
        return entities;
    }

    @Test
    public void balancedOutputsGiveOneEntityOfEachOutputPerBatch() {
        List<MiniBatch> batches = Batcher.analyze(entities(4, 4, 4));
        assertEquals(4, batches.size());
        for (MiniBatch batch : batches) {
            Set<Integer> outputs = new HashSet<>();
            for (DLEntity entity : batch) {
                // Turns the one-hot output into its class index: {1,0,0} gives 0, {0,1,0} gives 1
                // and {0,0,1} gives 2.
                outputs.add(entity.getOutput()[1] + 2 * entity.getOutput()[2]);
            }
            assertEquals(3, outputs.size());
        }
    }

    @Test
    public void unbalancedOutputsGiveBatchesOfTen() {
        List<DLEntity> entities = entities(15, 10);
        List<MiniBatch> batches = Batcher.analyze(entities);
        Set<DLEntity> seen = new HashSet<>();
        int[] sizes = new int[batches.size()];
        for (int b = 0; b < batches.size(); b++) {
            for (DLEntity entity : batches.get(b)) {
                seen.add(entity);
                sizes[b]++;
            }
        }
        // The 25 entities split as 10, 10 and 5.
        assertEquals("[10, 10, 5]", Arrays.toString(sizes));
        // Every entity differs in input or output, so 25 distinct entries mean none was lost or
        // repeated.
        assertEquals(25, seen.size());
    }

    @Test
    public void noEntitiesGiveNoBatches() {
        assertEquals(0, Batcher.analyze(new ArrayList<DLEntity>()).size());
    }

    @Test(expected = RuntimeException.class)
    public void outputsOfDifferentLengthsAreRefused() {
        List<DLEntity> entities = entities(2, 2);
        // A three-element output among two-element ones must make analyze throw.
        entities.add(new DLEntity(new int[] { 0 }, new int[] { 1, 0, 0 }));
        Batcher.analyze(entities);
    }
}

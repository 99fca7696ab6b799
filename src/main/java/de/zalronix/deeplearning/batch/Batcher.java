/*
 * Splits a list of DLEntity objects into MiniBatch objects. analyzeUnsupervised and the fallback
 * in analyze shuffle the list and cut it into batches of ten. When there are at most ten distinct
 * output vectors whose counts are balanced, analyze groups the entities by output vector, encoded
 * as a BigInteger, and builds batches that take one entity from each group in turn. All entities
 * must have output arrays of equal length.
 */
package de.zalronix.deeplearning.batch;

import de.zalronix.deeplearning.data.DLEntity;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Diese Utility-Klasse liefert eine Aufteilung eines Traningsset in kleine Häppchen
 * 
 *
 */
public final class Batcher {

    private Batcher() {
    }

    public static List<MiniBatch> analyzeUnsupervised(List<DLEntity> entities) {
        // Collections.shuffle reorders the caller's list in place.
        Collections.shuffle(entities);
        return createMiniBatches(entities, 10);
    }

    public static List<MiniBatch> analyze(List<DLEntity> entities) {
        int bits = getBits(entities);
        Map<BigInteger, Integer> differencing = findDifferencingOutputs(bits, entities);
        // More than ten distinct outputs or uneven counts make class-wise batching pointless, so
        // plain shuffled batches are used instead.
        if (differencing.size() > 10 || unbalanced(differencing)) {
            // zu viele unterschiedliche oder unausgewogene Ausgabezustände
            Collections.shuffle(entities);
            return createMiniBatches(entities, 10);
        }
        return sortOut(bits, entities, differencing);
    }

    private static List<MiniBatch> sortOut(int bits, List<DLEntity> entities, Map<BigInteger, Integer> differencing) {
        Map<BigInteger, List<DLEntity>> sorted = new HashMap<>();
        int maxEntry = 0;
        for (DLEntity entity : entities) {
            BigInteger big = createBigInteger(bits, entity);
            List<DLEntity> list = sorted.get(big);
            if (list == null) {
                list = new ArrayList<>();
                sorted.put(big, list);
            }
            list.add(entity);
            if (maxEntry < list.size()) {
                maxEntry = list.size();
            }
        }

        List<MiniBatch> result = new ArrayList<>();
        // Batch k takes the k-th entity of every group, in HashMap key order: groups of sizes 3
        // and 2 give batches of 2, 2 and 1, and maxEntry is the number of batches.
        for (int offset = 0; offset < maxEntry; offset++) {
            MiniBatch batch = new MiniBatch();
            for (BigInteger big : sorted.keySet()) {
                List<DLEntity> list = sorted.get(big);
                if (list != null && list.size() > offset) {
                    batch.add(list.get(offset));
                }
            }
            result.add(batch);
        }
        return result;
    }

    private static List<MiniBatch> createMiniBatches(List<DLEntity> entities, int batchSize) {
        int offset = 0;
        List<MiniBatch> result = new ArrayList<>(entities.size() / (batchSize + 1));
        MiniBatch batch = new MiniBatch();
        for (DLEntity entity : entities) {
            batch.add(entity);
            offset = offset + 1;
            // A batch is closed after every tenth entity; 25 entities give batches of 10, 10 and
            // 5, and an empty list gives none.
            if ((offset % batchSize) == 0) {
                result.add(batch);
                batch = new MiniBatch();
            }
        }
        if (!batch.isEmpty()) {
            result.add(batch);
        }
        return result;
    }

    private static boolean unbalanced(Map<BigInteger, Integer> differencing) {
        int sum = 0;
        for (Integer value : differencing.values()) {
            sum = sum + value;
        }
        // Integer division; an empty map counts as balanced, so analyze returns no batches.
        sum = sum / Math.max(1, differencing.size());
        // The average and its tolerance are integer divisions: counts 10 and 13 give average 11
        // and deviation 1, so 13 lies outside 10 to 12; below an average of 10 the deviation is 0
        // and every count must equal the average.
        int deviation = sum / 10;

        for (Integer value : differencing.values()) {
            // Toleranz 1/10 des Durchschnitts
            if (value < (sum - deviation) || value > (sum + deviation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Liefert die verschiedenen Ausgaben mit ihrer Anzahl
     */
    private static Map<BigInteger, Integer> findDifferencingOutputs(int bits, List<DLEntity> entities) {
        Map<BigInteger, Integer> set = new HashMap<>();
        for (DLEntity entity : entities) {
            BigInteger big = createBigInteger(bits, entity);
            Integer count = set.get(big);
            if (count == null) {
                count = 0;
            }
            set.put(big, count + 1);
        }
        return set;
    }

    private static BigInteger createBigInteger(int bits, DLEntity entity) {
        BigInteger bi = BigInteger.ZERO;
        int[] output = entity.getOutput();
        for (int i = 0; i < output.length; i++) {
            // Bit i reflects whether output[i] is nonzero, so output {1, 0, 1} becomes 5.
            if (output[i] == 0) {
                bi = bi.clearBit(i);
            } else {
                bi = bi.setBit(i);
            }
        }

        return bi;
    }

    private static int getBits(List<DLEntity> entities) {
        // Stays -1 for an empty list.
        int i = -1;
        for (DLEntity entity : entities) {
            if (i == -1) {
                i = entity.getOutput().length;
            } else if (i != entity.getOutput().length) {
                // Differing output lengths are rejected because the bit encoding would otherwise
                // mix vectors of different length.
                throw new RuntimeException("Entites are not well formed!");
            }
        }
        return i;
    }

}

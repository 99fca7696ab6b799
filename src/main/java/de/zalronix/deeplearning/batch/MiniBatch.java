/*
 * Holds DLEntity objects in the order they were added and exposes them for iteration; Batcher
 * fills these batches one entity at a time.
 */
package de.zalronix.deeplearning.batch;

import de.zalronix.deeplearning.data.DLEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Einfache Implementation eines MiniBatch für DLEntity-Objekte
 * 
 *
 */
public class MiniBatch implements Iterable<DLEntity> {

    /**
     * Backed by an ArrayList, so iteration follows insertion order.
     */
    private List<DLEntity> batch = new ArrayList<>();

    public MiniBatch() {

    }

    public void add(DLEntity entity) {
        batch.add(entity);
    }

    public boolean isEmpty() {
        return batch.isEmpty();
    }

    @Override
    public Iterator<DLEntity> iterator() {
        return batch.iterator();
    }

}

/*
 * Combines an unsupervised network, which turns an int input vector into a double representation,
 * with a supervised network that predicts from that representation. predict feeds the output of
 * unsupervised.activate into supervised.predict, and train runs the unsupervised training through
 * the exchangeable trainer before the supervised training, which is handed the unsupervised part.
 * Both parts must be set, as the subclasses do in their constructors, before predict, train or
 * getConfigurationDump, since each dereferences them directly.
 */
package de.zalronix.deeplearning.api;

import de.zalronix.commons.progress.Progressor;
import de.zalronix.deeplearning.data.DLEntity;
import de.zalronix.deeplearning.data.TrainingParameters;
import de.zalronix.deeplearning.trainer.BatchedUnsupervisedTrainer;
import de.zalronix.deeplearning.trainer.UnsupervisedTrainer;

import java.io.Serializable;
import java.util.List;

/**
 * Diese Klasse stellt ein tiefes neuronales Netzwerk da und nutzt einen UnsupervisedTrainer, um den
 * unsupervised part zu trainieren.
 * 
 *
 */
public class DeepNetwork implements Serializable, DeepLearningNetwork {

    private static final long serialVersionUID = -5794700020892506143L;

    private UnsupervisedNetwork unsupervised;
    private SupervisedNetwork supervised;

    /**
     * Being transient, this field is not written by serialization, and Java does not rerun field
     * initializers of a serializable class on deserialization, so a restored network needs
     * setTrainer before trainUnsupervisedPart.
     */
    private transient UnsupervisedTrainer trainer = new BatchedUnsupervisedTrainer();

    @Override
    public double[] predict(int[] input) {
        double[] layerInput = unsupervised.activate(input);
        return supervised.predict(layerInput);
    }

    @Override
    public void train(List<DLEntity> traintexts, List<DLEntity> testtexts, TrainingParameters parameter, Progressor progressor) throws Exception {
        // The unsupervised part is trained first because the supervised part is trained against it
        // and, in predict, only ever sees its output.
        this.trainUnsupervisedPart(traintexts, testtexts, parameter, progressor);
        this.trainSupervisedPart(traintexts, testtexts, parameter, progressor);
    }

    @Override
    public void trainSupervisedPart(List<DLEntity> traintexts, List<DLEntity> testtexts, TrainingParameters parameter, Progressor progressor) throws Exception {
        // The supervised part receives the unsupervised network itself, not precomputed vectors.
        supervised.train(unsupervised, traintexts, testtexts, parameter, progressor);

    }

    @Override
    public void trainUnsupervisedPart(List<DLEntity> traintexts, List<DLEntity> testtexts, TrainingParameters parameter, Progressor progressor) throws Exception {
        this.trainer.train(this.unsupervised, traintexts, testtexts, parameter, progressor);

    }

    @Override
    public UnsupervisedNetwork getUnsupervised() {
        return unsupervised;
    }

    @Override
    public void setUnsupervised(UnsupervisedNetwork unsupervised) {
        this.unsupervised = unsupervised;
    }

    @Override
    public SupervisedNetwork getSupervised() {
        return supervised;
    }

    @Override
    public void setSupervised(SupervisedNetwork supervised) {
        this.supervised = supervised;
    }

    public UnsupervisedTrainer getTrainer() {
        return trainer;
    }

    public void setTrainer(UnsupervisedTrainer trainer) {
        this.trainer = trainer;
    }

    @Override
    public String getConfigurationDump() {
        StringBuilder sb = new StringBuilder();
        sb.append("Unsupervised part").append("\n");
        sb.append("=================").append("\n");
        // The two dumps are placed under underlined headings, separated by a newline.
        sb.append(unsupervised.getConfigurationDump());
        sb.append("\n");
        sb.append("Supervised part").append("\n");
        sb.append("===============").append("\n");
        sb.append(supervised.getConfigurationDump());
        return sb.toString();
    }
}

package de.zalronix.deeplearning.api;

import de.zalronix.commons.progress.Progressor;
import de.zalronix.deeplearning.data.DLEntity;
import de.zalronix.deeplearning.data.TrainingParameters;

import java.util.List;

/**
 * Generelles Interface für tiefe lernende neuronale Netzwerke. Die tiefen neuronalen Netwerke bestehen aus
 * 
 * - einem unsupervised Teil, der eine Repräsentation der Eingabe liefert
 * - einem supervised Teil, der diese Repräsentation für die Vorhersage nutzt
 * 
 *
 */
public interface DeepLearningNetwork {

    /**
     * Runs the input through the unsupervised part first and returns what the supervised part
     * predicts from that representation.
     */
    public abstract double[] predict(int[] input);

    /**
     * Trainiert das Netz - zunächst den unsupervised part, danach den supervised part
     */
    public abstract void train(List<DLEntity> traintexts, List<DLEntity> testtexts, TrainingParameters parameter, Progressor progressor) throws Exception;

    /**
     * Trainiert 'nur' den supervised part
     */
    public abstract void trainSupervisedPart(List<DLEntity> traintexts, List<DLEntity> testtexts, TrainingParameters parameter, Progressor progressor) throws Exception;

    /**
     * Trainiert 'nur' den unsupervised part
     */
    public abstract void trainUnsupervisedPart(List<DLEntity> traintexts, List<DLEntity> testtexts, TrainingParameters parameter, Progressor progressor) throws Exception;

    public abstract UnsupervisedNetwork getUnsupervised();

    /**
     * Implementations must set both parts before predict or train is called, since neither is
     * created lazily.
     */
    public abstract void setUnsupervised(UnsupervisedNetwork unsupervised);

    public abstract SupervisedNetwork getSupervised();

    public abstract void setSupervised(SupervisedNetwork supervised);

    /**
     * Diese Methode liefert einen String zurück, der die Architektur und Parameter des Netzwerks darstellt
     * 
     * @return String mit Informationen zur Konfiguration des Netzes
     */
    public abstract String getConfigurationDump();
}

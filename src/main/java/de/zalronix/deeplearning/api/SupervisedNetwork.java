package de.zalronix.deeplearning.api;

import de.zalronix.commons.progress.Progressor;
import de.zalronix.deeplearning.data.DLEntity;
import de.zalronix.deeplearning.data.TrainingParameters;

import java.io.Serializable;
import java.util.List;

/**
 * Diese Interface stellt ein beliebiges supervised neuronales Netzwerk da. Beispiel wäre hier ein neuronales Netz oder z.B. eine SVM.
 * 
 *
 */
public interface SupervisedNetwork extends Serializable {

    public abstract double[] predict(double[] input);

    /**
     * Receives the unsupervised part so it can turn the raw entity input into the representation
     * it learns from; that part should be trained before this is called.
     */
    public abstract void train(UnsupervisedNetwork unsupervised, List<DLEntity> traintexts, List<DLEntity> testtexts, TrainingParameters parameter, Progressor progressor) throws Exception;

    /**
     * Diese Methode liefert einen String zurück, der die Architektur und Parameter des Netzwerks darstellt
     * 
     * @return String mit Informationen zur Konfiguration des Netzes
     */
    public abstract String getConfigurationDump();
}

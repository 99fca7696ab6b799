package de.zalronix.deeplearning;

import de.zalronix.deeplearning.api.DeepNetwork;
import de.zalronix.deeplearning.deep.DANetwork;
import de.zalronix.deeplearning.svm.SVMLayer;

/**
 * Dieses Netzwerk verwendet einen Stapel an Denoiseing Autoencoder und als letzte Layer eine SVM.
 * 
 *
 */
public class SVMSDANetwork extends DeepNetwork {

    private static final long serialVersionUID = 3809468085520253391L;

    /**
     * The SVM input width is the last entry of hiddenLayerSizes, which therefore needs at least
     * one element.
     */
    public SVMSDANetwork(int inputSize, int[] hiddenLayerSizes, int outputSize) {
        setUnsupervised(new DANetwork(inputSize, hiddenLayerSizes));
        setSupervised(new SVMLayer(hiddenLayerSizes[hiddenLayerSizes.length - 1], outputSize));
    }
}

package de.zalronix.deeplearning;

import de.zalronix.deeplearning.api.DeepNetwork;
import de.zalronix.deeplearning.deep.RBMNetwork;
import de.zalronix.deeplearning.svm.SVMLayer;

/**
 * Dieses Netzwerk verwendet einen Stapel an RBM und als letzte Layer eine SVM.
 *
 *
 */
public class SVMBelieveNetwork extends DeepNetwork {

    private static final long serialVersionUID = -7489461171039746881L;

    /**
     * The SVM layer takes the last hidden layer size as its input width, so hiddenSizes must not
     * be empty.
     */
    public SVMBelieveNetwork(int inputSize, int[] hiddenSizes, int outputSize) {
        setUnsupervised(new RBMNetwork(inputSize, hiddenSizes));
        setSupervised(new SVMLayer(hiddenSizes[hiddenSizes.length - 1], outputSize));
    }

}

package de.zalronix.deeplearning;

import de.zalronix.deeplearning.api.DeepNetwork;
import de.zalronix.deeplearning.deep.RBMNetwork;
import de.zalronix.deeplearning.math.NeuralRegression;

/**
 * Diese Klasse stellt ein tiefes neuronales Netz dar. Dieses Netz kennt einen unsupervised und
 * einen supervised Teil. Die Struktur dieses Netzes ist <b>kein</b> ComputationalGraph.
 * 
 * Diese Implementation verwendet als unsupervised part die Klasse RBMNetwork
 * ({@link RBMNetwork}).
 * 
 * 
 */
public class DeepBelieveNetwork extends DeepNetwork {

    private static final long serialVersionUID = -7489461171039746881L;

    /**
     * The supervised part reads the output of the last hidden layer, so hiddenSizes must hold at
     * least one entry; an empty array throws ArrayIndexOutOfBoundsException here.
     */
    public DeepBelieveNetwork(int inputSize, int[] hiddenSizes, int outputSize) {
        setUnsupervised(new RBMNetwork(inputSize, hiddenSizes));
        setSupervised(new NeuralRegression(hiddenSizes[hiddenSizes.length - 1], outputSize));
    }

}

package de.zalronix.deeplearning;

import de.zalronix.deeplearning.api.DeepNetwork;
import de.zalronix.deeplearning.deep.DANetwork;
import de.zalronix.deeplearning.math.NeuralRegression;

/**
 * Tiefes Netzwerk, das als unsupervised part einen SDA ({@link DANetwork}) und als supervised part ein {@link NeuralRegression} verwendet.
 * 
 *
 */
public class StackedDenoisingAutoencoder extends DeepNetwork {

    private static final long serialVersionUID = 3809468085520253391L;

    /**
     * The regression part is fed by the topmost autoencoder layer, so its input size is the last
     * entry of hiddenLayerSizes; an empty array fails here.
     */
    public StackedDenoisingAutoencoder(int inputSize, int[] hiddenLayerSizes, int outputSize) {
        setUnsupervised(new DANetwork(inputSize, hiddenLayerSizes));
        setSupervised(new NeuralRegression(hiddenLayerSizes[hiddenLayerSizes.length - 1], outputSize));
    }
}

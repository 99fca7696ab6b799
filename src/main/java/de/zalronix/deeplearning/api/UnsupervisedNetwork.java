/*
 * Base for stacked unsupervised networks: it keeps the input size, the hidden layer sizes and one
 * SigmoidHiddenLayer per hidden layer, while subclasses supply the per-layer training,
 * reconstruction error and their own layer objects. Subclasses call intitializeMultiLayers to
 * build the sigmoid layers and, through initLayer, their own layer at each index. Inputs are
 * pushed upward either as binary samples (sampleHiddenLayerInput) or as activations through
 * LayerActivation. saveNet writes a map with four keys, and restoreNet reads the same keys back
 * while refusing classes outside the listed package prefixes.
 */
package de.zalronix.deeplearning.api;

import de.zalronix.deeplearning.data.TrainingParameters;
import de.zalronix.deeplearning.layer.LayerActivation;
import de.zalronix.deeplearning.layer.SigmoidHiddenLayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Diese Klasse ist die Beschreibung für ein Netzwerk, das unsupervised gelernt werden soll
 * 
 *
 */
public abstract class UnsupervisedNetwork implements Serializable {

    private static final long serialVersionUID = -4471567004631326918L;

    protected int inputSize; // Größe der Eingabe
    /**
     * Its length fixes the number of hidden layers and the length of sigmoidLayers; the array is
     * stored by reference.
     */
    protected int[] hiddenSizes; // Struktur des neuronalen Netzes

    /**
     * Allocated in the constructor with null entries, filled only by intitializeMultiLayers.
     */
    protected SigmoidHiddenLayer[] sigmoidLayers;

    public UnsupervisedNetwork(int inputSize, int[] hiddenSizes) {
        this.inputSize = inputSize;
        this.hiddenSizes = hiddenSizes;
        this.sigmoidLayers = new SigmoidHiddenLayer[hiddenSizes.length];
    }

    protected abstract void initLayer(int layerInputSize, int layer);

    /**
     * Initialisiert die sigmoid hidden layers
     */
    protected void intitializeMultiLayers() {
        for (int layer = 0; layer < hiddenSizes.length; layer++) {
            int inputSize;
            // Each layer reads the previous layer's output: with inputSize 100 and hiddenSizes
            // {50, 20}, layer 0 maps 100 to 50 and layer 1 maps 50 to 20.
            if (layer == 0) {
                inputSize = this.inputSize;
            } else {
                inputSize = this.hiddenSizes[layer - 1];
            }

            // The sigmoid layer at this index exists before initLayer is called for the same
            // index.
            this.sigmoidLayers[layer] = new SigmoidHiddenLayer(inputSize, hiddenSizes[layer]);

            initLayer(inputSize, layer);
        }
    }

    /**
     * Samples through every hidden layer, so the result has the length of the last hidden size.
     */
    public int[] calculateLayerInput(int[] input) {
        return sampleHiddenLayerInput(this.hiddenSizes.length, input);
    }

    public abstract void trainLayer(int layer, int[] input, int epochs, TrainingParameters parameter);

    /**
     * Liefert die Repräsentation einer Eingabe im Zustand des Input in die Hidden Layer hiddenLayer
     */
    public int[] sampleHiddenLayerInput(int hiddenLayer, int[] input) {
        // For hiddenLayer 0 the input array itself is returned; for hiddenLayer 2 the input passes
        // layers 0 and 1 and the result has length hiddenSizes[1], each step sampling into a fresh
        // array.
        int[] layerInput = input;
        for (int l = 0; l < hiddenLayer; l++) {
            int[] previousLayerInput = layerInput;
            layerInput = new int[hiddenSizes[l]];
            this.sigmoidLayers[l].sample(previousLayerInput, layerInput);
        }
        return layerInput;
    }

    /**
     * Aktiviert das Netz
     */
    public double[] activate(int[] input) {
        return LayerActivation.activateLayer(sigmoidLayers, input);
    }

    public double[] activate(int[] input, int toHiddenLayer) {
        return LayerActivation.activateLayer(sigmoidLayers, toHiddenLayer, input);
    }

    /**
     * Stellt das Netz aus einem gegebenen Byte Array (das Wissen über das Netz enthalten soll) wieder her
     */
    @SuppressWarnings("unchecked")
    public void restoreNet(byte[] data) throws Exception {
        // A null array leaves the network unchanged; otherwise the map must hold the keys written
        // by saveNet.
        if (data != null) {
            ObjectInputStream ois = createNetInputStream(data);
            Map<String, Serializable> map = (Map<String, Serializable>) ois.readObject();
            // The subclass layers are set before inputSize, hiddenSizes and sigmoidLayers are
            // replaced.
            this.setHiddenLayers(map.get("hidden"));
            this.inputSize = (Integer) map.get("inputSize");
            this.hiddenSizes = (int[]) map.get("hiddenSizes");
            this.sigmoidLayers = (SigmoidHiddenLayer[]) map.get("sigmoids");
            ois.close();
        }
    }

    private static ObjectInputStream createNetInputStream(byte[] data) throws IOException {
        return new ObjectInputStream(new ByteArrayInputStream(data)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Every class descriptor in the stream passes this check before it is resolved, so
                // one disallowed class aborts the whole restore with an InvalidClassException.
                if (!isNetClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Klasse im gespeicherten Netz nicht erlaubt");
                }
                return super.resolveClass(desc);
            }
        };
    }

    private static boolean isNetClass(String name) {
        String type = name;
        // Array descriptors carry one '[' per dimension; "[[I" strips to "I", whose length 1 marks
        // a primitive element type and is accepted.
        while (type.startsWith("[")) {
            type = type.substring(1);
        }
        if (type.length() != name.length()) {
            if (type.length() == 1) {
                return true;
            }
            // Object arrays look like "[Lde.zalronix.Foo;", so the leading 'L' and trailing ';' are
            // removed before checking the package.
            type = type.substring(1, type.length() - 1);
        }
        // Plain class names and object array element names are accepted only with one of these
        // three package prefixes.
        return type.startsWith("de.zalronix.") || type.startsWith("java.lang.") || type.startsWith("java.util.");
    }

    protected abstract void setHiddenLayers(Serializable hiddenLayers);

    /**
     * Speichert das aktuelle Netz
     */
    public byte[] saveNet() throws IOException {

        Map<String, Serializable> map = new HashMap<String, Serializable>();
        map.put("hidden", this.getHiddenLayers());
        map.put("inputSize", this.inputSize);
        map.put("hiddenSizes", this.hiddenSizes);
        // These keys must match those read in restoreNet.
        map.put("sigmoids", this.sigmoidLayers);

        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(map);
        // Closing flushes the object stream's buffered bytes into bos; without it toByteArray
        // could return incomplete data.
        oos.close();
        return bos.toByteArray();
    }

    protected abstract Serializable getHiddenLayers();

    /**
     * Diese Methode liefert einen String zurück, der die Architektur und Parameter des Netzwerks darstellt
     * 
     * @return String mit Informationen zur Konfiguration des Netzes
     */
    public abstract String getConfigurationDump();

    public abstract double reconstructionErrorForLayer(int layer, int[] input);

    public int getHiddenLayerCount() {
        return this.hiddenSizes.length;
    }

    public int getInputLayerSize() {
        return this.inputSize;
    }

    /**
     * Returns the internal array, so changes by the caller act on this network.
     */
    public SigmoidHiddenLayer[] getSigmoidLayer() {
        return this.sigmoidLayers;
    }
}

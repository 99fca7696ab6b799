package de.zalronix.deeplearning.layer;

import de.zalronix.deeplearning.math.CalculationTool;

/**
 * Stateless forward passes over the sigmoid stack and the regression layer.
 */
public class LayerActivation {

	/**
	 * Create the result layer based on the input value.
	 * 
	 * @param regressionLayer The layer function.
	 * @param layer_input The inputs.
	 * @return A double map with a probability from 0 to 1 for each category input category.
	 */
	public static double[] createLayerOutput(RegressionLayer regressionLayer, double[] layer_input) {
		
		double[] output = new double[regressionLayer.getOutputSize()];
		
		for (int i = 0; i < regressionLayer.getOutputSize(); i++) {
		    output[i] = 0;
		    for (int j = 0; j < regressionLayer.getInputSize(); j++) {
		        output[i] += regressionLayer.getWeight(i, j) * layer_input[j];
		    }
		    output[i] += regressionLayer.getOutput(i);
		}
		
		// softmax works on the array in place. The array is then returned, so the entries sum to
		// 1.
		CalculationTool.softmax(output);
		return output;
	}
	
	/**
	 * Activate the layer. Returns only the output of the last layer
	 * @param sigmoidLayers The sigmoid layers.
	 * @param input The network input.
	 * @return Value of the output fo the last sigmoid layer.
	 */
	public static double[] activateLayer(SigmoidHiddenLayer[] sigmoidLayers, int[] input){
		return activateLayer(sigmoidLayers, sigmoidLayers.length, input);
	}
	
	/**
	 * Activate the layer. Returns only the output of the layer of index toHiddenLayer-1.
	 * @param sigmoidLayers The sigmoid layers.
	 *  @param toHiddenLayer Defines the hidden layer for activation.
	 * @param input The network input.
	 * @return Value of the output fo the sigmoid layer with index <code>toHiddenLayer-1</code>.
	 */
	public static double[] activateLayer(SigmoidHiddenLayer[] sigmoidLayers, int toHiddenLayer, int[] input){
		// Returned empty only when no sigmoid layer exists and toHiddenLayer is at least 1.
		double[] layerInput = new double[0];

		// Build input
		double[] l_input = new double[input.length];
		for(int j=0; j < input.length; j++){
			l_input[j] = input[j];
		}
		// Values below 1 return the raw input as doubles, so 0 stands for the input layer itself.
		if(toHiddenLayer < 1){
			return l_input;
		}
        
        // A toHiddenLayer above the layer count is capped at the last layer.
        for(int i = 0; i < sigmoidLayers.length && i < toHiddenLayer; i++){
        	layerInput = new double[sigmoidLayers[i].getOutputSize()];
            for (int k = 0; k < sigmoidLayers[i].getOutputSize(); k++) {
            	double linear_output = 0.0;
                for (int j = 0; j < sigmoidLayers[i].getInputSize(); j++) {
                    // Reads getInputSize entries of l_input, so each layer's input size must match
                    // the previous layer's output size.
                    linear_output += sigmoidLayers[i].getWeights(k, j) * l_input[j];
                }
                linear_output += sigmoidLayers[i].getOutput(k);
                layerInput[k] = CalculationTool.sigmoid(linear_output);
            }
            // create new input
            if(!(i == sigmoidLayers.length -1) && !(i == toHiddenLayer-1)){
            	l_input = new double[sigmoidLayers[i].getOutputSize()];
            	for(int j =0; j < sigmoidLayers[i].getOutputSize(); j++){
            		l_input[j] = layerInput[j];
            	}
            }
        }
        
        return layerInput;
	}
	
}

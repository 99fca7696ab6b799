/*
 * Pairs an integer input vector with an integer output vector as one serializable sample.
 */
package de.zalronix.deeplearning.data;

import java.io.Serializable;

/**
 * A data Entity. It associates an input vector and an output vector.
 * 
 *
 */
public class DLEntity implements Serializable {

	private static final long serialVersionUID = 1470516536310654290L;
	
	private int[] input;
	
	private int[] output;
	
	public DLEntity(int[] input, int[] output){
		// The arrays are kept by reference, so later changes made by the caller show through.
		this.input = input;
		this.output = output;
	}
	
	public DLEntity(){
	}

	public int[] getInput() {
		return input;
	}

	public void setInput(int[] features) {
		this.input = features;
	}

	public int[] getOutput() {
		return output;
	}

	public void setOutput(int[] output) {
		this.output = output;
	}

}

/*
 * Measures how well the labels can be learned by training and validating a libsvm classifier.
 * getMaxQuality feeds each sample through the network up to a chosen layer, while
 * getReferenceQuality uses the raw inputs, so the two qualities can be compared. Both build a
 * training problem and a test problem with one reused problem creator, and both return the
 * validator's last quality.
 */
package de.zalronix.deeplearning.deep;

import de.zalronix.commons.progress.Progressor;
import de.zalronix.deeplearning.api.UnsupervisedNetwork;
import de.zalronix.deeplearning.data.DLEntity;
import de.zalronix.deeplearning.svm.SVMDeepProblemCreator;
import de.zalronix.lingua.featureselection.dsfd.svm.SVMParameter;
import de.zalronix.lingua.featureselection.dsfd.svm.SVMValidator;

import java.util.List;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_print_interface;
import libsvm.svm_problem;

public class SupervisedCheckUp {
	
	private int inputSize;
	
	@SuppressWarnings("unused")
	private int outputSize;
	
	@SuppressWarnings("unused")
	private svm_model model;
	
	public SupervisedCheckUp(int inputSize, int outputSize){
		this.inputSize = inputSize;
		this.outputSize = outputSize;
		// silence libsvm output
		svm.svm_set_print_string_function(new svm_print_interface(){

			@Override
			public void print(String s) {
				
			}
			
		});
	}
	
	
	public double getMaxQuality(UnsupervisedNetwork network, List<DLEntity> traintexts, List<DLEntity> testtexts, int hiddenLayer, Progressor progressor) throws Exception{
		progressor.setMessage("Check Up...");
		SVMDeepProblemCreator creator = new SVMDeepProblemCreator();
		for(int n = 0; n < traintexts.size(); n++){
			// hiddenLayer is passed to network.activate unchanged; the result replaces the raw
			// input as the SVM feature vector.
			double[] layerInput = activate(network, hiddenLayer, traintexts.get(n).getInput());
			creator.add(layerInput, traintexts.get(n).getOutput());
		}
		svm_problem trainProblem = creator.createProblem();
		// The creator is reused for the test set; clearing it keeps training rows out of the test
		// problem.
		creator.clear();
		svm_problem testProblem = null;
		if(testtexts != null){
			for(int n = 0; n < testtexts.size(); n++){
				double[] layerInput = activate(network, hiddenLayer, testtexts.get(n).getInput());
				creator.add(layerInput, testtexts.get(n).getOutput());
			}
			testProblem = creator.createProblem();
		} else {
			// Without test data, the model is validated on its own training problem.
			testProblem = trainProblem;
		}
		
		SVMValidator validator = new SVMValidator(trainProblem, testProblem, SVMParameter.getIntitialSVMParameter());
		validator.setFullvalidation(false);
		validator.correctSVMParameter(progressor, true);
		return validator.getLastQuality();
	}


	private double[] activate(UnsupervisedNetwork network, int hiddenLayer, int[] input) {
		return network.activate(input, hiddenLayer);
	}


	public double getReferenceQuality(UnsupervisedNetwork unsupervisedNetwork, List<DLEntity> traintexts,
			List<DLEntity> testtexts, Progressor progressor) throws Exception {
		SVMDeepProblemCreator creator = new SVMDeepProblemCreator();
		for(int n = 0; n < traintexts.size(); n++){
			creator.add(traintexts.get(n).getInput(), traintexts.get(n).getOutput());
		}
		svm_problem trainProblem = creator.createProblem();
		creator.clear();
		svm_problem testProblem = null;
		if(testtexts != null){
			for(int n = 0; n < testtexts.size(); n++){
				creator.add(testtexts.get(n).getInput(), testtexts.get(n).getOutput());
			}
			testProblem = creator.createProblem();
		} else {
			testProblem = trainProblem;
		}
		
		SVMValidator validator = new SVMValidator(trainProblem, testProblem, SVMParameter.getIntitialSVMParameter());
		validator.setFullvalidation(false);
		// Unlike getMaxQuality, this also sets a gamma depth of 2 before the parameter search.
		validator.setGammaDepth(2);
		validator.correctSVMParameter(progressor, true);
		return validator.getLastQuality();
	}
}

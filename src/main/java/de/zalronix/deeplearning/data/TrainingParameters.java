package de.zalronix.deeplearning.data;

import java.io.Serializable;

/**
 * Parameters for training a SdA.
 * 
 *
 */
public class TrainingParameters implements Serializable {

	/**
	 * Changing this value stops previously serialized parameter objects from being read back.
	 */
	private static final long serialVersionUID = 1927997352334926520L;

	/**
	 * Learning rate is unsupervised training phase.
	 */
	private double preparationLearningRate = 0.1;
	
	/**
	 * Number of epochs (rounds) in unsupervised training phase.
	 */
	private int preparationEpochs = 600;
	
	/**
	 * Number of steps for gibbs sampling.
	 */
	private int gibbsSamplingSteps = 1;
	
	/**
	 * Learning rate in supervised training phase.
	 */
	private double tuningLearningRate = 0.1;
	
	/**
	 * Number of epochs (rounds) in supervised training phase.
	 */
	private int tuningEpochs = 3000;
	
	/**
	 * Level of noise in denoising auto encoders.
	 */
	private double noiseLevel = 0.1;
	
	/**
	 * Add some steps for supervised check in pretraining. <code>false</code> by default.
	 */
	private boolean usesupervisedcheck = false;
	
	
	/**
	 * Stop the training process after a maximum of many minutes.
	 */
	private long stopafterminutes = 24*60;
	
	/**
	 * How often should we observe the training performance before we stop.
	 */
	private int stopafterroundwithoutimprovment = 200;
	
	/**
	 * After this amount of roungs the training measurement starts.
	 */
	private int startTestAfterRounds = 200;
	
	/**
	 * Shall the reference quality mark the start of the rounds without improvement? <code>false</code> by default.
	 */
	private boolean useReferenceAsStartForStopRounds = false;
	
	
	/**
	 * Increase round number when going deeper. <code>false</code> by default.
	 */
	private boolean increaseRoundsPerLayer = false;
	
	/**
	 * Default 0.001, with no other use inside this class.
	 */
	private double squareError = 0.001;
	
	
	
	
	
	
	
	/**
	 * Learning rate is unsupervised training phase.
	 */
	public double getPreparationLearningRate() {
		return preparationLearningRate;
	}
	
	/**
	 * Learning rate is unsupervised training phase.
	 */
	public void setPreparationLearningRate(double preparationLearningRate) {
		// No setter here checks its value, so zero, negative or out-of-range values are stored as
		// given.
		this.preparationLearningRate = preparationLearningRate;
	}
	
	/**
	 * Number of epochs (rounds) in unsupervised training phase.
	 */
	public int getPreparationEpochs() {
		// Default 600 epochs, against 3000 for the supervised tuning phase.
		return preparationEpochs;
	}
	
	/**
	 * Number of epochs (rounds) in unsupervised training phase.
	 */
	public void setPreparationEpochs(int preparationEpochs) {
		this.preparationEpochs = preparationEpochs;
	}

	/**
	 * Number of epochs for the hidden layer (counted from 0): (hiddenLayer + 1) times the
	 * preparation epochs if the rounds increase per layer, else the preparation epochs.
	 */
	public int getPreparationEpochs(int hiddenLayer) {
		return increaseRoundsPerLayer ? (hiddenLayer + 1) * preparationEpochs : preparationEpochs;
	}
	
	
	/**
	 * Number of steps for gibbs sampling.
	 */
	public int getGibbsSamplingSteps() {
		return gibbsSamplingSteps;
	}
	
	/**
	 * Number of steps for gibbs sampling.
	 */
	public void setGibbsSamplingSteps(int gibbsSamplingSteps) {
		// Default is a single sampling step per update.
		this.gibbsSamplingSteps = gibbsSamplingSteps;
	}

	/**
	 * Learning rate in supervised training phase.
	 */
	public double getTuningLearningRate() {
		return tuningLearningRate;
	}
	
	/**
	 * Learning rate in supervised training phase.
	 */
	public void setTuningLearningRate(double tuningLearningRate) {
		this.tuningLearningRate = tuningLearningRate;
	}
	
	/**
	 * Number of epochs (rounds) in supervised training phase.
	 */
	public int getTuningEpochs() {
		return tuningEpochs;
	}
	
	/**
	 * Number of epochs (rounds) in supervised training phase.
	 */
	public void setTuningEpochs(int tuningEpochs) {
		this.tuningEpochs = tuningEpochs;
	}

	/**
	 * Level of noise in denoising auto encoders.
	 */
	public double getNoiseLevel() {
		return noiseLevel;
	}

	/**
	 * Level of noise in denoising auto encoders.
	 */
	public void setNoiseLevel(double noiseLevel) {
		// DenoisingAutoencoder.train keeps each nonzero input with probability 1 - noiseLevel, so
		// the default 0.1 keeps it with 0.9.
		this.noiseLevel = noiseLevel;
	}

	/**
	 * Add some steps for supervised check in pretraining. <code>false</code> by default.
	 */
	public boolean isUsesupervisedcheck() {
		return usesupervisedcheck;
	}

	/**
	 * Add some steps for supervised check in pretraining. <code>false</code> by default.
	 */
	public void setUsesupervisedcheck(boolean usesupervisedcheck) {
		this.usesupervisedcheck = usesupervisedcheck;
	}

	/**
	 * Stop the training process after a maximum of many minutes.
	 */
	public long getStopafterminutes() {
		// Default 24*60 = 1440 minutes, one day.
		return stopafterminutes;
	}
	
	/**
	 * Stop the training process after a maximum of many minutes.
	 */
	public void setStopafterminutes(long stopafterminutes) {
		this.stopafterminutes = stopafterminutes;
	}
	
	/**
	 * How often should we observe the training performance before we stop.
	 */
	public int getStopafterroundwithoutimprovment() {
		// Default 200 rounds, the same as startTestAfterRounds.
		return stopafterroundwithoutimprovment;
	}
	
	/**
	 * How often should we observe the training performance before we stop.
	 */
	public void setStopafterroundwithoutimprovment(
			int stopafterroundwithoutimprovment) {
		this.stopafterroundwithoutimprovment = stopafterroundwithoutimprovment;
	}

	/**
	 * After this amount of roungs the training measurement starts.
	 */
	public int getStartTestAfterRounds() {
		return startTestAfterRounds;
	}

	/**
	 * After this amount of roungs the training measurement starts.
	 */
	public void setStartTestAfterRounds(int startTestAfterRounds) {
		this.startTestAfterRounds = startTestAfterRounds;
	}

	/**
	 * Shall the reference quality mark the start of the rounds without improvement? <code>false</code> by default.
	 */
	public boolean isUseReferenceAsStartForStopRounds() {
		return useReferenceAsStartForStopRounds;
	}

	/**
	 * Shall the reference quality mark the start of the rounds without improvement? <code>false</code> by default.
	 */
	public void setUseReferenceAsStartForStopRounds(boolean useReferenceAsStartForStopRounds) {
		this.useReferenceAsStartForStopRounds = useReferenceAsStartForStopRounds;
	}

	/**
	 * Increase round number when going deeper. <code>false</code> by default.
	 */
	public boolean isIncreaseRoundsPerLayer() {
		return increaseRoundsPerLayer;
	}

	/**
	 * Increase round number when going deeper. <code>false</code> by default.
	 */
	public void setIncreaseRoundsPerLayer(boolean increaseRoundsPerLayer) {
		this.increaseRoundsPerLayer = increaseRoundsPerLayer;
	}

	public double getSquareError() {
		return squareError;
	}

	public void setSquareError(double squareError) {
		this.squareError = squareError;
	}
	
	
	
	

}

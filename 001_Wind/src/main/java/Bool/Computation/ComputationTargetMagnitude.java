package Bool.Computation;

/**
 * Different Magnitudes for targets for computation. It is stored as dynamic
 * properties into the Points of BDD Marks.
 */
public enum ComputationTargetMagnitude implements ComputationAttribute {
	/** Compute Probabilities. */
	PR,
	/** Compute Upper Contribution Fussel-Vesely. */
	UFI,
	/** Compute Critical Contribution Fussel-Vesely. */
	CFI,
	/** Compute Reduction Achievement Worth. */
	R,
	/** Compute Increase Failure Worth. */
	F;

	/**
	 * The attribute is the constant name itself, so ComputationAttribute.valueOf("UFI") returns
	 * UFI.
	 */
	@Override
	public String getAttribute() {
		return name();
	}
}

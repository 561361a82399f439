package Bool.Computation;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

/**
 * Different targets for computation.
 */
public enum ComputationTarget implements EnumWithDesc, ComputationAttribute {

	/** Compute probabilities for all nodes. */
	TARGET_ALL("DLG_DATABOX_TARGET_ALLNODES", 0, null),
	/** Compute probabilities for the roots of the fault-trees. */
	TARGET_ROOT("DLG_DATABOX_TARGET_TOP", 1, "isroot_GRIF"),
	/** Compute probabilities for the selected nodes. */
	TARGET_SELECTED("DLG_DATABOX_TARGET_SELNODE", 2, "Selected_GRIF"),
	/** Compute probabilities for Observers. */
	TARGET_OBSERVED("DLG_DATABOX_TARGET_OBSERVED", 3, "Observed_GRIF", "Observed"),
	/** Compute probabilities for second roots of the fault-trees. */
	TARGET_ROOT_2("DLG_DATABOX_TARGET_ROOT_2", 4, "isroot2_GRIF"),
	/** Compute time spent for Observers. */
	TARGET_OBSERVED_TIME_SPENT("DLG_DATABOX_TARGET_OBSERVED_TIME_SPENT", 5, "ObservedTimeSpent_GRIF",
			"ObservedTimeSpent"),
	/** Compute number of cuts for Observers. */
	TARGET_OBSERVED_CUTS("DLG_DATABOX_TARGET_OBSERVED_CUTS", 6, "ObservedCuts_GRIF", "ObservedCuts"),
	/** Compute probabilities for automatic node types. */
	TARGET_AUTO("DLG_DATABOX_TARGET_AUTO", 7, null);

	/** Key used to get the label name of command */
	private String _keyName;
	/** Value used to know possible configuration parameters */
	private long _optVal;
	/** Special attribute associated with the target. */
	private String _attribute;
	/** Name of the dynamic property to get the target. */
	private String _propName;

	/**
	 * Constructor for Target.
	 *
	 * @param keyName
	 *            the key name for resources.
	 * @param optVal
	 *            value in option file.
	 * @param magnitude
	 *            the special attribute
	 */
	private ComputationTarget(String keyName, long optVal, String magnitude) {
		// This form leaves _propName null, which makes isATargetOnObservable false. Only the
		// observer targets go through the four-argument constructor.
		_keyName = keyName;
		_optVal = optVal;
		_attribute = magnitude;
	}

	/**
	 * Constructor for Target.
	 *
	 * @param keyName
	 *            the key name for resources.
	 * @param optVal
	 *            value in option file.
	 * @param magnitude
	 *            the special attribute
	 * @param propName
	 *            a property name.
	 */
	private ComputationTarget(String keyName, long optVal, String magnitude, String propName) {
		this(keyName, optVal, magnitude);
		_propName = propName;
	}

	/**
	 * @return A label of command.
	 */
	@Override
	public String getDesc() {
		return ResCvt.getString(_keyName);
	}

	/**
	 * @return the values of this enumeration.
	 */
	@Override
	public EnumWithDesc[] getValues() {
		return ComputationTarget.values();
	}

	/**
	 * @return the value for option file.
	 */
	public long getOptionValue() {
		return _optVal;
	}

	/**
	 * @return the Special attribute associated with the Target.
	 */
	@Override
	public String getAttribute() {
		// TARGET_ALL and TARGET_AUTO return null here, so ComputationAttribute.valueOf never
		// resolves to them.
		return _attribute;
	}

	/**
	 * @return the name of the property to get the Target.
	 */
	public String getPropertyName() {
		return _propName;
	}

	/**
	 * @return true if this target is on observables.
	 */
	public boolean isATargetOnObservable() {
		// True only for TARGET_OBSERVED, TARGET_OBSERVED_TIME_SPENT and TARGET_OBSERVED_CUTS, the
		// constants given a property name.
		return _propName != null;
	}

	/**
	 * Returns The Target corresponding to given value.
	 * 
	 * @param optVal
	 *            the value.
	 * @return The Target corresponding to given value.
	 */
	public static ComputationTarget getTarget(long optVal) {
		// Option values 0 to 7 are distinct, so at most one constant matches. An unknown value,
		// such as 42, falls back to TARGET_ROOT instead of failing.
		for (ComputationTarget tgt : ComputationTarget.values()) {
			if (tgt.getOptionValue() == optVal) {
				return tgt;
			}
		}
		return TARGET_ROOT;
	}

}

package Bool.Computation;

import java.util.List;

/**
 * Attributes of computation
 */
public interface ComputationAttribute {

	/** List of enum implementing ComputationAttribute */
	public static final List<Class<? extends ComputationAttribute>> ATTRIBUTES = List.of(ComputationTarget.class,
			ComputationTargetMagnitude.class);

	/** @return the Attribute */
	public String getAttribute();

	/**
	 * Returns the special attribute for the given value.
	 * 
	 * @param attribute
	 * @return the attribute
	 */
	static ComputationAttribute valueOf(String attribute) {
		// Searches the enums in ATTRIBUTES in their listed order and returns the first constant
		// whose attribute equals the string, or null if none does. The argument must not be null.
		// Constants with a null attribute never match.
		for (Class<? extends ComputationAttribute> computationAttributeClass : ATTRIBUTES) {
			for (ComputationAttribute computationTarget : computationAttributeClass.getEnumConstants()) {
				if (attribute.equals(computationTarget.getAttribute())) {
					return computationTarget;
				}
			}
		}
		return null;
	}
}

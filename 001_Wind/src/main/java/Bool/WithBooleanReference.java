package Bool;

/**
 * A logical that may take its truth from another one (its boolean reference, property "Boolref").
 */
public interface WithBooleanReference {

	int getDataType();

	/** The logical referred to, null when none. */
	default BooleanReference getBooleanReference() {
		return BooleanReferenceUtils.getBooleanReference(this);
	}

	/** True when this logical may hold a reference now; otherwise the reason is added to msg. */
	default boolean isReferenceAllowed(StringBuffer msg) {
		return true;
	}

	/** True when this logical may refer to a logical of its own type. */
	default boolean isReferenceSameTypeAllowed(BooleanReference ref) {
		return false;
	}
}

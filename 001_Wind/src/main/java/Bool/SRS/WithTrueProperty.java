package Bool.SRS;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.WithBooleanReference;

import Cvt.Logical.Logical;

/**
 * A logical whose properties are those of the logical it refers to (its boolean reference, at the
 * end of the chain), when it has one.
 */
public interface WithTrueProperty {

	/** The property of the referenced logical, or the own property without reference. */
	default Object getTrueProperty(String key) {
		if (this instanceof WithBooleanReference wbr) {
			BooleanReference ref = BooleanReferenceUtils.getTrueBooleanReference(wbr);
			if (ref instanceof Logical log) {
				return log.getProperty(key);
			}
		}
		return ((Logical) this).getProperty(key);
	}
}

package Bool.Doc;

import Cvt.Logical.Logical;

/**
 * This interface describes a {@link Cvt.Logical.Logical} that can be initiator of a common cause failure.
 * It defines a {@link #PROP_INITITOR} that is used as a boolean property.<br>
 */
public interface WithInitiator {

    /**
     * The property name telling whether the LogCst is an initiator.
     */
    String PROP_INITITOR = "Initiator";

    /**
     * Returns true if this LogCst is an initiator.
     */
    default boolean isInitiator() {
        // Implementers must also be Logical, or this cast throws ClassCastException.
        Logical log = (Logical) this;
        return (log.isBoolProperty(PROP_INITITOR));
    }

    /**
     * Returns true if the Initiator symbol must be drawned on the node this "initiator".
     */
    default boolean drawAsInitiator() {
        // Can be overridden apart from isInitiator; by default the symbol follows the property.
        return isInitiator();
    }
}

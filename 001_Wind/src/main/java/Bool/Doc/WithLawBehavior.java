package Bool.Doc;

import Cvt.Logical.Logical;

public interface WithLawBehavior {
    /**
     * Property used by the {@link BoolLogCst} to desactivate the failure law
     */
    String PROPERTY_BEHAVIOR = "Behavior";

    /**
     *
     * @return True is the algebraic calculation of the node should be forced to False.
     */
    default boolean isForcedToFalse() {
        // Implementers must be Logical, or the cast throws ClassCastException; an unset property
        // gives false.
        return ((Logical) this).<ComputeBehavior>getProperty(PROPERTY_BEHAVIOR) == ComputeBehavior.FALSE;
    }

    /**
     *
     * @return the opposite of {@link #isForced()}
     */
    default boolean isNotForced() {
        return !isForced();
    }

    /**
     *
     * @return True is the algebraic calculation of the node should be forced to False or True.
     * @see #isForcedToFalse()
     */
    default boolean isForced() {
        // Any other behavior value, including an unset property, counts as not forced.
        return (((Logical) this).<ComputeBehavior>getProperty(PROPERTY_BEHAVIOR) == ComputeBehavior.FALSE ||
                ((Logical) this).<ComputeBehavior>getProperty(PROPERTY_BEHAVIOR) == ComputeBehavior.TRUE);
    }
}

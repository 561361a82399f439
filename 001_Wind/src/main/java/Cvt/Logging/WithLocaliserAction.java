package Cvt.Logging;

import Cvt.Action.GrifAbstractAction;

/** Origine de message fournissant une action de localisation.
 */
public interface WithLocaliserAction {
    /**
     * May return null. Such origins add no action button.
     */
    GrifAbstractAction getLocaliserAction();
}

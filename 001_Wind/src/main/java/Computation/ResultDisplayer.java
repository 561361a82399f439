package Computation;

import Computation.Case.CaseAnalysis;

import Cvt.Document;

import Util.Action.Action;

import java.awt.Window;

/**
 * Displays the results of an action launched by the <tt>ComputeManager</tt>.
 * Can manage the case where an action can't be computed.
 * 
 */
public interface ResultDisplayer
{

    /**
     * Displays the results of a CA computation.
     * @param parent parent component for connecting parent dialog with this dialog
     * @param action computation action
     * @return result code of the display
     */
    long showResult(Window parent, Action action);

    /**
     * Is the CA can be displayed from this action.
     * @param action computation action
     * @param actionStatus status of the action
     * @return true if the results can be displayed
     */
    public boolean isDisplayable(Action action, ComputeDriver.ActionStatus actionStatus);

    /**
     * Returns the document of the CA choose by the user
     */
    Document getDocument();

    /**
     * Returns the CA to compute.
     * @return the CA to compute
     */
    CaseAnalysis getCA();

    /**
     * Returns the destination CA.
     * @return the destination CA
     */
    CaseAnalysis getCADest();
}

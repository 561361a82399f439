/*
 * Shows the result box of a computed case analysis for a finished action and lets subclasses act
 * after the dialog. The fields come from the constructor or from init. Init must run before
 * isDisplayable or showResult, since both read those fields.
 */
package Computation;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.CAResultBox;

import Cvt.Document;

import Util.Action.Action;

import java.awt.Window;

/**
 * Default implementation of a ResultDisplayer. Shows the result box of the
 * case analysis; failed actions are not displayable.
 */
public class DefaultResultDisplayer implements ResultDisplayer
{

    private Document _doc;
    private CaseAnalysis _ca;
    private CaseAnalysis _defaultDest;

    public DefaultResultDisplayer(Document doc, CaseAnalysis ca, CaseAnalysis defaultDest) {
        init(doc, ca, defaultDest);
    }

    public DefaultResultDisplayer() {

    }

    public void init(Document doc, CaseAnalysis ca, CaseAnalysis defaultDest) {
        this._doc = doc;
        this._ca = ca;
        this._defaultDest = defaultDest;
    }

    @Override
    public boolean isDisplayable(Action action, ComputeDriver.ActionStatus status)
    {
        // Results are hidden for cases of type "temp" and for failed actions; any other status
        // counts as displayable.
        return !"temp".equals(_ca.getCAType()) && !status.equals(ComputeDriver.ActionStatus.FAILED);
    }

    /**
     * Decides whether the destination case may be shown instead of the computed one. No
     * destination computation gives false. No computed-case computation falls back to the action's
     * outcome. Otherwise both computation markers must compare equal.
     */
    protected boolean canDisplayCADestFromComputeManager(Action action)
    {
        // the destination case analysis is displayable when it holds the same computation as the computed one
        if (getCADest().getLastComputing() == null)
        {
            return false;
        }
        else if (getCA().getLastComputing() == null)
        {
            return action.isResultOK();
        }
        return (getCA().getLastComputing().compareTo(getCADest().getLastComputing()) == 0);
    }

    @Override
    public long showResult(Window parent, Action action)
    {
        CAResultBox box = _ca.getResultBox(parent, _doc);
        box.setType(2);
        box.setSaveLocation(_defaultDest);
        box.showOtherButton(action.isFinished());
        box.setLocationRelativeToOthers(CAResultBox.class);
        // A dialog closed without confirmation gives -1; otherwise the subclass hook decides the
        // returned code.
        if (!box.DoModal())
        {
            return -1;
        }
        return continueAction(box);
    }

    protected long continueAction(CAResultBox box)
    {
        return 0L;
    }

    @Override
    public Document getDocument()
    {
        return _doc;
    }

    @Override
    public CaseAnalysis getCA()
    {
        return _ca;
    }

    @Override
    public CaseAnalysis getCADest()
    {
        return _defaultDest;
    }
}

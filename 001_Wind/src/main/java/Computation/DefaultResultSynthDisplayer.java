/*
 * Opens the synthesis results without blocking, using the destination case when it holds the same
 * computation, else the computed case; it always returns 0.
 */
package Computation;

import Computation.Case.CaseAnalysis;

import Util.Action.Action;

import java.awt.Window;

/**
 * Result displayer showing the synthesis results of the case analysis.
 */
public class DefaultResultSynthDisplayer extends DefaultResultDisplayer
{
    @Override
    public long showResult(Window parent, Action action)
    {
        CaseAnalysis ca = canDisplayCADestFromComputeManager(action) ? getCADest() : getCA();
        CmdShowSynthesisResults cmd = new CmdShowSynthesisResults(parent, getDocument(), ca);
        cmd.setModal(false);
        cmd.firstdo();
        return 0L;
    }
}

/*
 * An assertion step for simulation logs whose only expression is the "expr" property. compile
 * returns that expression, or an empty list when it is not set. Editing goes through a modal
 * dialog built on WPanelEditAssertAction, which is seeded with the expression text and the
 * description.
 */
package Wind.Simul.SimulLog;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.SimulLog.Asserts.AssertAction;
import Petri12.SimulLog.SimulActionWithParam;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class WAssertAction extends AssertAction {

    public WAssertAction() {
        this(false);
    }

    public WAssertAction(boolean negate) {
        super(negate);
    }

    @Override
    public WAssertAction clone() {
        // The copy starts from the non-negated constructor and then takes its state from
        // copy(this).
        WAssertAction clone = new WAssertAction();
        clone.copy(this);
        return clone;
    }

    @Override
    public List<FormatLogicals> compile(Document doc, Logical log) {
        List<FormatLogicals> exprs = new ArrayList<>();
        FormatLogicals fl = getFLProperty("expr");
        if (fl != null)
            exprs.add(fl);
        return exprs;
    }

    @Override
    protected SimulActionWithParam createOrEditAction(JComponent source, Document doc, CmdArray cmds, Logical logical, SimulActionWithParam action) {
        WPanelEditAssertAction panel = new WPanelEditAssertAction();
        panel.mng = doc.getLogicalManager();
        panel.cmds = cmds;
        panel.assertion = action.getFLProperty("expr").getFormatedText();
        panel.desc = (String) action.getProperty("desc");
        DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(source), panel);
        // Cancelling returns null and leaves the action's properties as they were. Otherwise the
        // edited text becomes a new expression and the description is replaced.
        if (!box.DoModal())
            return null;
        action.setProperty("expr", new FormatLogicals(panel.assertion));
        action.setProperty("desc", panel.desc);
        return action;
    }
}

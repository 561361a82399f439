/*
 * A simulation-log step that runs one transition named by the "tr" expression. compile returns
 * just that expression. createOrEditAction edits it, along with the description, in a modal
 * WPanelEditRunTrAction dialog.
 */
package Wind.Simul.SimulLog;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.SimulLog.Actions.RunTrAction;
import Petri12.SimulLog.SimulActionWithParam;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class WRunTrAction extends RunTrAction {
    public WRunTrAction() {
        super();
    }

    @Override
    public WRunTrAction clone() {
        WRunTrAction clone = new WRunTrAction();
        clone.copy(this);
        return clone;
    }

    
    @Override
    public List<FormatLogicals> compile(Document doc, Logical log) {
        List<FormatLogicals> exprs = new ArrayList<>();
        exprs.add(getFLProperty("tr"));
        return exprs;
    }

    @Override
    protected SimulActionWithParam createOrEditAction(JComponent source, Document doc, CmdArray cmds, Logical logical, SimulActionWithParam action) {
        WPanelEditRunTrAction panel = new WPanelEditRunTrAction();
        panel.mng = doc.getLogicalManager();
        panel.log = logical;
        panel.desc = (String) action.getProperty("desc");
        // The action must already carry a "tr" expression here, since its text seeds the panel.
        panel.trans = action.getFLProperty("tr").getFormatedText();
        DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(source), panel);
        // Cancelling returns null and leaves the action as it was. On confirmation, both
        // properties are replaced, with the transition text wrapped in a new FormatLogicals.
        if (!box.DoModal())
            return null;
        action.setProperty("desc", panel.desc);
        action.setProperty("tr", new FormatLogicals(panel.trans));
        return action;
    }
}

/*
 * A run-next step for simulation logs, holding a description, a withAssert flag and a transition
 * expression "tr". compile returns a list with that one expression. createOrEditAction edits all
 * three values in a modal WPanelEditRunNextAction dialog and writes them back only on
 * confirmation.
 */
package Wind.Simul.SimulLog;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.SimulLog.Actions.RunNextSimulAction;
import Petri12.SimulLog.SimulActionWithParam;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class WRunNextSimulAction extends RunNextSimulAction {
    public WRunNextSimulAction() {
        super();
    }

    @Override
    public WRunNextSimulAction clone() {
        WRunNextSimulAction clone = new WRunNextSimulAction();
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
    protected SimulActionWithParam createOrEditAction(JComponent source, Document doc, CmdArray cmds, Logical logical,
            SimulActionWithParam action) {
        WPanelEditRunNextAction panel = new WPanelEditRunNextAction();
        panel.mng = doc.getLogicalManager();
        panel.log = logical;
        panel.desc = (String) action.getProperty("desc");
        panel.withAssert = action.getBoolProperty("withAssert");
        // The action must already hold a "tr" expression, possibly empty, because its text seeds
        // the panel before the dialog opens.
        panel.trans = action.getFLProperty("tr").getFormatedText();

        DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(source), panel);
        if (!box.DoModal()) // pas d'action de l'utilisateur
            return null;
        boolean withAssert = panel.withAssert;
        action.setProperty("withAssert", new CvtBool(withAssert));
        action.setProperty("desc", panel.desc);
        // With withAssert off, "tr" is reset to an empty expression, so a transition typed earlier
        // is dropped. For example, unchecking the box saves "" whatever the field showed.
        if (withAssert)
            action.setProperty("tr", new FormatLogicals(panel.trans));
        else
            action.setProperty("tr", new FormatLogicals(""));
        return action;
    }
}

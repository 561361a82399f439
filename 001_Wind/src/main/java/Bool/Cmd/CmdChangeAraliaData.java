package Bool.Cmd;

import Bool.AraliaOptions;
import Bool.BoxAraliaData;
import Bool.Doc.BooleanManager;
import Bool.Doc.DagVariable;

import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Cmd.CmdWithCmds;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import SIL.Doc.SLogComponent;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Edits the options of the computations of the boolean model of the document in their box; the
 * variables selected in the current page are the selected targets.
 */
public class CmdChangeAraliaData extends CmdWithCmds {

	public CmdChangeAraliaData(Document doc) {
		super(doc);
	}

	/** The variables of the DAG selected in the current page (the kept selection when there is one). */
	public static Collection<DagVariable> getSelectedDagVariable(Document doc) {
		List<ToolGraph> graphs = doc.getGraphicManager().getKeptSelection();
		if (graphs == null || graphs.isEmpty()) {
			graphs = doc.getGraphicManager().getSelectedGraphs(doc.getCurrentPage());
		}
		Collection<DagVariable> vars = new ArrayList<>();
		for (ToolGraph tg : graphs) {
			Logical log = doc.getMediator().getLogical(tg);
			if (log instanceof DagVariable dv && !vars.contains(dv)) {
				vars.add(dv);
			}
		}
		return vars;
	}

	@Override
	public void firstdo() {
		withoutEffect = true;
		OptionsTools opts = _doc.getDocOptions().clone();
		AraliaOptions.setTargetsSelected(opts, getSelectedDagVariable(_doc));
		Component parent = getComponent();
		BoxAraliaData box = new BoxAraliaData(parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
		box.setOptAralia(opts);
		DataManager mng = _doc.getLogicalManager();
		box.setMng(mng);
		if (mng instanceof BooleanManager boolMng) {
			box.setTargetList(boolMng.getComputeHelper().getTargets());
		}
		box.setDisplayProductMode(mng.size(52) > 0 || mng.size(SLogComponent.DATA_TYPE) > 0);
		if (!box.DoModal()) {
			return;
		}
		run(new CmdChgOptionDoc(_doc, opts));
		withoutEffect = _cmds.noEffect();
	}
}

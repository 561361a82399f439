/*
 * Creates one chart to the right of the selected graphics, with one curve for each selected DAG
 * variable that has a variable name, and each curve shows the chosen magnitude for that variable.
 * The chart itself is created by a CmdCreateLogicalUtil built in firstdo, and undo and redo only
 * forward to that command.
 */
package Bool.Cmd;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.CourbeBDD;
import Bool.Doc.DagVariable;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds a chart beside the selected nodes showing a magnitude over time (probability, frequency...)
 * of each of them in the displayed case of the result bank.
 */
public class CmdCreateToolCourbeForSelection extends AbstractContextualCommand {

	/**
	 * Horizontal distance between the right edge of the selection and the left of the new chart.
	 */
	private static final double GAP = 20;

	/**
	 * Magnitude drawn by every curve and used as the chart title; it defaults to probability and
	 * setComputeType must be called before firstdo to change it.
	 */
	private BDDComputeTypes _type = BDDComputeTypes.PR;
	private CmdCreateLogicalUtil _cmd;

	public CmdCreateToolCourbeForSelection(Document doc) {
		super(doc);
	}

	public void setComputeType(BDDComputeTypes type) {
		_type = type;
	}

	@Override
	public void firstdo() {
		List<DagVariable> vars = new ArrayList<>();
		// Only DAG variables with a name get a curve, since each curve is built from that name.
		for (Logical log : getSelectedLogs()) {
			if (log instanceof DagVariable dv && dv.getVariableName() != null) {
				vars.add(dv);
			}
		}
		// With nothing to plot, the command is marked without effect and no chart is created.
		if (vars.isEmpty()) {
			withoutEffect = true;
			return;
		}
		// Union of the bounds of all selected graphics. For example, boxes spanning x 0..100 and
		// 150..200 give maxX 200, so the chart goes at x 220 and at the top of the union.
		Rectangle2D bounds = null;
		for (ToolGraph tg : _graphsList) {
			bounds = bounds == null ? tg.getBounds() : bounds.createUnion(tg.getBounds());
		}
		ToolCourbe tool = new ToolCourbe();
		// With no selected graphic, the chart keeps the default position of a new ToolCourbe.
		if (bounds != null) {
			tool.setCoord(bounds.getMaxX() + GAP, bounds.getMinY());
		}
		_cmd = new CmdCreateLogicalUtil(_doc, tool);
		_cmd.setCurrentPage(_page);
		_cmd.firstdo();
		// The title and curves are set only when the created logical is a chart controller, and
		// fireCourbeDataChanged runs once after all curves are added.
		if (_cmd.getCreatedLog() instanceof CourbeControleur ctrl) {
			ctrl.setTitle(_type.getFunctionName());
			for (DagVariable var : vars) {
				CourbeBDD curve = new CourbeBDD(_type, var.getVariableName());
				curve.setDoc(_doc);
				curve.setLegend(((Logical) var).getDisplayedName());
				ctrl.addData(curve);
			}
			ctrl.fireCourbeDataChanged();
		}
	}

	@Override
	public void undo() {
		_cmd.undo();
	}

	@Override
	public void redo() {
		_cmd.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}

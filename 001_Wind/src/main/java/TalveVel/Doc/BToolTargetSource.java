/*
 * Switches a boolean mark on a bloc as an undoable command. Hovering keeps the graphic under the
 * mouse in _selectGraph; a press goes from the clicked graphic to its source graphic and its
 * logical, flips the property through a command, then refreshes the graphic and every view; a
 * release clears _selectGraph.
 */
package TalveVel.Doc;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGraphAdapter;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Tool marking blocs as sources ("Src") or targets ("Tgt") of the diagram: a click on a bloc (or on
 * a repetition of it) switches its mark.
 */
public class BToolTargetSource extends ToolGraphAdapter {

	private final Appl _appl;
	/**
	 * Name of the boolean property switched, such as BLogBloc.PROP_SRC or BLogBloc.PROP_TGT.
	 */
	private final String _property;

	public BToolTargetSource(Appl appl, String property) {
		_appl = appl;
		_property = property;
	}

	@Override
	public Object clone() {
		return new BToolTargetSource(_appl, _property);
	}

	@Override
	public void onMouseMove(MouseEvent e, Document doc, Graphics g) {
		_selectGraph = doc.getGraphicManager().findToolGraphForSelection(e);
	}

	@Override
	public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
		ToolGraph tg = doc.getGraphicManager().findToolGraphForSelection(e);
		// A repetition of a bloc is replaced by its source, so the mark goes on the bloc itself.
		ToolGraph src = tg instanceof ToolNode node ? node.getSource() : tg;
		Logical log = src == null ? null : doc.getMediator().getLogical(src);
		// No graphic, or one whose logical is not a bloc (connector, link, tag), leaves the press
		// without effect.
		if (!(log instanceof BLogBloc)) {
			return;
		}
		// The new value is the negation of the current one: an unmarked bloc becomes marked, a
		// marked one unmarked.
		Command cmd = new CmdLogChgDataProperty(doc, log, _property, new CvtBool(!log.isBoolProperty(_property)));
		// The change is run once before it is put on the undo stack, so undo reverts a change
		// already made.
		cmd.firstdo();
		doc.addCommandUndo(cmd);
		// Redraws the bloc so its source or target arrow appears or disappears.
		doc.refresh(src);
		_appl.getView().updateAllView();
	}

	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
		_selectGraph = null;
	}
}

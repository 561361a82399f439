package Risk.Cmd;

import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdWithCmds;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a barrier node of the risk study: with a new barrier of its own (its type and mode
 * given), or between two nodes, on the scenario going from the first to the second, using a barrier
 * already made (or a new one when none is given).
 */
public class DCmdCreateBarrier extends CmdWithCmds {

	private final ELogBarrierLaw.BarrierType _type;
	private final BarrierMode _mode;
	private final ToolNode _left;
	private final ToolNode _right;
	private final ELogBarrierLaw _law;
	private boolean _updateView = true;
	private DToolBarrier _created;

	public DCmdCreateBarrier(Document doc, ELogBarrierLaw.BarrierType type, BarrierMode mode) {
		super(doc);
		_type = type;
		_mode = mode;
		_left = null;
		_right = null;
		_law = null;
	}

	public DCmdCreateBarrier(Document doc, ToolNode left, ToolNode right, ELogBarrierLaw law) {
		super(doc);
		_type = ELogBarrierLaw.BarrierType.EXISTING;
		_mode = BarrierMode.BARRIER;
		_left = left;
		_right = right;
		_law = law;
	}

	/** Whether the view is refreshed after the creation. */
	public void setupdateView(boolean updateView) {
		_updateView = updateView;
	}

	@Override
	public void firstdo() {
		_created = new DToolBarrier();
		_created.setParentDoc(_doc);
		_created.setParentPage(_page);
		if (_left != null && _right != null) {
			_created.setCoord((_left.getAlignBounds().getCenterX() + _right.getAlignBounds().getCenterX()) / 2,
					(_left.getAlignBounds().getCenterY() + _right.getAlignBounds().getCenterY()) / 2);
		} else {
			DCmdCreateState.placeUnderGraphs(_created);
		}
		CmdCreateGraph create = new CmdCreateGraph(_doc, _created);
		create.setCurrentPage(_page);
		create.firstdo();
		_cmds.add(create);
		DLogBarrierNode node = (DLogBarrierNode) create.getCreatedLog();
		ELogBarrierLaw law = _law;
		String prop = DLogBarrierNode.PROP_BOOLREF;
		if (law == null) {
			law = new ELogBarrierLaw();
			law.setProperty(ELogBarrierLaw.PROP_BARRIER_TYPE, _type);
			law.setProperty(ELogBarrierLaw.PROP_MODE, _mode);
			_cmds.add(DCmdCreateState.addLogical(_doc, law));
			prop = DLogBarrierNode.PROP_BARRIER_INTERN;
		}
		FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(law, node);
		node.setProperty(prop, fl);
		fl.attachs();
		if (_left != null && _right != null) {
			insertOnScenario();
		}
		if (_updateView) {
			refresh();
		}
	}

	/** The links from the left node to the right one now go through the barrier. */
	private void insertOnScenario() {
		List<ToolLink> between = new ArrayList<>();
		for (ToolGraph tg : _page) {
			if (tg instanceof ToolLink link && link.getSource() == _left && link.getDestination() == _right) {
				between.add(link);
			}
		}
		if (!between.isEmpty()) {
			Command delete = _doc.getDeleteCmd(_page, new ArrayList<>(between));
			delete.firstdo();
			_cmds.add(delete);
		}
		for (ToolNode[] ends : new ToolNode[][] { { _left, _created }, { _created, _right } }) {
			DToolLink link = new DToolLink();
			link.setParentDoc(_doc);
			link.setParentPage(_page);
			CmdCreateLink cmd = new CmdCreateLink(_doc, link, ends[0], ends[1]);
			cmd.setCurrentPage(_page);
			cmd.firstdo();
			_cmds.add(cmd);
		}
	}

	/** The graphic of the barrier made. */
	public DToolBarrier getCreatedBarrier() {
		return _created;
	}

	/** The barrier node made. */
	public DLogBarrierNode getCreatedLog() {
		return (DLogBarrierNode) _doc.getMediator().getLogical(_created);
	}

	@Override
	protected void afterUndoRedo() {
		refresh();
	}
}

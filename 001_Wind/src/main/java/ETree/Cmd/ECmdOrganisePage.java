package ETree.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Res.ResCvt;

import ETree.EApplOptionsCreator;
import ETree.Doc.ELogInitEvt;
import ETree.Doc.EToolColumn;
import ETree.Doc.EToolNode;
import ETree.Doc.EToolSequence;
import ETree.Doc.EToolSequenceColumn;

import Util.EnumWithDesc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lays out the event trees of the page: the scenarios from the initiating events get one row per
 * end of scenario (sequence), under the headers of the columns, separated by the vertical space of
 * the sequences; a node stands in the middle of its branches, in the middle of its column, and the
 * sequences are placed in their column as the option says.
 */
public class ECmdOrganisePage extends Command {

	/** Place of the sequences in their column. */
	public enum SequenceHorizontalALignement implements EnumWithDesc {
		LEFT("GLOBAL_LEFT"), CENTER("GLOBAL_CENTERED"), RIGHT("GLOBAL_RIGHT");

		private final String _key;

		SequenceHorizontalALignement(String key) {
			_key = key;
		}

		@Override
		public String getDesc() {
			return ResCvt.getString(_key);
		}

		@Override
		public EnumWithDesc[] getValues() {
			return values();
		}

		@Override
		public String toString() {
			return getDesc();
		}
	}

	private final Map<ToolGraph, double[]> _moves = new LinkedHashMap<>();
	private final Map<EToolNode, double[]> _places = new LinkedHashMap<>();
	private double _rowY;
	private double _space;

	public ECmdOrganisePage(Document doc) {
		super(doc);
	}

	private List<EToolNode> getNexts(EToolNode node) {
		List<EToolNode> nexts = new ArrayList<>();
		for (ToolGraph tg : _page) {
			if (tg instanceof ToolLink link && link.getSource() == node && link.getDestination() instanceof EToolNode next) {
				nexts.add(next);
			}
		}
		return nexts;
	}

	@Override
	public void firstdo() {
		Object space = _doc.getDocOptions().getProperty(EApplOptionsCreator.K_SEQUENCE, EApplOptionsCreator.VERTICAL_SPACE);
		_space = space instanceof Number n ? n.doubleValue() : 20;
		Object header = _doc.getDocOptions().getProperty(EApplOptionsCreator.K_DISPLAY, EApplOptionsCreator.HEIGHT);
		double top = 10 + (header instanceof Number n ? n.doubleValue() : 30);
		for (ToolGraph tg : _page) {
			if (tg instanceof EToolColumn col) {
				top = Math.max(top, col.getHeaderBottom());
			}
		}
		_rowY = top + _space;
		for (ToolGraph tg : new ArrayList<>(_page)) {
			if (tg instanceof EToolNode node && _doc.getMediator().getLogical(tg) instanceof ELogInitEvt) {
				place(node, new HashSet<>());
			}
		}
		for (Map.Entry<EToolNode, double[]> e : _places.entrySet()) {
			EToolNode node = e.getKey();
			double x = columnX(node);
			double dx = x - node.getX(), dy = e.getValue()[0] - node.getHeight() / 2 - node.getY();
			if (Math.abs(dx) > 0.5 || Math.abs(dy) > 0.5) {
				_moves.put(node, new double[] { dx, dy });
			}
		}
		if (_moves.isEmpty()) {
			withoutEffect = true;
			return;
		}
		move(1);
	}

	/** Places the sub tree of the node; its middle height. */
	private double place(EToolNode node, Set<EToolNode> path) {
		double[] known = _places.get(node);
		if (known != null || !path.add(node)) {
			return known == null ? node.getY() + node.getHeight() / 2 : known[0];
		}
		List<EToolNode> nexts = getNexts(node);
		double y;
		if (nexts.isEmpty()) {
			y = _rowY + node.getHeight() / 2;
			_rowY += node.getHeight() + _space;
		} else {
			double first = Double.NaN, last = 0;
			for (EToolNode next : nexts) {
				last = place(next, path);
				first = Double.isNaN(first) ? last : first;
			}
			y = (first + last) / 2;
		}
		path.remove(node);
		_places.put(node, new double[] { y });
		return y;
	}

	/** Left of the node in its column (as the option says for the sequences), its own left out of any column. */
	private double columnX(EToolNode node) {
		EToolColumn col = EToolColumn.getColumnOf(node, EToolColumn.class);
		if (col == null) {
			return node.getX();
		}
		if (node instanceof EToolSequence && col instanceof EToolSequenceColumn) {
			Object opt = _doc.getDocOptions().getProperty(EApplOptionsCreator.K_SEQUENCE, EApplOptionsCreator.POSITION);
			SequenceHorizontalALignement align = opt == null ? SequenceHorizontalALignement.LEFT : SequenceHorizontalALignement.valueOf(opt.toString());
			double margin = EToolSequenceColumn.MARGE_INSIDE_COL;
			return switch (align) {
			case LEFT -> col.getX() + margin;
			case RIGHT -> col.getX() + col.getWidth() - margin - node.getWidth();
			case CENTER -> col.getX() + (col.getWidth() - node.getWidth()) / 2;
			};
		}
		return col.getX() + (col.getWidth() - node.getWidth()) / 2;
	}

	/** Moves the graphs forward (1) or back (-1). */
	private void move(int way) {
		for (Map.Entry<ToolGraph, double[]> e : _moves.entrySet()) {
			addClipArea(e.getKey());
			e.getKey().translate(way * e.getValue()[0], way * e.getValue()[1], true);
			addClipArea(e.getKey());
		}
		for (ToolGraph tg : _page) {
			if (tg instanceof ToolLink || tg instanceof EToolColumn) {
				tg.updateRessources(null);
				addClipArea(tg);
			}
		}
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		move(-1);
	}

	@Override
	public void redo() {
		move(1);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}

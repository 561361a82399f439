package Tree.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Document;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lays out the fault trees of the page from top to bottom: each gate is centred above its inputs,
 * the inputs of a gate side by side. The trees holding the graphs given (all the trees of the page
 * when none is given) are laid out, each centred on its root, moved right as far as it takes to stay
 * on the page.
 */
public class TCmdOrganisePage extends AbstractContextualCommand {

	private static final double SPACING_X = 20, SPACING_Y = 50;

	/** Move of each graph laid out. */
	private final Map<ToolGraph, double[]> _moves = new LinkedHashMap<>();
	private Map<ToolGraph, List<ToolGraph>> _children;

	public TCmdOrganisePage(Document doc) {
		super(doc);
	}

	/** The graph moved for a node: the node or the top glue holding it. */
	private static ToolGraph unitOf(ToolGraph tg) {
		return tg.isInGlue() ? tg.getGlue().getTopGlue() : tg;
	}

	@Override
	public void firstdo() {
		Set<ToolGraph> units = new LinkedHashSet<>();
		for (ToolGraph tg : _page) {
			if (tg instanceof ToolNode || tg instanceof ToolGlue) {
				units.add(unitOf(tg));
			}
		}
		_children = new LinkedHashMap<>();
		Map<ToolGraph, ToolGraph> parent = new LinkedHashMap<>();
		for (ToolGraph u : units) {
			_children.put(u, new ArrayList<>());
		}
		for (ToolGraph tg : _page) {
			if (tg instanceof ToolLink link && link.getSource() != null && link.getDestination() != null) {
				ToolGraph src = unitOf(link.getSource()), dst = unitOf(link.getDestination());
				if (src != dst && units.contains(src) && units.contains(dst) && !parent.containsKey(dst)) {
					parent.put(dst, src);
					_children.get(src).add(dst);
				}
			}
		}
		Set<ToolGraph> roots = new LinkedHashSet<>();
		Collection<ToolGraph> wanted = _graphsList.isEmpty() ? units : _graphsList;
		for (ToolGraph tg : wanted) {
			ToolGraph root = unitOf(tg);
			Set<ToolGraph> seen = new HashSet<>();
			while (parent.containsKey(root) && seen.add(root)) {
				root = parent.get(root);
			}
			if (units.contains(root)) {
				roots.add(root);
			}
		}
		for (ToolGraph root : roots) {
			Rectangle2D b = root.getAlignBounds();
			place(root, Math.max(0, b.getX() + b.getWidth() / 2 - width(root, new HashSet<>()) / 2), b.getY(), new HashSet<>());
		}
		if (_moves.isEmpty()) {
			withoutEffect = true;
			return;
		}
		move(1);
	}

	/** Width taken by the sub tree of the unit. */
	private double width(ToolGraph u, Set<ToolGraph> path) {
		if (!path.add(u)) {
			return 0;
		}
		double w = -SPACING_X;
		for (ToolGraph child : _children.get(u)) {
			w += width(child, path) + SPACING_X;
		}
		path.remove(u);
		return Math.max(u.getAlignBounds().getWidth(), w);
	}

	/** Places the sub tree of the unit in the band starting at x, the unit at the height y. */
	private void place(ToolGraph u, double x, double y, Set<ToolGraph> path) {
		if (!path.add(u)) {
			return;
		}
		double w = width(u, new HashSet<>());
		Rectangle2D b = u.getAlignBounds();
		double dx = x + (w - b.getWidth()) / 2 - b.getX(), dy = y - b.getY();
		if (Math.abs(dx) > 0.5 || Math.abs(dy) > 0.5) {
			_moves.put(u, new double[] { dx, dy });
		}
		double childX = x + (w - childrenWidth(u, path)) / 2;
		double childY = y + u.getBounds(true).getHeight() + SPACING_Y;
		for (ToolGraph child : _children.get(u)) {
			if (!path.contains(child)) {
				place(child, childX, childY, path);
				childX += width(child, new HashSet<>()) + SPACING_X;
			}
		}
	}

	private double childrenWidth(ToolGraph u, Set<ToolGraph> path) {
		double w = -SPACING_X;
		for (ToolGraph child : _children.get(u)) {
			if (!path.contains(child)) {
				w += width(child, new HashSet<>()) + SPACING_X;
			}
		}
		return Math.max(0, w);
	}

	/** Moves the graphs forward (1) or back (-1). */
	private void move(int way) {
		for (Map.Entry<ToolGraph, double[]> e : _moves.entrySet()) {
			addClipArea(e.getKey());
			e.getKey().translate(way * e.getValue()[0], way * e.getValue()[1], true);
			addClipArea(e.getKey());
		}
		for (ToolGraph tg : _page) {
			if (tg instanceof ToolLink) {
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

package Cvt.Bloc;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lays out a block diagram from left to right: each node (or glued set of graphs) goes in the
 * column following the furthest of its predecessors, the columns being stacked from the top. The
 * whole page is laid out, or its selection only; the diagram keeps its upper-left corner.
 */
public class CmdOrganiseBlocPage extends Command
{
	private static final double SPACING_X = 60, SPACING_Y = 30;

	private final boolean _onSelection;
	/** Move of each graph laid out. */
	private final Map<ToolGraph, double[]> _moves = new LinkedHashMap<>();

	public CmdOrganiseBlocPage(Document doc)
	{
		this(doc, false);
	}

	public CmdOrganiseBlocPage(Document doc, boolean onSelection)
	{
		super(doc);
		_onSelection = onSelection;
	}

	/** The graph moved for a node: the node or the top glue holding it. */
	private static ToolGraph unitOf(ToolGraph tg)
	{
		return tg.isInGlue() ? tg.getGlue().getTopGlue() : tg;
	}

	@Override
	public void firstdo()
	{
		Collection<ToolGraph> tgs = _onSelection ? _page.getSelectedGraphs() : _page;
		Set<ToolGraph> units = new LinkedHashSet<>();
		for (ToolGraph tg : tgs)
			if (tg instanceof ToolNode || tg instanceof ToolGlue)
				units.add(unitOf(tg));
		Map<ToolGraph, List<ToolGraph>> preds = new HashMap<>();
		for (ToolGraph u : units)
			preds.put(u, new ArrayList<>());
		for (ToolGraph tg : _page)
			if (tg instanceof ToolLink link && link.getSource() != null && link.getDestination() != null)
			{
				ToolGraph src = unitOf(link.getSource()), dst = unitOf(link.getDestination());
				if (src != dst && units.contains(src) && units.contains(dst))
					preds.get(dst).add(src);
			}
		// Column: longest path from a node without predecessor (a loop is cut where it is entered).
		Map<ToolGraph, Integer> columns = new LinkedHashMap<>();
		for (ToolGraph u : units)
			column(u, preds, columns, new LinkedHashSet<>());
		if (units.isEmpty())
		{
			withoutEffect = true;
			return;
		}
		Rectangle2D all = null;
		for (ToolGraph u : units)
		{
			Rectangle2D b = u.getAlignBounds();
			if (all == null)
				all = (Rectangle2D) b.clone();
			else
				all.add(b);
		}
		int nbCols = columns.values().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
		double x = all.getX();
		for (int c = 0; c < nbCols; c++)
		{
			double y = all.getY(), width = 0;
			for (Map.Entry<ToolGraph, Integer> e : columns.entrySet())
			{
				if (e.getValue() != c)
					continue;
				Rectangle2D b = e.getKey().getAlignBounds();
				double dx = x - b.getX(), dy = y - b.getY();
				if (dx != 0 || dy != 0)
					_moves.put(e.getKey(), new double[] { dx, dy });
				y += b.getHeight() + SPACING_Y;
				width = Math.max(width, b.getWidth());
			}
			x += width + SPACING_X;
		}
		if (_moves.isEmpty())
		{
			withoutEffect = true;
			return;
		}
		move(1);
	}

	private static int column(ToolGraph u, Map<ToolGraph, List<ToolGraph>> preds, Map<ToolGraph, Integer> columns, Set<ToolGraph> path)
	{
		Integer known = columns.get(u);
		if (known != null)
			return known;
		path.add(u);
		int col = 0;
		for (ToolGraph p : preds.get(u))
			if (!path.contains(p))
				col = Math.max(col, column(p, preds, columns, path) + 1);
		path.remove(u);
		columns.put(u, col);
		return col;
	}

	/** Moves the graphs forward (1) or back (-1). */
	private void move(int way)
	{
		for (Map.Entry<ToolGraph, double[]> e : _moves.entrySet())
		{
			addClipArea(e.getKey());
			e.getKey().translate(way * e.getValue()[0], way * e.getValue()[1], true);
			addClipArea(e.getKey());
		}
		for (ToolGraph tg : _page)
			if (tg instanceof ToolLink)
				addClipArea(tg);
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void undo()
	{
		move(-1);
	}

	@Override
	public void redo()
	{
		move(1);
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}
}

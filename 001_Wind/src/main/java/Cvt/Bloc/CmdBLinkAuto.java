package Cvt.Bloc;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.LinkPoint;
import Cvt.Graphic.ToolGraph;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the links of the block diagram automatic (their path follows the nodes) or manual (their
 * current path is kept and may be edited): the selected links, all the links of the page when none
 * is selected.
 */
public class CmdBLinkAuto extends Command
{
	private final boolean _auto;
	/** The links changed, with their points before the change. */
	private final Map<ToolBLink, List<Point2D>> _oldPoints = new LinkedHashMap<>();

	public CmdBLinkAuto(Document doc, boolean auto)
	{
		super(doc);
		_auto = auto;
	}

	@Override
	public void firstdo()
	{
		List<ToolGraph> selected = _page.getSelectedGraphs();
		Collection<ToolGraph> tgs = selected.isEmpty() ? _page : selected;
		for (ToolGraph tg : tgs)
			if (tg instanceof ToolBLink link && link.isAuto() != _auto)
			{
				List<Point2D> pts = new ArrayList<>();
				link.getPoints().forEach(pt -> pts.add(new LinkPoint(pt)));
				_oldPoints.put(link, pts);
			}
		if (_oldPoints.isEmpty())
		{
			withoutEffect = true;
			return;
		}
		redo();
	}

	@Override
	public void undo()
	{
		for (Map.Entry<ToolBLink, List<Point2D>> e : _oldPoints.entrySet())
		{
			ToolBLink link = e.getKey();
			addClipArea(link);
			link.getPoints().clear();
			e.getValue().forEach(pt -> link.getPoints().add(new LinkPoint(pt)));
			link.setAuto(!_auto);
			addClipArea(link);
		}
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void redo()
	{
		for (ToolBLink link : _oldPoints.keySet())
		{
			addClipArea(link);
			link.setAuto(_auto);
			addClipArea(link);
		}
		refresh();
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}
}

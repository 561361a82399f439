/*
 * Makes a block-diagram link reroute itself while automatic: each resource update drops the inner
 * points and rebuilds a horizontal, vertical, horizontal path between the two ends. Node
 * notifications of type 1, which ToolConnect.updateRessources sends once its bounds are
 * recomputed, reroute an automatic link, and a manual link passes them to ToolLinkPoly. The mode
 * is carried through copy, clone and XML.
 */
package Cvt.Bloc;

import Cvt.Graphic.LinkPoint;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLinkPoly;

import Util.IO.IndentWriter;
import Cvt.Import.XMLHelperReader;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Link of a block diagram. Automatic, it is drawn with horizontal and vertical segments (turning
 * halfway between its ends) and follows its nodes; manual, it keeps the points the user placed.
 */
public class ToolBLink extends ToolLinkPoly
{
	public static final String OPTION_KEY = "BLink";

	private boolean _auto = true;

	public boolean isAuto()
	{
		return _auto;
	}

	public void setAuto(boolean auto)
	{
		_auto = auto;
		// Rerouting at once means that switching to automatic discards the points the user placed.
		updateRessources(null);
	}

	@Override
	public void copy(ToolGraph src)
	{
		super.copy(src);
		_auto = ((ToolBLink) src)._auto;
	}

	@Override
	public Object clone()
	{
		ToolBLink clone = new ToolBLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey()
	{
		return OPTION_KEY;
	}

	/** Horizontal, vertical, horizontal path between the ends. */
	private void route()
	{
		if (_src == null || _dest == null || _points.size() < 2)
			return;
		// Only the end points are kept, so repeated routing never adds more bends.
		while (_points.size() > 2)
			_points.remove(1);
		updateModifyLinkPoint(0);
		updateModifyLinkPoint(1);
		Point2D a = _points.get(0), b = _points.get(1);
		// Bends are added only when the ends differ by more than half a unit on both axes; for
		// example, (0,0) to (10,6) gets (5,0) and (5,6).
		if (Math.abs(a.getX() - b.getX()) > 0.5 && Math.abs(a.getY() - b.getY()) > 0.5)
		{
			double midX = (a.getX() + b.getX()) / 2;
			_points.add(1, new LinkPoint(midX, a.getY()));
			_points.add(2, new LinkPoint(midX, b.getY()));
		}
	}

	@Override
	public void updateRessources(Graphics2D g)
	{
		if (_auto)
			route();
		super.updateRessources(g);
	}

	@Override
	public void update(NodeObservable node, int type)
	{
		if (_auto && type == 1)
			updateRessources(null);
		else
			super.update(node, type);
	}

	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		if (!_auto)
			out.write(" auto=\"false\"");
	}

	@Override
	public void readExternalXML(Map map, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(map, helper);
		// A missing attribute reads as automatic, matching the writer, which writes the attribute
		// only for manual links.
		_auto = !"false".equals(map.get("auto"));
	}
}

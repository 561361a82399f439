package Cvt.Action;

import Cvt.Graphic.ToolGraph;

import java.awt.Point;
import java.util.List;

/**
 * Action of a contextual menu: it acts on the graphics selected and the point clicked, given
 * before it runs.
 */
public interface GrifContextualAction extends GrifUIAction
{
	void setSelection(List<ToolGraph> selection);

	void setOriginalPoint(Point pt);
}

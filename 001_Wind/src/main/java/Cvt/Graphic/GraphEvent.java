package Cvt.Graphic;

import java.util.EventObject;

/**
 * Change of the graphic part of a document: a page, and the graph concerned when there is one.
 */
public class GraphEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final Page _page;
	private final ToolGraph _toolGraph;

	public GraphEvent(GraphManager source, Page page, ToolGraph toolGraph)
	{
		super(source);
		_page = page;
		_toolGraph = toolGraph;
	}

	public Page getPage()
	{
		return _page;
	}

	public ToolGraph getToolGraph()
	{
		return _toolGraph;
	}
}

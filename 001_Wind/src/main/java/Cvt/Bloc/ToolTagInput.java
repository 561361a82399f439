package Cvt.Bloc;

import Cvt.Cmd.CmdCreateGraph;
import Cvt.Document;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Input tag: repeats an output tag (ToolTagOutput) elsewhere, for instance inside a sub-system, the
 * flow leaving the output going on from the input. Glued after a group, it takes a flow out of the
 * sub-system and is drawn as a small arrow; elsewhere it is a big round named after the output.
 * As a tool, a press on an output tag chooses it and the release places the input.
 */
public abstract class ToolTagInput extends ToolConnect implements NodeObserver, NodeReport
{
	protected NodeObservable _observed;
	/** Output chosen by the press while the tool creates an input. */
	private ToolTagOutput _toRepeat;

	protected ToolTagInput()
	{
		super();
		initialize();
	}

	@Override
	public NodeObservable getObserved()
	{
		return _observed;
	}

	@Override
	public void setObserved(NodeObservable observed)
	{
		if (_observed != null)
			_observed.removeObserver(this);
		_observed = observed;
		if (_observed != null)
			_observed.addObserver(this);
	}

	/** The input stands for the output it repeats. */
	@Override
	public ToolNode getSource()
	{
		return _observed instanceof ToolNode node ? node.getSource() : this;
	}

	@Override
	public void update(NodeObservable node, int type)
	{
		if (type == 2)
			updateRessources(null);
	}

	@Override
	public int getDraw()
	{
		return isInGlueGroup() ? DRAW_OUTPUT : DRAW_BIG_ROUND;
	}

	@Override
	protected int getRectWidth()
	{
		return getDraw() == DRAW_BIG_ROUND ? ToolTagOutput.WIDTH_OUT_GLUE : super.getRectWidth();
	}

	@Override
	protected int getRectHeight()
	{
		return getDraw() == DRAW_BIG_ROUND ? ToolTagOutput.HEIGHT_OUT_GLUE : super.getRectHeight();
	}

	@Override
	public boolean isTopBotommArrivingLinks()
	{
		return false;
	}

	@Override
	public boolean isTopBotommOutgoingLinks()
	{
		return false;
	}

	@Override
	public String getInfo(Graphics2D g, boolean forToolTip)
	{
		return _observed instanceof ToolNode node && node != this ? node.getInfo(g, forToolTip) : super.getInfo(g, forToolTip);
	}

	/** Glued after a group, the flow comes from the group. */
	@Override
	public List<ToolNode> getPrevs()
	{
		if (isInGlue() && getGlue() instanceof ToolGlueGroup grp)
		{
			List<ToolNode> prevs = new ArrayList<>();
			prevs.add(grp.getToolGroup());
			return prevs;
		}
		return super.getPrevs();
	}

	@Override
	protected String getXMLType()
	{
		return "tagin";
	}

	@Override
	public Object clone()
	{
		try
		{
			ToolTagInput clone = getClass().getDeclaredConstructor().newInstance();
			clone.copy(this);
			return clone;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------- creation with the mouse

	@Override
	public void onCreatePress(MouseEvent e, Document doc, Graphics g)
	{
		super.onCreatePress(e, doc, g);
		_toRepeat = _selectGraph instanceof ToolTagOutput out ? out : null;
	}

	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g)
	{
		if (_toRepeat == null || _toRepeat.inside(e.getX(), e.getY()))
		{
			_toRepeat = null;
			if (_selectGraph != null)
				super.onCreateRelease(e, doc, g);
			return;
		}
		ToolTagInput input = (ToolTagInput) clone();
		input.setParentDoc(doc);
		input.setParentPage(doc.getCurrentPage());
		input.setObserved(_toRepeat);
		input.setCoord(e.getX() - getRectWidth() / 2.0, e.getY() - getRectHeight() / 2.0);
		ToolTagOutput output = _toRepeat;
		_toRepeat = null;
		CmdCreateGraph cmd = new CmdCreateGraph(doc, input)
		{
			@Override
			public void undo()
			{
				input.setObserved(null);
				super.undo();
			}

			@Override
			public void redo()
			{
				input.setObserved(output);
				super.redo();
			}
		};
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	// ------------------------------------------------------------- file

	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		if (_observed instanceof ToolGraph tg)
			out.write(" obs=\"" + tg.getCreateIdx() + "\"");
	}

	@Override
	public void readExternalXML(Map map, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(map, helper);
		if (map.get("obs") != null && helper.getGraphicsMap().get(helper.getLongAttribut(map, "obs")) instanceof NodeObservable node)
			setObserved(node);
	}
}

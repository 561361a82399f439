/*
 * Graphic arc between Petri net nodes, drawn as a polyline whose arrow size and label come from
 * the "plink" option group. The label and stroke both read the "Weight" property of the logical
 * that the document's mediator maps to this link. Editing goes through an undoable property
 * command, and connection checks reject place-to-place and transition-to-transition arcs before
 * deferring to the parent's rules.
 */
package Petri.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolLinkPoly;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import Petri.PCmdPropertyLink;
import Petri.Res.ResPetri;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Color;
import java.awt.Graphics2D;

public class PToolLink extends ToolLinkPoly
{
	public static final String OPTION_KEY_PLINK = "plink";

	public PToolLink()
	{
		super();
	}

	@Override
	public Object clone()
	{
		// Copying into a fresh PToolLink keeps the clone of this subclass, so it still uses the
		// "plink" options and these overrides.
		PToolLink linkNet = new PToolLink();
		linkNet.copy(this);
		return linkNet;
	}

	@Override
	public String getOptionKey()
	{
		return OPTION_KEY_PLINK;
	}

	//	************************ Rendering configuration ************************
	
	private static final LinePaintConfiguration __configLeftToRight =
		new LinePaintConfiguration(
			Color.BLACK,// LineColor
			0, 			// NbPoints
			1, 			// Width
			false, 		// Dash
			true, 		// RightArrow
			10, 		// ArrowH
			10); 		// ArrowW

	@Override
	public LinePaintConfiguration getConfiguration()
	{
		// One static configuration is shared by every link and overwritten on each call; the
		// Double options are truncated, so an option of 7.9 gives an arrow of 7.
		__configLeftToRight.setArrowWidth(((Double) getOption(getOptionKey(), "Arrow.Width")).intValue());
		__configLeftToRight.setArrowHeight(((Double) getOption(getOptionKey(), "Arrow.Height")).intValue());
		return __configLeftToRight;
	}
	
	//	************************ Properties XML Dialog Association ************************
	
	@Override
	public boolean isPropertiesModificable()
	{
		return true;
	}
	@Override
	public void setProperties()
	{
		// The command is applied once here, then stored so the user can undo it.
		PCmdPropertyLink cmd = new PCmdPropertyLink(getParentDoc(), this);
		cmd.firstdo();
		getParentDoc().addCommandUndo(cmd);
	}

	//	************************ Rendering of label ************************

	@Override
	protected boolean withText()
	{
		return true;
	}
	
	@Override
	public String getInfo(Graphics2D g)
	{
		String result = "";

		// The default weight "1" stays hidden, so only other values such as "3" or "-1" show as
		// text.
		if (((Boolean) getOption(OPTION_KEY_PLINK, "Weight")).booleanValue())
		{
			Mediator mediator = this.getParentDoc().getMediator();
			Logical log = mediator.getLogical(this);
			// A link with no mapped logical gets an empty label.
			if (log == null)
				return "";
			String weight = log.getProperty("Weight").toString();
			if (!weight.equals("1"))
				result += weight;
		}
		return result;
	}

	//	************************ Rendering line ************************
	
	@Override
	protected void drawLine(Graphics2D g, DrawingInfos drawingInfo, LinePaintConfiguration config)
	{
		Document doc = getParentDoc();
		Mediator mediator = doc.getMediator();
		Logical log = mediator.getLogical(this);
		try
		{
			// A negative weight such as -2 draws dashed, a non-integer such as "2.5" falls to the
			// thick stroke, and the stroke must be set before the parent draws the line.
			int weight = Integer.parseInt(log.getProperty("Weight")
				.toString());
			if (weight < 0)
				g.setStroke(StrokeUtils.DASHED_4);
			else
				g.setStroke(StrokeUtils.BASIC_STROKE_1);
		}
		catch (NumberFormatException e)
		{
			//invalid data in Weight - Stroke 3
			g.setStroke(StrokeUtils.BASIC_STROKE_3);
		}
		super.drawLine(g, drawingInfo, config);
	}

	//	************************ 	Tests	dedicated	links	 ************************
	
	/** Check the different invariants (on links).
	 * A link may not join two places or two transitions.
	*/
	@Override
	public boolean isGoodSrcAndDst(Document doc, GRIFMessages msgs)
	{
		// Each end is resolved one step further to the node it attaches to before the type checks.
		ToolNode realSrc = getSource().getSource();
		ToolNode realDst = getDestination().getSource();

		if (realSrc instanceof PToolPlace && realDst instanceof PToolPlace)
		{
			msgs.addError(ResPetri.getString("DLG_LINK_ERROR_SRC_TGT"));
			return false;
		}
		if (realSrc instanceof PToolTrans && realDst instanceof PToolTrans)
		{
			msgs.addError(ResPetri.getString("DLG_LINK_ERROR_SRC_TGT"));
			return false;
		}

		return super.isGoodSrcAndDst(doc, msgs);
	}
	
	@Override
	protected boolean isAcyclicGraph()
	{
		return false;
	}
}

/*
 * Sizes each tool's remark to fit its text. The text is read from a property of the tool's logical
 * object, measured with UtilDrawText under the tool's font configuration, and the result is raised
 * to at least the document's default remark width and height. preProcess only builds the measuring
 * objects, so it must run before any measuring. When a default width is set and the text is wider,
 * the text is wrapped to that width and measured again.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.DescRectAbstract;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.WithRmk;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.Option.OptionsTools;

import Util.Graphics.IRecupInfo;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Set;

public class CmdEditRmkDimensionAuto extends CmdEditRmkDimensionAbstract
{
	/**
	 * Hands the current text to the measuring utility; _desc is overwritten before each
	 * measurement, so it is shared state across tools.
	 */
	protected class InfoProvider implements IRecupInfo
	{
		protected String _desc = "";
		
		@Override
        public String getInfo(Graphics2D g)
		{
			return _desc;
		}
		
	};
	
	protected InfoProvider _provider;
	protected UtilDrawText _util;
	
	public CmdEditRmkDimensionAuto(Document doc)
	{
		super(doc);
	}

	public CmdEditRmkDimensionAuto(Document doc, int idxRmk)
	{
		super(doc, idxRmk);
	}

	/**
	 * Wrapping width; values of zero or below, including the initial -1, disable wrapping.
	 */
	private double _defaultWidth = -1;
	
	public void setDefaultWidth(double w)
	{
		_defaultWidth = w;
	}
	
	@Override
	protected boolean preProcess(Set<WithRmk> oldtools, Graphics2D g)
	{
		_provider = new InfoProvider();
		_util = new UtilDrawText();
		_util.setInfo(_provider);
		_util.setBorder(2);
		_util.setInterLine(0);
				
		return true;
	}
	
	protected Dimension getDimension(WithRmk tool, Graphics2D g)
	{
		return getNewDimensionFromPropTxt(g, tool, _idxRmk);
	}

	protected Dimension getNewDimensionFromPropTxt(Graphics2D g, WithRmk tool, int idxRmk)
	{
		final String prop = getRmkProperty(tool, idxRmk);
		final DescRectAbstract rmk = getRmk(tool, idxRmk);
		final ToolGraph tg = (ToolGraph) tool;
		
		
		ToolGraph tgSource = tg;
		// A ToolNode takes its text from the logical object of its source rather than its own.
		if( tg instanceof ToolNode )
		{
			final ToolNode tn = (ToolNode) tg;
			tgSource = tn.getSource();
		}

		Logical log = tg.getParentDoc().getMediator().getLogical(tgSource);
		if(log != null)
		{
			if(log instanceof WithLogDelegate)
			{
				// The property value is cast to String, so a value of another type throws here.
				_provider._desc = (String) ((WithLogDelegate)log).getLogDelegate().getProperty(prop);
			}
			else{
				_provider._desc = (String) log.getProperty(prop);
			}
		}
		else
		{
			_provider._desc = "";
		}

		// The font configuration is applied to both the utility and the graphics context, so the
		// context passed in is changed.
		final TextPaintConfiguration cfg = getConfig(tool, idxRmk);
		
        cfg.configureDrawText(_util);
        cfg.configureGraphics(g);
		
		configureUtil(_util, rmk);
		
		_util.computeDimension(g);
		
		// For example, with a default width of 100 and text measured at 250, the text is wrapped
		// at 100 (or at a node's fixed info width) and measured again.
		if( _defaultWidth > 0 && _util.getTxtWidth() > _defaultWidth)
		{
			double width = _defaultWidth;
			
			if( tg instanceof ToolNode )
			{
				ToolNode tn = (ToolNode) tg;
				if( tn.isInfoSizeFixed() )
					width = tn.getInfoWidth();
			}

			_provider._desc = _util.computeTxtReturn(g, _provider._desc, width, Integer.MAX_VALUE);
			_util.computeDimension(g);
		}
		
		return new Dimension((int) _util.getTxtWidth(), (int) _util.getTxtHeight());
	}

	/**
	 * Replaces the border set in preProcess with the remark's own border.
	 */
	protected void configureUtil(UtilDrawText util, DescRectAbstract rmk)
	{
		_util.setBorder(rmk.getRmk().getBorder());
	}
	
	protected TextPaintConfiguration getConfig( WithRmk rmk, int idxRmk)
	{
		final int configKey = getRmkConfigKey(rmk, idxRmk);
		return  ((ToolGraph) rmk).getFontCfg(configKey);
	}
	
	@Override
	protected Dimension getNewDimension(WithRmk tool, Graphics2D g)
	{
		final ToolGraph tg = (ToolGraph) tool;
		final OptionsTools options = _doc.getDocOptions();
		
		// The option keys come from getRmkOption with true for width and false for height; for
		// example, a default of 80 and text 120 wide gives 120.
		final int defaultWidth = options.getIntProperty(tg.getOptionKey(), tool.getRmkOption(_idxRmk, true) );
		final int defaultHeight = options.getIntProperty(tg.getOptionKey(), tool.getRmkOption(_idxRmk, false) );

		final Dimension txtDim = getDimension(tool, g);
		
		return new Dimension(Math.max(defaultWidth, txtDim.width), Math.max(defaultHeight, txtDim.height));
	}

	
}

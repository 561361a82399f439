/*
 * Gives every selected tool one common remark size: the largest fitted size among them. preProcess
 * sets up measuring through the superclass, then for each tool takes the larger of the RmkWidth
 * and RmkHeight options and the measured text, keeping the overall maximum per axis. For example,
 * tools fitting 80x20 and 120x15 both become 120x20. getNewDimension returns that one result for
 * every tool.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.WithRmk;
import Cvt.Option.OptionsTools;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Set;

public class CmdEditRmkDimensionAutoMax extends CmdEditRmkDimensionAuto
{
	
	public CmdEditRmkDimensionAutoMax(Document doc)
	{
		super(doc);
	}

	public CmdEditRmkDimensionAutoMax(Document doc, int idxRmk)
	{
		super(doc, idxRmk);
	}

	private Dimension _newDim = null;
	
	
	@Override
	protected boolean preProcess(Set<WithRmk> oldtools, Graphics2D g)
	{
		super.preProcess(oldtools, g);
		
		int maxWidth = 0;
		int maxHeight = 0;
		
		final OptionsTools options = _doc.getDocOptions();
		
        for(final WithRmk tToolWithRmk : oldtools )
        {
            final ToolGraph tg = (ToolGraph) tToolWithRmk;

			final int defaultWidth = options.getIntProperty(tg.getOptionKey(), "RmkWidth");
			final int defaultHeight = options.getIntProperty(tg.getOptionKey(), "RmkHeight");
			
            final Dimension toolTxtDim = getDimension(tToolWithRmk, g);
			
			final int toolWidth = Math.max(defaultWidth, toolTxtDim.width);
			final int toolHeight = Math.max(defaultHeight, toolTxtDim.height);
			
			maxWidth = Math.max(maxWidth, toolWidth);
			maxHeight = Math.max(maxHeight, toolHeight);
		}
		_newDim = new Dimension(maxWidth, maxHeight);
		return true;
	}

	@Override
    protected Dimension getNewDimension(WithRmk tool, Graphics2D g)
	{
		return _newDim;
	}

}

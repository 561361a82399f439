/*
 * Resizes a page itself, rather than a remark, so that its three texts fit, and never makes the
 * page smaller than it is now.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.DescRectAbstract;
import Cvt.Graphic.ToolPage;
import Cvt.Graphic.WithRmk;

import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;

import java.awt.Dimension;
import java.awt.Graphics2D;

public class CmdEditToolPageDimensionAuto extends CmdEditRmkDimensionAuto
{
	
	public CmdEditToolPageDimensionAuto(Document doc)
	{
		super(doc);
	}

	@Override
    protected Dimension getNewDimension(WithRmk tool, Graphics2D g)
	{
	    // A tool that is not a ToolPage yields null, which makes the whole command without effect.
	    if(!(tool instanceof ToolPage page)) {
            return null;
        }


		final Dimension txtDimDesc = getNewDimensionFromPropTxt(g, tool, 0);
		final Dimension txtDimSrc = getNewDimensionFromPropTxt(g, tool, 2);
		final Dimension txtDimRmk = getNewDimensionFromPropTxt(g, tool, 1);

		// Example: source 60 wide, remark 80 and description 140 give 160, since twice 80 exceeds
		// 140, then 170 after the margin; heights of 20 give 3 times 20 = 60, then 90.
		final int maxDimWidthSrcRmk = (int) Math.max(txtDimSrc.getWidth(), txtDimRmk.getWidth());
		int newTxtDimWidth = -1;
		
		if(maxDimWidthSrcRmk * 2 > txtDimDesc.getWidth())
			newTxtDimWidth = maxDimWidthSrcRmk * 2;
		else
			newTxtDimWidth = (int) txtDimDesc.getWidth();

		final int maxDimHeightDescSrcRmk =(int) Math.max(txtDimDesc.getHeight(), Math.max(txtDimSrc.getHeight(), txtDimRmk.getHeight()));
		int newTxtDimHeight = maxDimHeightDescSrcRmk * 3;
		
		newTxtDimWidth += 10;
		newTxtDimHeight += 30;
		return new Dimension(Math.max((int) page.getWidth(),  newTxtDimWidth), Math.max((int) page.getHeight(), newTxtDimHeight));
	}

	@Override
	protected void configureUtil(UtilDrawText util, DescRectAbstract rmk)
	{
		super.configureUtil(util, rmk);
		// Pages also use the remark's line spacing instead of the zero set in preProcess.
		_util.setInterLine(rmk.getRmk().getInterline());
	}
	
	/**
	 * Width and height go to the page itself, not to a remark.
	 */
	@Override
	protected void setNewWidth( WithRmk rmk, int width)
	{
		( (ToolPage) rmk).setWidth(width);
	}
	
	@Override
	protected void setNewHeight( WithRmk rmk, int height)
	{
		( (ToolPage) rmk).setHeight(height);
	}

	@Override
	protected TextPaintConfiguration getConfig( WithRmk rmk, int idxRmk)
	{
		final ToolPage page = (ToolPage) rmk;
		return  page.getFontCfg(page.getRmkConfigKey(idxRmk));
	}

	
}

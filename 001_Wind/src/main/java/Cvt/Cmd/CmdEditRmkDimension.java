/*
 * Resizes the remark of every selected tool to one width and height, either preset through
 * setNewDimension or typed by the user in a modal dialog. preProcess opens the dialog only when no
 * dimension is preset, prefilling it from whichever tool the set yields first; cancelling makes
 * the whole command without effect.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditDimension;
import Cvt.Document;
import Cvt.Graphic.WithRmk;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Set;

public class CmdEditRmkDimension extends CmdEditRmkDimensionAbstract
{

	private Dimension _newDim = null;
	
	public CmdEditRmkDimension(Document doc) {
		super(doc);
	}

	public CmdEditRmkDimension(Document doc, int idxRmk) {
		super(doc, idxRmk);
	}

	/**
	 * The dialog and its refresh code are static, so all instances share one cached dialog,
	 * rebuilt only when appl.needRefresh returns true for it and the stored code.
	 */
	protected static BoxEditDimension __dlg = null;
	protected static int __codeRefresh = -1;
	protected static BoxEditDimension getDlg(Document doc)
	{
		Appl appl = doc.getAppl();
		if( appl.needRefresh(__dlg, __codeRefresh) )
		{
			__dlg = BoxEditDimension.create(appl.getCurrentModal());
			__codeRefresh = appl.getCodeRefresh();			
		}
		return __dlg;
	}

				
	@Override
    protected boolean preProcess(Set<WithRmk> oldtools, Graphics2D g)
	{
		if( _newDim == null )
		{
			final WithRmk tool = oldtools.iterator().next();
			
			final BoxEditDimension box = getDlg(_doc);
			box.setUserWidth(getRmk(tool).getWidth());
			box.setUserHeight(getRmk(tool).getHeight());

			if( !box.DoModal() )
				return false;
			
			_newDim = new Dimension(box.getUserWidth(), box.getUserHeight());
		}
		
		return true;
	}

	
	public void setNewDimension(Dimension dim)
	{
		_newDim = dim;
	}

	@Override
    protected Dimension getNewDimension(WithRmk tool, Graphics2D g)
	{
		return _newDim;
	}

}

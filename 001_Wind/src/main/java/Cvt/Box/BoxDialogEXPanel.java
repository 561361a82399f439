package Cvt.Box;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;

import java.awt.GridBagLayout;

/**
 * Base of the panels shown in a DefaultBoxDialogEx (grid bag layout).
 */
public abstract class BoxDialogEXPanel extends CvtJPanel implements IBoxDialogEXPanel
{
	private static final long serialVersionUID = 1L;

	protected BoxDialogEXPanel()
	{
		super(new GridBagLayout());
	}

	@Override
	public void doCreate()
	{
	}

	@Override
	public void copyToCtrl()
	{
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
	}
}

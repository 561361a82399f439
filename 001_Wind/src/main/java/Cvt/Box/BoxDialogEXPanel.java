/*
 * Base panel for the dialog boxes: a grid bag layout unless another layout is given, and empty
 * creation and copy hooks, so subclasses override only the steps they need.
 */
package Cvt.Box;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;

import java.awt.GridBagLayout;
import java.awt.LayoutManager;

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

	protected BoxDialogEXPanel(LayoutManager layout)
	{
		super(layout);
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

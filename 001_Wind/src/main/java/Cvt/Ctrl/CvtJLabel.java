package Cvt.Ctrl;

import javax.swing.JLabel;
import javax.swing.ToolTipManager;

/**
 * Label of the dialogs: its tooltip is its text when none is given, so a truncated label can still
 * be read.
 */
public class CvtJLabel extends JLabel
{
	private static final long serialVersionUID = 1L;

	public CvtJLabel(String text)
	{
		super(text);
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	@Override
	public String getToolTipText()
	{
		String tip = super.getToolTipText();
		return tip != null ? tip : getText();
	}
}

package Cvt.Box.SelectionInfo;

import Util.Swing.CvtJPanel;

/**
 * Panel of information on the selected logical, for the data types without a panel of their own.
 */
public class DefaultCvtLogInfoPanel extends CvtJPanel
{
	private static final long serialVersionUID = 1L;
}

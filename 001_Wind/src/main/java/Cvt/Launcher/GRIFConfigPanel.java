package Cvt.Launcher;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Util.Appl.ApplWithGRIFMonitoringAccess;
import Util.Appl.Application;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Panel editing settings of the installation (see GRIFSetup), in the box shown by a
 * ConfigPanelAction.
 */
public abstract class GRIFConfigPanel extends BoxDialogEXPanel
{
	/** The running application. */
	protected final ApplWithGRIFMonitoringAccess application = (ApplWithGRIFMonitoringAccess) Application.getApplication();

	/** Line telling where the settings are saved. */
	protected JComponent createConfigPanel()
	{
		JLabel lbl = new JLabel(ResCvt.msgFormat("OPTION_SETUP_FILE_MF", GRIFSetup.getInstance().getFile().getAbsolutePath()));
		lbl.setEnabled(false);
		return lbl;
	}
}

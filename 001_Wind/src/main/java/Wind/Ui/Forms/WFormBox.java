/*
 * Hosts a WFormPanel in a dialog with a Save button and sets the panel to box display mode when
 * constructed. doCreate applies the panel's icon and help, builds the panel unless it is already
 * built, and wraps it in a borderless scroll pane.
 */
package Wind.Ui.Forms;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Help.CvtHelp;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.WindowIconUtils;

import Util.Exception.DialogException;
import Util.Swing.CvtJScrollPane;

import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JScrollPane;

public class WFormBox extends DefaultBoxDialogEx {

	public WFormBox(Window parent, WFormPanel panel) {
		super(parent, panel);
		panel.setBoxDisplayMode(true);
	}

	@Override
	protected void doCreate() {
		assert(_panel != null);
		Icon icon = ((WFormPanel)_panel).getIcon();
		if (icon != null) {
			WindowIconUtils.setIcon(this, icon);
		}

		CvtHelp.addHelpSystem(this, getJavaHelpID());
		
		if (!_panelAlreadyConstructed) {
			_panel.doCreate();
		}
		JScrollPane jsp = new CvtJScrollPane(_panel.getJComponent());
		jsp.setBorder(null);
		classicInit(jsp);
		this.getRootPane().putClientProperty("FlatLaf.styleClass", "wlayeredpane");
		setAutoRequestFocus(true);
	}

	@Override
	protected JButton createButtonOK() {
		JButton ok = new JButton(ResCvt.getString("GLOBAL_SAVE"));
		ok.putClientProperty("FlatLaf.styleClass", "primary");
		ok.setActionCommand("OK");
		ok.addActionListener(this);
		ok.setDefaultCapable(true);
		return ok;
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		// Packs after the values are loaded, so the dialog is sized to the filled panel.
		pack();
	}

	@Override
	protected final void copyFromCtrl() throws DialogException {
		// The panel's onSave runs only when the base copy returns without a DialogException; the
		// method is final, so subclasses cannot skip it.
		super.copyFromCtrl();
		((WFormPanel)getPanel()).onSave();
	}
	
	@Override
	protected void displayDialogException(DialogException exc) {
		WFormLayer.displayDialogException(this, exc);
	}

}

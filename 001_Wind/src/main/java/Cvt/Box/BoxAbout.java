/*
 * Modal about dialog showing the module name passed by the caller and the version held in
 * Document.APPL_VERSION, laid out in a padded grid. OK is the default button, so Enter also closes
 * the dialog, and the dialog is sized to its content and centred on the parent.
 */
package Cvt.Box;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "about" box: the name of the module and the version of the program.
 */
public class BoxAbout extends JDialog
{
	private static final long serialVersionUID = 1L;

	public BoxAbout(Window parent, String moduleName)
	{
		super(parent, ResCvt.getString("MENU_HELP_ABOUT"), ModalityType.APPLICATION_MODAL);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(15, 25, 15, 25));
		panel.add(new JLabel(moduleName), new GBC(0, 0).setInsets(5));
		panel.add(new JLabel(ResCvt.getString("GLOBAL_VERSION") + " " + getVersion()), new GBC(0, 1).setInsets(5));
		JButton ok = new JButton(ResCvt.getString("GLOBAL_OK"));
		// The dialog is only disposed, so the caller gets no result back.
		ok.addActionListener(e -> dispose());
		panel.add(ok, new GBC(0, 2).setInsets(10, 5, 0, 5));
		getContentPane().add(panel);
		getRootPane().setDefaultButton(ok);
		// Packing comes before setLocationRelativeTo so that centring uses the final size.
		pack();
		setLocationRelativeTo(parent);
	}

	/** Version of the program. */
	public static String getVersion()
	{
		return Document.APPL_VERSION;
	}
}

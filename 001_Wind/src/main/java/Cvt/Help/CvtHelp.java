package Cvt.Help;

import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

/**
 * The user manual: F1 in a window, or the help button of a box, opens the page of the help ID of
 * the component (or of the window), or the manual when there is none. The pages are HTML files
 * named after the help IDs, in the help directory (system property GRIF.help.dir, by default doc/
 * in the installation directory), shown in a window of the program.
 */
public class CvtHelp
{
	public static final String HELP_ID_PROPERTY = "CvtHelp.ID";
	private static final String HELP_ACTION = "CvtHelp.display";

	private CvtHelp()
	{
	}

	/** Binds F1 in the window to the help of its focused component, or of helpID. */
	public static void addHelpSystem(RootPaneContainer window, String helpID)
	{
		JRootPane root = window.getRootPane();
		setHelpID(root, helpID);
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_ACTION);
		root.getActionMap().put(HELP_ACTION, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Component focused = window instanceof JFrame f ? f.getFocusOwner() : window instanceof JDialog d ? d.getFocusOwner() : null;
				displayHelp(root, getHelpID(focused != null ? focused : root));
			}
		});
	}

	public static void setHelpID(JComponent comp, String helpID)
	{
		comp.putClientProperty(HELP_ID_PROPERTY, helpID);
	}

	/** The help ID of the component or of its nearest parent that has one. */
	public static String getHelpID(Component comp)
	{
		for (Component c = comp; c != null; c = c.getParent())
		{
			if (c instanceof JComponent jc && jc.getClientProperty(HELP_ID_PROPERTY) != null)
				return (String) jc.getClientProperty(HELP_ID_PROPERTY);
		}
		return "UserManual";
	}

	public static File getHelpDir()
	{
		String dir = System.getProperty("GRIF.help.dir");
		return dir != null ? new File(dir) : new File(GrifDirectories.getGRIFInstallDir(), "doc");
	}

	/** Opens the help page of the ID, else the manual; without either the user is told. */
	public static void displayHelp(Component parent, String helpID)
	{
		File page = new File(getHelpDir(), helpID + ".html");
		if (!page.exists())
			page = new File(getHelpDir(), "UserManual.html");
		try
		{
			if (page.exists())
			{
				showPage(parent, page.toURI().toURL());
				return;
			}
		}
		catch (IOException e)
		{
			Loggeur.log(Level.WARNING, "Help not displayed: " + e.getMessage());
		}
		CvtOptionPane.showMessageDialog(parent, ResCvt.msgFormat("DLG_MSG_HELP_NOT_FOUND_MF", page.getAbsolutePath()));
	}

	/** Shows the page in a window of its own, where its links are followed. */
	private static void showPage(Component parent, URL url) throws IOException
	{
		JEditorPane pane = new JEditorPane(url);
		pane.setEditable(false);
		pane.addHyperlinkListener(e -> {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			{
				try
				{
					pane.setPage(e.getURL());
				}
				catch (IOException ex)
				{
					Loggeur.log(Level.WARNING, "Help not displayed: " + ex.getMessage());
				}
			}
		});
		Window owner = parent instanceof Window w ? w : parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		JDialog dlg = new JDialog(owner, ResCvt.getString("MENU_HELP_MANUAL"), Dialog.ModalityType.MODELESS);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.add(new JScrollPane(pane));
		dlg.setSize(700, 550);
		dlg.setLocationRelativeTo(parent);
		dlg.setVisible(true);
	}
}

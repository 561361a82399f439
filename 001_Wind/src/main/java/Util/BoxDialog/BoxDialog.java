package Util.BoxDialog;

import Cvt.Appl;
import Cvt.Help.CvtHelp;
import Cvt.Res.ResCvt;

import Util.Action.CaptureAction;
import Util.Appl.Application;
import Util.CvtDesktop;
import Util.Swing.CvtOptionPane;

import com.formdev.flatlaf.FlatClientProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.accessibility.Accessible;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A dialog with a root JPanel of class JPanel surounded by buttons OK and
 * CANCEL.
 */
public class BoxDialog extends JDialog implements ActionListener, WindowListener {
	protected static String ESCAPE = "Grif.Escape";

	protected JFrame _parentFrame;
	protected Window _parentWin;
	/**
	 * A a common JPanel, so you don't have to create one, avoiding a cast.
	 */
	protected JPanel _root;
	/**
	 * OK and CANCEL buttons, so they can be tracked externally if necessary (for
	 * setEnabled and all).
	 */
	protected JButton _buttonOK;
	protected JButton _buttonCANCEL;
	protected JButton _buttonHELP;

	/**
	 * The value to return from DoModal().
	 */
	protected boolean _response;

	/**
	 * {@link #create()} called
	 */
	protected boolean _isCreate = false;

	/**
	 * Panel holding the buttons.
	 */
	protected JPanel _buttons;

	public BoxDialog(Window parent) {
		this(parent, true);
	}

	public BoxDialog(Window parent, boolean create) {
		// With no parent, the owner is the application's current modal window, or no owner when
		// there is no application.
		super(parent == null ? ((Appl.getAppl() == null) ? null : Appl.getAppl().getCurrentModal()) : parent);

		// myInit runs create() when asked to, before the shortcuts are installed.
		myInit(parent, create);
		initShortCuts();
	}

	/**
	 * Add ESCAPE close and other shortcuts
	 */
	protected void initShortCuts() {
		CvtHelp.addHelpSystem(this, getJavaHelpID());

		// Etablir le ESCAPE
		getRootPane().getActionMap().put(ESCAPE, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onCloseNotOk();
			}
		});
		// Escape, like the window's close button, goes through onCloseNotOk rather than hiding the
		// dialog directly.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), ESCAPE);
		CaptureAction.installF5RepackAction(this);
		CaptureAction.installCaptureAction(this);
	}

	public String getJavaHelpID() {
		return "UserManual";
	}

	private void myInit(Window parent, boolean create) {
		_parentWin = parent;
		if (parent instanceof JFrame) {
			_parentFrame = (JFrame) parent;
		} else {
			_parentFrame = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, parent);
		}
		_root = new JPanel(new BorderLayout());

		// Closing by the title bar does nothing by itself. windowClosing routes it to
		// onCloseNotOk.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(this);

		setTitle(ResCvt.getString("DLG_TITLE_DEFAULT"));

		if (create) {
			create();
		}
	}

	protected void onCloseNotOk() {
		if (_buttonCANCEL != null) {
			onCloseNotOkWithCancel();
		} else {
			onCloseNotOkNoCancelBtn();
		}

	}

	protected void onCloseNotOkWithCancel() {
		boolean confirmClosing = false;
		Application appl = Application.getApplication();
		if ((appl != null) && (appl.getApplOptions() != null)) {
			// The option name is read exactly as spelled. When it is unset, or there is no
			// application, closing is not confirmed.
			confirmClosing = appl.getApplOptions().isProperty("Appl", "AskClosingCongirm");
		}
		onCloseNotOkWithCancel(confirmClosing);
	}

	protected void onCloseNotOkWithCancel(boolean confirmClosing) {
		if (confirmClosing) {
			int res = CvtOptionPane.showConfirmDialog(this,
					ResCvt.getString("DLG_MSG_CLOSE_BOX_CONFIRMATION"),
					ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_OPTION);
			if (res != JOptionPane.YES_OPTION) {
				return;
			}
		}
		// This goes through actionPerformed as a real click would, so subclass cancel handling
		// runs as well.
		_buttonCANCEL.doClick();
	}

	protected void onCloseNotOkNoCancelBtn() {
		// By default hide the dialog -> to redefine
		setVisible(false);
	}

	@Override
	public void windowOpened(WindowEvent e) {
		;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		onCloseNotOk();
	}

	@Override
	public void windowClosed(WindowEvent e) {
		;
	}

	@Override
	public void windowIconified(WindowEvent e) {
		;
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		;
	}

	@Override
	public void windowActivated(WindowEvent e) {
		;
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		;
	}

	/**
	 * Returns true only on the first call. Later calls are no-ops.
	 */
	protected boolean create() {
		if (_isCreate) {
			return false;
		}
		_isCreate = true;
		return true;
	}

	/**
	 * show the dialog.
	 *
	 * @return the value depending on the button pressed to leave.
	 */
	public boolean DoModal() {
		// Reset on every display. Only the OK command sets it back to true.
		_response = false;

		if (!_isCreate) {
			create();
		}

		boolean focused = requestFocusInFirstAccessibleComponent(this.getContentPane());
		assert focused;

		setModal(true);
		// Modal, so this blocks until OK or CANCEL hides the dialog.
		setVisible(true);
		return _response;
	}

	@Override
	public void setModal(boolean modal) {
		super.setModal(modal);
	}

	/**
	 * Depth first, this stops at the first Accessible container, which may be the container passed
	 * in.
	 */
	protected boolean requestFocusInFirstAccessibleComponent(Container container) {
		if (container instanceof Accessible) {
			container.requestFocus();
			return true;
		}

		boolean textCompFound = false;
		int nbComp = container.getComponentCount();

		for (int i = 0; i < nbComp; i++) {
			Component comp = container.getComponent(i);
			if (comp instanceof Container) {
				textCompFound = requestFocusInFirstAccessibleComponent((Container) comp) || textCompFound;
			}
			if (textCompFound) {
				break;
			}
		}
		return textCompFound;
	}

	private boolean _centerBox = true;

	protected void centerBox() {
		if (!_centerBox) {
			return;
		}
		CvtDesktop.setLocationRelativeTo(this, _parentWin);
	}

	/**
	 * Position pour couvrir un dialogue d'un autre type
	 * 
	 * @param otherBoxDialogClasses
	 */
	public void setLocationRelativeToOthers(Class<? extends BoxDialog> otherBoxDialogClasses) {
		int maxX = 0;
		int maxY = 0;
		Window[] wins = Window.getWindows();
		for (Window win : wins) {
			if (win.isShowing() && otherBoxDialogClasses.isAssignableFrom(win.getClass())) {
				maxX = Math.max(maxX, win.getX());
				maxY = Math.max(maxY, win.getY());
			}
		}
		// Only windows showing at x > 0 count. For another dialog at (300, 200) this one goes to
		// (320, 225) and is no longer centred.
		if (maxX > 0) {
			setLocation(maxX + 20, maxY + 25);
			_centerBox = false;
		}
	}

	@Override
	public void pack() {
		super.pack();
		GraphicsConfiguration conf = CvtDesktop.getScreenGraphicsConfiguration(this);
		Rectangle winMaxbounds = CvtDesktop.getMaxWindowSize(conf);
		// The size is clamped per axis to the screen's usable area. For example, 1200x900 against
		// 1024x768 becomes 1024x768.
		if ((getWidth() > winMaxbounds.width) || (getHeight() > winMaxbounds.height)) {
			setSize(Math.min(getWidth(), winMaxbounds.width), Math.min(getHeight(), winMaxbounds.height));
		}
		CvtDesktop.adjustVisibility(this, _parentWin);
	}

	protected void addButtons() {
		addButtons(true);
	}

	/**
	 * create button according to the flag given.
	 * 
	 * @param okButton     true to create the OK button
	 * @param cancelButton true to create the Cancel button
	 * @param helpButton   true to create the Help button
	 */
	protected void createButtons(boolean okButton, boolean cancelButton, boolean helpButton) {
		if (okButton) {
			_buttonOK = createButtonOK();
			resizeButton(_buttonOK);
		}

		if (cancelButton) {
			_buttonCANCEL = createButtonCancel();
			resizeButton(_buttonCANCEL);
		}

		if (helpButton) {
			_buttonHELP = new JButton(ResCvt.getString("GLOBAL_HELP"));
			_buttonHELP.putClientProperty(FlatClientProperties.STYLE_CLASS, "tertiary");
			_buttonHELP.setActionCommand("HELP");
			_buttonHELP.addActionListener(this);
			resizeButton(_buttonHELP);
		}
	}

	public JButton getButtonCancel() {
		return _buttonCANCEL;
	}

	/**
	 * Set preferred size of the button.
	 * 
	 * @param but the button to resize
	 */
	protected void resizeButton(JButton but) {
		but.setPreferredSize(new Dimension(100, 26));
	}

	/**
	 * Add the _buttons to the panel creates and add an extra panel _buttons
	 * formatted in line for OK and CANCEL .
	 * 
	 * @param okButton     true to create the OK button
	 * @param cancelButton true to create the Cancel button
	 * @param helpButton   true to create the Help button
	 */
	protected final void addButtons(boolean okButton, boolean cancelButton, boolean helpButton) {
		assert _root != null;

		_buttons = new JPanel();
		_buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		if (okButton || cancelButton || helpButton) {
			// One column per requested button, with a 10 px gap. With no buttons, the panel keeps
			// its default layout and is not added.
			_buttons.setLayout(new GridLayout(0, (okButton ? 1 : 0) + (cancelButton ? 1 : 0) + (helpButton ? 1 : 0), 10,
					0));
		}

		createButtons(okButton, cancelButton, helpButton);

		if (okButton) {
			_buttons.add(_buttonOK);
		}
		if (cancelButton) {
			_buttons.add(_buttonCANCEL);
		}

		if (helpButton) {
			_buttons.add(_buttonHELP);
		}

		if (_buttons.getComponentCount() != 0) {
			_root.add(_buttons, BorderLayout.SOUTH);
		}

		// The default button is set only if _root is already inside a root pane, so _root must be
		// added to the content pane before this call.
		JRootPane trueRoot = SwingUtilities.getRootPane(_root);
		if ((trueRoot != null) && (_buttonOK != null)) {
			trueRoot.setDefaultButton(_buttonOK);
		}
	}

	protected JButton createButtonOK() {
		JButton ok = new JButton(ResCvt.getString("GLOBAL_OK"));
		ok.putClientProperty(FlatClientProperties.STYLE_CLASS, "default primary");
		ok.setActionCommand("OK");
		ok.addActionListener(this);
		ok.setDefaultCapable(true);
		return ok;
	}

	protected JButton createButtonCancel() {
		JButton cancel = new JButton(ResCvt.getString("GLOBAL_CANCEL"));
		cancel.putClientProperty(FlatClientProperties.STYLE_CLASS, "secondary");
		cancel.setActionCommand("CANCEL");
		cancel.addActionListener(this);
		return cancel;
	}

	/**
	 * Add the OK and HELP buttons, and the CANCEL button if requested.
	 *
	 * @param cancelButton true to create the Cancel button
	 */
	protected void addButtons(boolean cancelButton) {
		addButtons(true, cancelButton, true);
	}

	/**
	 * Standard event handler. Only the commands OK, CANCEL and HELP are handled.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event == null) {
			return;
		}
		String cmd = event.getActionCommand();

		if (cmd == null) {
			return;
		}

		if (cmd.equals("OK")) {
			_response = true;
			setVisible(false);
		} else if (cmd.equals("CANCEL")) {
			// CANCEL hides the dialog and leaves _response false.
			setVisible(false);
		} else if (cmd.equals("HELP")) {
			CvtHelp.displayHelp(this, getJavaHelpID());
		}
	}

	public JFrame getFrame() {
		return _parentFrame;
	}

	public Window getParentWindow() {
		return this.getOwner();
	}
}

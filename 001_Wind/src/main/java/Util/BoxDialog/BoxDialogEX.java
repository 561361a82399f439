package Util.BoxDialog;

import Cvt.Help.CvtHelp;
import Cvt.Res.ResCvt;

import Util.Appl.Application;
import Util.Exception.DialogException;
import Util.Exception.UserInterruptException;
import Util.Swing.CvtOptionPane;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * A dialog with a root JPanel of class JPanel surounded by buttons OK and
 * CANCEL.
 * 
 * BoxDialogEX includes the contained beaning: copyToCtrl()/copyFromCtrl() to
 * exchange between beans containers and the controls inside the BoxDialog.
 */
public abstract class BoxDialogEX extends BoxDialog {
	/**
	 * Prevents re-entrant handling of actions.
	 **/
	private boolean blockListener = false;

	public BoxDialogEX(Window parent) {
		// create() is not called from the superclass constructor, because doCreate would then run
		// before this subclass's fields are initialised. It runs on first display instead.
		super(parent, false);
	}

	/**
	 * show the dialog. In ANY case (CANCEL, ends by the [x]) return to old data
	 * unchanged.
	 * 
	 * @return the value depending on the button pressed to leave.
	 */
	@Override
	public boolean DoModal() {
		return initAndDisplay(true);
	}

	/**
	 * Display but never block. The user can interact with other windows.
	 * 
	 * @return the value depending on the button pressed to leave.
	 */
	public final boolean DoVisible() {
		return initAndDisplay(false);
	}

	/**
	 * show the dialog. In ANY case (CANCEL, ends by the [x]) return to old data
	 * unchanged.
	 *
	 * @return the value depending on the button pressed to leave.
	 */
	protected boolean initAndDisplay(boolean modal) {
		_response = false;
		if (!_isCreate) {
			create();
			CvtHelp.addHelpSystem(this, getJavaHelpID());
		}

		// Runs on every display, so the widgets reflect the current model and not values left from
		// an earlier cancelled edit.
		copyToCtrl();

		// Ask the first widget that supports the textual interface
		// to be the initial focus
		boolean focused = requestFocusInFirstAccessibleComponent(this.getContentPane());
		assert focused;

		// Exécuter la méthode de demarre de thread pour donner du dynamisme au dialogue
		setModal(modal);
		startThread();

		if (modal) {
			// Registered before setVisible blocks, and unregistered once it returns. Non-modal,
			// setVisible returns at once, so DoVisible returns the false set above.
			registerModal();
		}
		// -------
		// Appel : affichage du dialogue. Retour du dialogue par action sur un des
		// boutons.
		setVisible(true);

		// -------
		// Déinitialisation.
		if (modal) {
			unregisterModal();
		}

		// returns the result: normaly true unless cancel
		return _response;
	}

	protected void registerModal() {
		if (Application.getApplication() != null) {
			Application.getApplication().registerModal(this);
		}
	}

	protected void unregisterModal() {
		if (Application.getApplication() != null) {
			Application.getApplication().unRegisterModal(this);
		}
	}

	/**
	 * Creates the dialog content once, through {@link #doCreate()}.
	 */
	@Override
	protected final boolean create() {
		if (!super.create()) {
			return false;
		}
		doCreate();
		return true;
	}

	protected abstract void doCreate();

	/**
	 * Put the component in the root panel, add the buttons, pack and center.
	 */
	protected final void classicInit(JComponent comp) {
		_root.add(comp, BorderLayout.CENTER);
		getContentPane().add(_root);

		addButtons();
		pack();
		centerBox();
	}

	/**
	 * Put the components in the root panel, add the buttons, pack and center.
	 */
	protected final void classicInit(JComponent compNorth, JComponent compCenter) {
		if (compNorth != null) {
			_root.add(compNorth, BorderLayout.NORTH);
		}
		if (compCenter != null) {
			_root.add(compCenter, BorderLayout.CENTER);
		}
		getContentPane().add(_root);

		addButtons();
		pack();
		centerBox();
	}

	/**
	 * Standard event handler. Handles OK, CANCEL and ICONIFIED before the base
	 * class behaviour.
	 **/
	@Override
	public void actionPerformed(ActionEvent event) {
		assert event != null;
		// Guards re-entry, for example an OK fired while copyFromCtrl shows an error box. The
		// finally resets it on every exit, including the early returns.
		if (blockListener) {
			return;
		}

		String cmd = event.getActionCommand();
		try {
			blockListener = true;

			if (cmd.equals("OK")) {
				try {
					copyFromCtrl();
					onClosing();
				} catch (DialogException exc) {
					displayDialogException(exc);
					return;
				}
			} else {
				if (cmd.equals("ICONIFIED")) {
					// This iconifies the application frame, not the dialog, and bypasses the base
					// handler.
					Application.getApplication().getFrame().setExtendedState(Frame.ICONIFIED);
					return;
				}
				if (cmd.equals("CANCEL")) {
					onCancel();
					onClosing();
				}
			}
			// execute the base class behaviour
			super.actionPerformed(event);
		} finally {
			blockListener = false;
		}
	}

	protected void displayDialogException(DialogException exc) {
		// A user interruption closes nothing and shows no message.
		if (exc instanceof UserInterruptException) {
			return;
		}
		CvtOptionPane.showMessageDialog(this,
				exc.getMessage(), ResCvt.getString("GLOBAL_ERROR"),
				JOptionPane.ERROR_MESSAGE);
		if (exc.getSrc() != null) {
			exc.getSrc().requestFocus();
		}
	}

	/**
	 * Démarre un thread de contrôle dynamique de la boite de dialoque
	 */
	protected void startThread() {
	}

	/**
	 * Fired when close is OK'ed Let you the liberty to destroy some stuff before
	 * boxdialog closing
	 */
	protected void onClosing() {
	}

	/**
	 * Let you the liberty to destroy some stuff before boxdialog closing
	 */
	protected void onCancel() {
	}

	/**
	 * Move TO widgets FROM the data model
	 **/
	protected void copyToCtrl() {
	}

	/**
	 * Move widget info FROM the widgets TO the data model
	 * 
	 * @throws DialogException when the widget content is not valid
	 **/
	protected void copyFromCtrl() throws DialogException {
	}

	/**
	 * Without a cancel button, closing runs the same onCancel and onClosing hooks as CANCEL.
	 */
	@Override
	protected void onCloseNotOkNoCancelBtn() {
		onCancel();
		onClosing();
		setVisible(false);
	}
}

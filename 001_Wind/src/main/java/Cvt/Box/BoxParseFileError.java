/*
 * showError stores and logs the message and the file's text, then opens the box unless the program
 * runs in console or TU mode. The box shows them when DoModal calls copyToCtrl.
 */
package Cvt.Box;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.CvtDesktop;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.JCRLabel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the error met while reading a generated file: the message and the file's text.
 */
public class BoxParseFileError extends BoxDialogEX {
	private static final long serialVersionUID = 1L;

	private JCRLabel _message;
	private JTextArea _text;
	/**
	 * Empty rather than null, so copyToCtrl always has text to set; showError also turns null
	 * arguments into "".
	 */
	private String _msg = "";
	private String _content = "";

	public BoxParseFileError(Window parent) {
		super(parent);
	}

	@Override
	protected void doCreate() {
		setTitle(ResCvt.getString("GLOBAL_ERROR"));
		JPanel root = new CvtJPanel();
		_message = new JCRLabel("");
		_text = new JTextArea();
		_text.setEditable(false);
		JScrollPane scroll = new JScrollPane(_text);
		scroll.setPreferredSize(new Dimension(600, 300));
		root.add(_message, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(3));
		root.add(scroll, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(10.0, 10.0).setInsets(3));
		classicInit(root);
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		_message.setText(_msg);
		_text.setText(_content);
		// Moves the caret back to the start, so the file opens at its top.
		_text.setCaretPosition(0);
	}

	/** Shows the error and the text of the file; only logged without display. */
	public void showError(String message, String content) {
		_msg = message == null ? "" : message;
		_content = content == null ? "" : content;
		// The error is logged before the display test, so console and TU runs still keep it.
		Loggeur.log(Loggeur.SEVERE, _msg);
		if (!CvtDesktop.isConsoleMode() && !CvtDesktop.isTUMode())
			DoModal();
	}
}

package Petri12.Tables;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;

import Petri12.QVerifyHelper;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import com.draririo.moca.MoK12HelpVerifySyntax;
import com.draririo.moca.MoKSimulator;
import com.draririo.moca.MocaException;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Editor of a piece of code of a net (an expression, a guard, statements, a law, as its target
 * says), checked by the engine's syntax and, unless told otherwise, against the data of the net.
 */
public class QPanelEditCode extends CvtJPanel {
	private static final long serialVersionUID = 1L;

	private final int _target;
	private boolean _verifySemantic = true;
	private DataManager _mng;
	private Font _codeFont;
	private String _text = "";

	protected JTextArea _code;
	protected JLabel _error;

	/** @param target 1 an expression, 2 a list, 3 a guard, 4 statements, 5 a law */
	public QPanelEditCode(int target) {
		_target = target;
	}

	public int getTarget() {
		return _target;
	}

	/** With false, only the syntax is checked (the names may be unknown). */
	public void setVerifySemantic(boolean verifySemantic) {
		_verifySemantic = verifySemantic;
	}

	/** The data the names of the code are looked up in. */
	public void setDataManager(DataManager mng) {
		_mng = mng;
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		_codeFont = font;
		if (_code != null && font != null)
			_code.setFont(font);
	}

	public void doCreate() {
		_code = new JTextArea(6, 40);
		if (_codeFont != null)
			_code.setFont(_codeFont);
		_code.setText(_text);
		_error = new JLabel(" ");
		_error.setForeground(Color.RED);
		add(new JScrollPane(_code), new GBC(0, 0).setFill(1).setAnchor(18).setWeight(100, 100));
		add(_error, new GBC(0, 1).setFill(2).setAnchor(18).setWeight(100, 0));
	}

	public String getText() {
		return _code == null ? _text : _code.getText();
	}

	public void setText(String text) {
		_text = text == null ? "" : text;
		if (_code != null)
			_code.setText(_text);
		if (_error != null)
			_error.setText(" ");
	}

	/**
	 * Checks the code; the missing names may become constants created through cmds.
	 * @throws DialogException telling the first error
	 */
	public void verify(CmdArray cmds) throws DialogException {
		String code = getText();
		String err = null;
		if (!_verifySemantic || _mng == null) {
			MoK12HelpVerifySyntax help = new MoK12HelpVerifySyntax();
			help.setTarget(_target);
			help.setCode(code);
			try {
				MoKSimulator.verifyCode(help);
			} catch (MocaException e) {
				err = e.getMessage();
			}
		} else {
			QVerifyHelper help = new QVerifyHelper();
			try {
				if (!help.verifySyntax(_mng, cmds, false, _target, cmds != null, code))
					err = help.hasErrors() ? help.getErrors() : Cvt.Res.ResCvt.getString("GLOBAL_SYNTAX_ERROR");
			} catch (GrifException e) {
				err = e.getMessage();
			}
		}
		if (_error != null)
			_error.setText(err == null ? " " : err);
		if (err != null)
			throw new DialogException(err, _code);
	}
}

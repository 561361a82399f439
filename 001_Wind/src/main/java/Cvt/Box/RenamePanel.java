/*
 * Lets the user pick how copies are named: automatic numbering, or a regular-expression find and
 * replace. The two radio buttons share one group, so exactly one is selected, and the automatic
 * one starts selected. The find and replace fields are enabled only while the regular-expression
 * choice is on. copyFromCtrl checks only that the find text compiles. The getters read the
 * controls directly each time they are called.
 */
package Cvt.Box;

import Cvt.Res.ResCvt;
import Cvt.Util.LogicalRenamer;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Panel choosing how copies are named: automatically (the first free number), or by replacing a
 * regular expression in the names.
 */
public class RenamePanel extends BoxDialogEXPanel
{
	private static final long serialVersionUID = 1L;

	private final JRadioButton _auto = new JRadioButton(ResCvt.getString("DLG_RENAME_AUTO"), true);
	private final JRadioButton _regExp = new JRadioButton(ResCvt.getString("DLG_RENAME_REGEXP"));
	private final CvtJTextField _find = new CvtJTextField(20);
	private final CvtJTextField _replace = new CvtJTextField(20);

	@Override
	public String getTitle()
	{
		return ResCvt.getString("DLG_RENAME_TITLE");
	}

	@Override
	public void doCreate()
	{
		ButtonGroup grp = new ButtonGroup();
		grp.add(_auto);
		grp.add(_regExp);
		// Either button's click re-runs refreshEnabled, so the fields follow the choice at once.
		_auto.addActionListener(e -> refreshEnabled());
		_regExp.addActionListener(e -> refreshEnabled());
		add(_auto, new GBC(0, 0, 2, 1).setAnchor(GBC.WEST).setInsets(3));
		add(_regExp, new GBC(0, 1, 2, 1).setAnchor(GBC.WEST).setInsets(3));
		add(new JLabel(ResCvt.getString("DLG_FIND")), new GBC(0, 2).setAnchor(GBC.WEST).setInsets(3, 20, 3, 3));
		add(_find, new GBC(1, 2).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(3));
		add(new JLabel(ResCvt.getString("DLG_REPLACE")), new GBC(0, 3).setAnchor(GBC.WEST).setInsets(3, 20, 3, 3));
		add(_replace, new GBC(1, 3).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(3));
		// Runs once at creation so the fields start disabled, because the automatic choice is
		// selected when the panel is built.
		refreshEnabled();
	}

	private void refreshEnabled()
	{
		_find.setEnabled(_regExp.isSelected());
		_replace.setEnabled(_regExp.isSelected());
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		// In automatic mode the find text is not checked, so an invalid pattern left in the
		// disabled field does not block the dialog.
		if (!_regExp.isSelected())
			return;
		try
		{
			// The compiled pattern is discarded; compiling only checks the syntax. Empty text
			// compiles, and the replace text is never checked.
			Pattern.compile(_find.getText());
		}
		catch (PatternSyntaxException e)
		{
			// The exception carries the syntax message and the find field, so the dialog can point
			// the user at that field.
			throw new DialogException(e.getMessage(), _find);
		}
	}

	public LogicalRenamer.RenamerType getChoice()
	{
		// Reads the radio buttons when called, not a value saved by copyFromCtrl.
		return _regExp.isSelected() ? LogicalRenamer.RenamerType.REGEXPR : LogicalRenamer.RenamerType.AUTO;
	}

	public String getFindRegExp()
	{
		return _find.getText();
	}

	public String getReplaceRegExp()
	{
		return _replace.getText();
	}
}

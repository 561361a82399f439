/*
 * Edits one row holding a check box that carries the option's label and two count fields, which
 * are enabled only while the box is checked. The value is a String array holding the check state
 * as "true" or "false" followed by the two trimmed counts, stored through
 * PropertyUtilityString2Table. Setting accepts arrays shorter than three and blanks the missing
 * counts. verify checks both counts even when the box is unchecked.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Option shortening long names: when checked, only the first and last characters (how many of
 * each is given) are shown. Stored as the table {activated, first, last}.
 */
public class OptionItemLimitedCharacters extends OptionItem
{
	private JCheckBox _active;
	private JTextField _nbFirst;
	private JTextField _nbLast;

	public OptionItemLimitedCharacters(String ongletName, int optionType, String labelName, String key, String id)
	{
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	public void initPanel()
	{
		_panel = new CvtJPanel();
		_active = new JCheckBox(ResCvt.getString(_labelName));
		_nbFirst = new JTextField(3);
		_nbLast = new JTextField(3);
		_active.addActionListener(e -> {
			_nbFirst.setEnabled(_active.isSelected());
			_nbLast.setEnabled(_active.isSelected());
		});
		_panel.add(_active, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(100, 0));
		_panel.add(new JLabel(ResCvt.getString("OPTION_LIMITED_CHARACTERS_FIRST")), new GBC(1, 0).setInsets(0, 5, 0, 5));
		_panel.add(_nbFirst, new GBC(2, 0));
		_panel.add(new JLabel(ResCvt.getString("OPTION_LIMITED_CHARACTERS_LAST")), new GBC(3, 0).setInsets(0, 5, 0, 5));
		_panel.add(_nbLast, new GBC(4, 0));
		_optionComponent = _active;
	}

	@Override
	public Object getComponentValue()
	{
		// The counts are returned as typed, without parsing; only verify checks them.
		return new String[] {String.valueOf(_active.isSelected()), _nbFirst.getText().trim(), _nbLast.getText().trim()};
	}

	@Override
	protected void setComponentValue(Object val)
	{
		String[] table = (String[]) val;
		// Boolean.parseBoolean gives false for anything but "true" in any case, so a malformed
		// first entry unchecks the box.
		_active.setSelected(Boolean.parseBoolean(table[0]));
		_nbFirst.setText(table.length > 1 ? table[1] : "");
		_nbLast.setText(table.length > 2 ? table[2] : "");
		// Enabling is redone here because setSelected does not fire the action listener.
		_nbFirst.setEnabled(_active.isSelected());
		_nbLast.setEnabled(_active.isSelected());
	}

	@Override
	protected PropertyUtility createPropertyUtility()
	{
		return new PropertyUtilityString2Table(this);
	}

	/** Both counts must be whole numbers of at least 0. */
	@Override
	public void verify() throws DialogException
	{
		for (JTextField field : new JTextField[] {_nbFirst, _nbLast})
		{
			try
			{
				// A negative count such as -1 goes through the same catch as a non-number, so both
				// show the same error on that field.
				if (Long.parseLong(field.getText().trim()) < 0)
					throw new NumberFormatException();
			}
			catch (NumberFormatException e)
			{
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), field);
			}
		}
	}
}

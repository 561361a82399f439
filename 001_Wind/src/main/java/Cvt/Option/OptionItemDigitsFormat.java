/*
 * Edits a DigitsFormater through three text fields laid out under the label: the digits after the
 * separator, then the begin limit and the end limit of scientific notation. Reading builds a new
 * formatter from all three fields and returns null when any of them is not a number. verify turns
 * that null into an error shown on the digits field. Setting fills the three fields from a
 * formatter. The constructor always passes option type 2.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Option of the number format of a document: digits after the separator, and the limits out of
 * which numbers are written in scientific notation.
 */
public class OptionItemDigitsFormat extends OptionItem
{
	private JTextField _digits;
	private JTextField _sciBegin;
	private JTextField _sciEnd;

	public OptionItemDigitsFormat(String ongletName, String labelName, String key, String id)
	{
		super(ongletName, 2, labelName, key, id);
	}

	@Override
	public void initPanel()
	{
		_panel = new CvtJPanel();
		_digits = new JTextField(4);
		_sciBegin = new JTextField(8);
		_sciEnd = new JTextField(8);
		_label = new JLabel(ResCvt.getString(_labelName));
		_panel.add(_label, new GBC(0, 0, 2, 1).setAnchor(GBC.WEST).setWeight(100, 0));
		_panel.add(new JLabel(ResCvt.getString("OPTION_DIGITSFORMAT_DIGITS")), new GBC(0, 1).setAnchor(GBC.WEST).setWeight(100, 0));
		_panel.add(_digits, new GBC(1, 1).setFill(GBC.HORIZONTAL));
		_panel.add(new JLabel(ResCvt.getString("OPTION_DIGITSFORMAT_SCIENTIFIC_BEGIN")), new GBC(0, 2).setAnchor(GBC.WEST).setWeight(100, 0));
		_panel.add(_sciBegin, new GBC(1, 2).setFill(GBC.HORIZONTAL));
		_panel.add(new JLabel(ResCvt.getString("OPTION_DIGITSFORMAT_SCIENTIFIC_END")), new GBC(0, 3).setAnchor(GBC.WEST).setWeight(100, 0));
		_panel.add(_sciEnd, new GBC(1, 3).setFill(GBC.HORIZONTAL));
		_optionComponent = _digits;
	}

	/** The format typed, or null when a field does not hold a number. */
	@Override
	public Object getComponentValue()
	{
		try
		{
			DigitsFormater df = new DigitsFormater();
			// The digits field accepts only whole numbers through Integer.parseInt, while the
			// limits accept decimals such as 1e-3. A comma is refused, unlike in
			// OptionItemFieldDouble.
			df.setDigitsAfterSeparator(Integer.parseInt(_digits.getText().trim()));
			df.setScientificBeginLimit(Double.parseDouble(_sciBegin.getText().trim()));
			df.setScientificEndLimit(Double.parseDouble(_sciEnd.getText().trim()));
			// reconstructDF runs after all three setters, so the formatter is rebuilt from the
			// three new settings.
			df.reconstructDF();
			return df;
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	@Override
	protected void setComponentValue(Object val)
	{
		// The value must be a DigitsFormater, and the cast fails otherwise.
		DigitsFormater df = (DigitsFormater) val;
		_digits.setText(String.valueOf(df.getDigitsAfterSeparator()));
		_sciBegin.setText(String.valueOf(df.getScientificBeginLimit()));
		_sciEnd.setText(String.valueOf(df.getScientificEndLimit()));
	}

	@Override
	public void verify() throws DialogException
	{
		if (getComponentValue() == null)
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _digits);
	}
}

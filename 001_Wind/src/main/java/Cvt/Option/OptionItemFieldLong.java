/*
 * Reads a Long from the trimmed text of the inherited text field. verify fails on anything else,
 * such as "2.5", "1,000" or an empty field.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;

/**
 * Whole number option.
 */
public class OptionItemFieldLong extends OptionItemLabelAndComp
{
	public OptionItemFieldLong(String ongletName, int optionType, String labelName, String key, String id)
	{
		super(ongletName, optionType, labelName, key, id);
	}

	/** The value typed, or null when it is not a whole number. */
	@Override
	public Object getComponentValue()
	{
		try
		{
			// Long.valueOf also rejects values beyond the long range, and these then read as null.
			return Long.valueOf(getText());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	@Override
	protected void setComponentValue(Object val)
	{
		setText(val);
	}

	@Override
	public void verify() throws DialogException
	{
		if (getComponentValue() == null)
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _optionComponent);
	}
}

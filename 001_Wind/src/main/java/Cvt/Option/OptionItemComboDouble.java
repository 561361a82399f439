package Cvt.Option;

/**
 * Decimal number chosen in a list, or typed when the list is editable.
 */
public class OptionItemComboDouble extends OptionItemComboLong
{
	public OptionItemComboDouble(String ongletName, int optionType, String labelName, Object[] list, boolean editable, String key, String id)
	{
		super(ongletName, optionType, labelName, list, editable, key, id);
	}

	@Override
	protected Object parse(String text)
	{
		try
		{
			return Double.valueOf(text.replace(',', '.'));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}
}

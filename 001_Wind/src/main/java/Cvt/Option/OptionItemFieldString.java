/*
 * Stores the trimmed text of the inherited text field as the option value; setting null shows an
 * empty field.
 */
package Cvt.Option;

/**
 * Text option.
 */
public class OptionItemFieldString extends OptionItemLabelAndComp
{
	public OptionItemFieldString(String ongletName, int optionType, String labelName, String key, String id)
	{
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	public Object getComponentValue()
	{
		return getText();
	}

	@Override
	protected void setComponentValue(Object val)
	{
		setText(val);
	}
}

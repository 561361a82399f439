package Cvt.Option;

/**
 * Choice among the constants of an enum, stored by name.
 */
public class OptionItemComboEnumToString extends OptionItemComboEnum
{
	public OptionItemComboEnumToString(String ongletName, int optionType, String labelName, String key, String id, Enum<?>[] values)
	{
		super(ongletName, optionType, labelName, key, id, values);
		setOptValueSupplier(e -> ((Enum<?>) e).name());
	}
}

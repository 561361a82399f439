package Cvt.Option;

/**
 * Choice among texts, each shown by the text of its resource key.
 */
public class OptionItemComboString extends OptionItemCombo
{
	public OptionItemComboString(String ongletName, int optionType, String labelName, String[] values, String[] resKeys, String key, String id)
	{
		super(ongletName, optionType, labelName, values, resKeys, key, id);
	}
}

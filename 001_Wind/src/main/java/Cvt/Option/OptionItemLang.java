/*
 * Language option whose stored value is the text of a language constant, chosen between two
 * entries labelled from resources.
 */
package Cvt.Option;

import Cvt.Appl;
import Cvt.ApplOptionsCreator;

/**
 * Language of the program (Appl/Language: "0" French, "1" English); saving it switches the
 * program's language.
 */
public class OptionItemLang extends OptionItemCombo
{
	public OptionItemLang(String ongletName)
	{
		super(ongletName, 1, "OPTION_LANG_LANG", new String[] {String.valueOf(Appl.FRENCH_LANGAGE), String.valueOf(Appl.ENGLISH_LANGAGE)},
			new String[] {"GLOBAL_FRENCH", "GLOBAL_ENGLISH"}, ApplOptionsCreator.OPTION_APPL, ApplOptionsCreator.OPTION_SETUP_LANGUAGE);
	}

	@Override
	public boolean saveProperty()
	{
		if (!super.saveProperty())
			return false;
		Appl appl = getAppl();
		if (appl != null)
			appl.setLanguage(Integer.parseInt((String) getComponentValue()), true);
		return true;
	}
}

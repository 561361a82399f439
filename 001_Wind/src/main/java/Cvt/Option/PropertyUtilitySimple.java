/*
 * Copies the editor value of an option item straight into its option set under the item's key and
 * option ID, and reads it back unchanged.
 */
package Cvt.Option;

import Util.Appl.Option.OptionsToolsInterface;

/**
 * The editor value is the option value.
 */
public class PropertyUtilitySimple extends PropertyUtility
{
	public PropertyUtilitySimple(OptionItem item)
	{
		super(item);
	}

	@Override
	public boolean saveProperty()
	{
		OptionsToolsInterface optTools = _item.getOptionsTools();
		// Without option tools nothing is stored, so the caller gets false.
		if (optTools == null)
			return false;
		optTools.setProperty(_item.getKey(), _optionID, _item.getComponentValue());
		return true;
	}

	@Override
	public Object readProperty()
	{
		OptionsToolsInterface optTools = _item.getOptionsTools();
		// Without option tools there is no stored value.
		if (optTools == null)
			return null;
		return optTools.getProperty(_item.getKey(), _optionID);
	}
}

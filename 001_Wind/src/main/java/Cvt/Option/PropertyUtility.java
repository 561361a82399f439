package Cvt.Option;

/**
 * Moves the value of an option item between its option set and its editor.
 */
public abstract class PropertyUtility
{
	protected final OptionItem _item;
	protected String _optionID;

	public PropertyUtility(OptionItem item)
	{
		_item = item;
		_optionID = item.getID();
	}

	/** Stores the editor value; false when it could not be stored. */
	public abstract boolean saveProperty();

	/** The stored value, or null when there is none. */
	public abstract Object readProperty();
}

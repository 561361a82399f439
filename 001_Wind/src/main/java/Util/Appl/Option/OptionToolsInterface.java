package Util.Appl.Option;

/**
 * One option of an option set: a value stored under a key (section) and an id.
 */
public interface OptionToolsInterface extends Cloneable
{
	String getKey();
	String getID();
	Object getProperty();
	Object getDefValue();
	boolean isDefaultValue();
	boolean concernProperty(String key, String ID);

	/**
	 * True when the change from oldOpt to newOpt (either may be null) concerns key/id.
	 */
	static boolean concernProperty(OptionToolsInterface oldOpt, OptionToolsInterface newOpt, String key, String id)
	{
		return (oldOpt != null && oldOpt.concernProperty(key, id)) || (newOpt != null && newOpt.concernProperty(key, id));
	}
}

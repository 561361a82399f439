package Util;

/**
 * A value of a list (an enum most often) shown to the user by its description.
 */
public interface EnumWithDesc {

	/** The text shown to the user, in the current language. */
	String getDesc();

	/** All the values of the list this value belongs to. */
	EnumWithDesc[] getValues();
}

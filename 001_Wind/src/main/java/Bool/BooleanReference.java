/*
 * Target of a Boolean reference, offering an icon, a data type and a cross-type reference check.
 */
package Bool;

import javax.swing.Icon;

public interface BooleanReference
{
	 default boolean canBeRef( WithBooleanReference withBoolRef)
	{
		return getDataType() != withBoolRef.getDataType();
	}

	Icon  	getDisplayedIcon();

	int getDataType();

}

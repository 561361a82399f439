/*
 * Lets a command report failure; by default isFailed returns false.
 */
package Cvt.Cmd;

public interface CmdFailable
{
default boolean isFailed()
	{
		return false;
	}
}

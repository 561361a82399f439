/*
 * Setters through which a modifier receives its data manager, its logical object and its command
 * register.
 */
package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdRegister;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

public interface ILogModifier
{
	public void setLogicalManager(DataManager mng);

	public void setLogical(Logical log);

	public void setCmdRegister(CmdRegister cmdRegister);

}

package Cvt.Logical;

import Cvt.Cmd.CmdRegister;
import Cvt.Document;

/**
 * Converts the text of a property (typed in a table, a form or an imported sheet) into its value.
 * Commands creating missing data go through the register.
 */
@FunctionalInterface
public interface StringToLogConverter<T> {

	T apply(CmdRegister cmdRegister, Document doc, Logical log, String value);
}

package Petri12;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Finds the names a piece of code of a Petri12 net uses that the net lacks. With "no create",
 * these names are errors rather than constants to create.
 */
public class QHelpVerifyEvaluation extends QEvaluateHelper {

	/** Functions known by the engine. */
	private static final Set<String> FUNCTIONS = Set.of("min", "max", "sum", "abs", "exp", "log", "ln", "log10", "sqrt", "pow", "floor",
			"ceil", "round", "int", "sin", "cos", "time", "rand", "ite");

	private boolean _noCreate = false;

	public void setNoCreate(boolean noCreate) {
		_noCreate = noCreate;
	}

	public boolean isNoCreate() {
		return _noCreate;
	}

	/**
	 * Names of the code the net lacks; with cst, the names of variables as well (only constants
	 * are allowed).
	 */
	public Set<String> getUnknownNames(DataManager mng, String code, boolean cst) {
		Set<String> unknown = new LinkedHashSet<>();
		for (QCompilHelper.Name name : QCompilHelper.scanNames(code)) {
			if (name.call) {
				if (!FUNCTIONS.contains(name.text) && mng.findByName(34, name.text) == null)
					unknown.add(name.text);
				continue;
			}
			Logical log = null;
			for (int type : cst ? new int[] { DataTypes.CST } : new int[] { DataTypes.CST, DataTypes.VAR, 105, 107, 3 }) {
				log = mng.findByName(type, name.text);
				if (log != null)
					break;
			}
			if (log == null)
				unknown.add(name.text);
		}
		return unknown;
	}
}

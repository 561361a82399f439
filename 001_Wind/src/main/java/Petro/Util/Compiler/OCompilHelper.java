package Petro.Util.Compiler;

import Cvt.Logical.Logical;

import Petri12.QCompilHelper;

import Petro.Doc.PetroManager;

/**
 * Compiler of the formulas of a flow model. Besides the data of the net, the names a formula may
 * use depend on what it is (the parsing type): 1 a value (the flows may be named), 2 a condition
 * (the components may be named), 3 a parameter of a prototype (data only).
 */
public class OCompilHelper extends QCompilHelper {

	public static final int PARSING_VALUE = 1;
	public static final int PARSING_CONDITION = 2;
	public static final int PARSING_PARAMETER = 3;

	private int _parsingType = PARSING_VALUE;

	public void setParsingType(int parsingType) {
		_parsingType = parsingType;
	}

	@Override
	protected Logical find(String name) {
		Logical log = super.find(name);
		if (log != null || !(_mng instanceof PetroManager mng))
			return log;
		switch (_parsingType) {
		case PARSING_VALUE:
			return mng.findByName(89, name);
		case PARSING_CONDITION:
			return mng.findByName(name, mng.getComponentTypes());
		default:
			return null;
		}
	}
}

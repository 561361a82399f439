package Petro.Util.ConditionUser;

import Cvt.Logical.Logical;

import Petro.Export.OExportUtils;

/**
 * A variable of the Petri prototype of a generic component, known by its export name in the
 * prototype.
 */
public class OModelVarBlocGenericVar extends OModelVar {

	static final String CODE = "V";

	public OModelVarBlocGenericVar(String export) {
		super(export);
	}

	@Override
	public String getCode() {
		return CODE + ":" + _name;
	}

	@Override
	public String getPetriName(Logical comp) {
		return OExportUtils.getVarNameFromRdp(comp, _name);
	}
}

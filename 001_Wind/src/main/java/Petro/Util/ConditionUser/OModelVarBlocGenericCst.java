package Petro.Util.ConditionUser;

/**
 * A constant of the Petri prototype of a generic component.
 */
public class OModelVarBlocGenericCst extends OModelVarBlocGenericVar {

	static final String CODE = "S";

	public OModelVarBlocGenericCst(String export) {
		super(export);
	}

	@Override
	public String getCode() {
		return CODE + ":" + _name;
	}
}

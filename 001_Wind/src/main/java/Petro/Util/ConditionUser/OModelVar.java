package Petro.Util.ConditionUser;

import Cvt.Logical.Logical;

import java.util.List;

/**
 * A variable of a component's sub-net that conditions and model data can read. Its code is what a
 * model data argument stores; the component (and target, for connectors) are the argument's
 * logicals.
 */
public abstract class OModelVar {

	protected final String _name;

	protected OModelVar(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	/** Text stored after the references in a model data argument. */
	public abstract String getCode();

	/** Name of the Petri12 variable holding this value for the component comp. */
	public abstract String getPetriName(Logical comp);

	/** Logicals referenced besides the component. */
	public List<Logical> getOtherLogicals() {
		return List.of();
	}

	@Override
	public String toString() {
		return _name;
	}

	/**
	 * Rebuilds a variable from its code; refs are the argument's logicals after the component.
	 */
	public static OModelVar fromCode(String code, List<Logical> refs) {
		String[] parts = code.split(":");
		switch (parts[0]) {
			case OModelVarBloc.CODE:
				return new OModelVarBloc(parts[1], Integer.parseInt(parts[2]));
			case OModelVarConnect.CODE:
				return new OModelVarConnect(parts[1], Integer.parseInt(parts[2]),
						refs.isEmpty() ? null : (Cvt.Logical.LogNode) refs.get(0));
			case OModelVarBlocGenericVar.CODE:
				return new OModelVarBlocGenericVar(parts[1]);
			case OModelVarBlocGenericCst.CODE:
				return new OModelVarBlocGenericCst(parts[1]);
			default:
				throw new IllegalArgumentException(code);
		}
	}
}

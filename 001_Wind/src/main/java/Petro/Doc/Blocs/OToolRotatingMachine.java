package Petro.Doc.Blocs;

import Petro.Doc.BlocTypeWithIcon;
import Petro.Doc.OToolBloc;

/**
 * Graphic of a rotating machine; the tool of each kind of machine creates machines of its kind.
 */
public class OToolRotatingMachine extends OToolBloc {

	private BlocTypeWithIcon _type;

	public OToolRotatingMachine() {
		this(OLogRotatingMachine.MachineType.PUMP);
	}

	public OToolRotatingMachine(BlocTypeWithIcon type) {
		_type = type;
	}

	public BlocTypeWithIcon getType() {
		return _type;
	}

	@Override
	public Object clone() {
		OToolRotatingMachine clone = new OToolRotatingMachine(_type);
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "bloc-rm-tool";
	}
}

/*
 * Targets a logical element in one of two modes, unreliability or unavailability. The mode decides
 * the prefix, "UnReliab." or "UnAvail.", that goes before the logical's export in both the engine
 * identifier and the displayed name.
 */
package Bool.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

public class BDDMocaNodeTarget extends CATargetLogical {

	public static enum TargetType {
		UNRELIAB,
		UNAVAIL
	}
	
	private TargetType _type;
	
	public BDDMocaNodeTarget(Logical log, String engineID, TargetType type) {
		super(log, engineID);
		this._type = type;
	}
	
	@Override
	public void updateEngineID() {
		switch(_type) {
		case UNRELIAB:
			// For a logical whose export is X this yields "UnReliab.X".
			_engineID = "UnReliab." + _logical.getExport();
			break;
		case UNAVAIL:
			_engineID = "UnAvail." + _logical.getExport();
			break;
		}
	}

	@Override
	public String getTargetName() {
		return getUserName();
	}
	
	private String getUserName() {
		StringBuffer sb = new StringBuffer();
		if (_type==TargetType.UNRELIAB)
			sb.append("UnReliab.");
		else
			sb.append("UnAvail.");
		sb.append(_logical.getExport().toString());
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj==null)
			return false;	

		if (obj==this)
			return true;
		
		// Two targets of this class are equal when they hold the same logical instance and the
		// same mode, whatever their engine IDs. A target of any other class is compared by engine
		// ID.
		if (this.getClass().equals(obj.getClass()))
			return (((BDDMocaNodeTarget)obj)._logical == this._logical) && (((BDDMocaNodeTarget)obj)._type == this._type);  
		return ((CATarget)obj).getEngineID().equals(getEngineID());
	}

	@Override
	public CATarget clone() {
		// The copy keeps the current engine ID rather than rebuilding it from the mode.
		return new BDDMocaNodeTarget(this._logical,this._engineID,this._type);
	}

}

/*
 * Holds a component's place as part, channel, index in channel and index in group, kept in step
 * with a code string made of the part prefix, one-based channel, a dot, one-based index and an
 * optional a or b suffix. Each constructor sets one side and derives the other, so stored indices
 * are zero-based while the string is one-based. Ordering, equality and hashing all use the place,
 * not the string.
 */
package SIL.Doc;

import SIL.Doc.SPart.PartID;

import Util.Bean.CvtCloneable;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.Getter;

/** Code de la composante instrumenté. Sous forme d'un String 
 */
public class SComponentCode  implements Comparable<SComponentCode>,CvtCloneable{
	public static final String CODE_OF_FIRST_SUB_ACTU = "a";
	public static final String CODE_OF_SECOND_SUB_ACTU = "b";
	
	@Getter
	private String code;
	@Getter
	private PartID part;
	@Getter
	private long chanelID;
	@Getter
	private long indexInChanel=-1;
	@Getter
	private long indexInGroup=-1;
	
	public SComponentCode(String code) {
		this.code=code;
		contructFromCode();
	}
	
	public SComponentCode(PartID part, long chanelID, long idxInChanel, long idxInGroup) {
		this.part=part;
		this.chanelID=chanelID;
		this.indexInChanel=idxInChanel;
		this.indexInGroup=idxInGroup;
		constructFromPlace();
	}

	private void contructFromCode() {
		// Code "SOLVER" : solveur unique
		if(("SOLVER").equals(code)) {
			// The literal SOLVER has no digits to parse, so it maps straight to solver channel 0,
			// index 0, with the group left at -1.
			part=PartID.SOLVERS;
			chanelID=0;
			indexInChanel=0;
			return;
		}
		// Gestion des indices
		if (code.substring(0, 1).equals(PartID.ACTUATORS.getCodePrefix())) {
			part = PartID.ACTUATORS;
		} else if (code.substring(0, 1).equals(PartID.SOLVERS.getCodePrefix())) {
			part = PartID.SOLVERS;
		} else {
			part = PartID.SENSORS;
		}
		// Characters between the prefix and the dot are the one-based channel; a code without a
		// dot makes substring throw.
		int idxOfPoint=code.indexOf(".");
		chanelID = Long.parseLong(code.substring(1, idxOfPoint)) - 1;
		if (part == PartID.ACTUATORS) {
			// Actuators default to group 0, the primary; a trailing a or b gives 1 or 2, and that
			// suffix is stripped before the index is parsed.
			indexInGroup=0;
			if(code.endsWith("a")) {
				indexInGroup=1;
			} else if (code.endsWith("b")) {
				indexInGroup=2;
			}
			if (indexInGroup==0) { // Primary
				indexInChanel = Long.parseLong(code.substring(idxOfPoint+1)) - 1;
			} else {
				indexInChanel = Long.parseLong(code.substring(idxOfPoint+1,code.length()-1)) - 1;
			}
		} else {
			indexInChanel = Long.parseLong(code.substring(idxOfPoint+1)) - 1;
		}
	}
	
	
	private void constructFromPlace() {
        StringBuilder sb=new StringBuilder();
        sb.append(part.getCodePrefix());
        // Channel -1 writes the prefix alone; otherwise, for example, channel 0, index 2, group 2
        // gives the prefix followed by 1.3b.
        if(chanelID!=-1) {
        	sb.append(chanelID+1);
        	sb.append(".");
        	sb.append(indexInChanel+1);
        	if(indexInGroup>0) {
        		sb.append(indexInGroup==1?"a":"b");
        	}
        }
        code=sb.toString();
	}
	
	/**
	 * A channel-less code has no dot, so it cannot be parsed back and is rebuilt from its place
	 * instead.
	 */
	@Override
	public Object clone() {
		// The copy is rebuilt from the place when there is no channel, otherwise by parsing the code string.
		return chanelID == -1 ? new SComponentCode(part, chanelID, indexInChanel, indexInGroup) : new SComponentCode(code);
	}
	
	public boolean isSecondary() {
		return indexInGroup>0;
	}
	
	//========== Implementation Comparable
	@Override
	public int compareTo(SComponentCode o) {
		if (o == null) {
			return -1;
		}
		if (o == this) {
			return 0;
		}
		List<PartID> parts = Arrays.asList(PartID.values());
		int partDiff = parts.indexOf(this.getPart()) - parts.indexOf(o.getPart());
		// On compare les parts d'abord
		if (partDiff != 0) {
			return partDiff;
		}
		// Channel-less codes sort after channelled codes of the same part and tie with each other
		// whatever their indices.
		if(this.getChanelID() == -1 && o.getChanelID() == -1) {
			return 0;
		} else if(this.getChanelID() == -1) {
			return 1;
		} else if(o.getChanelID() == -1) {
			return -1;
		}

		long chanelDiff = this.getChanelID() - o.getChanelID();

		if (chanelDiff != 0) {
			return (int) chanelDiff;
		}
		long positionInChanelDiff = this.getIndexInChanel() - o.getIndexInChanel();
		if (positionInChanelDiff != 0) {
			return (int) positionInChanelDiff;
		}
		
		return (int)(this.getIndexInGroup()-o.getIndexInGroup());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!obj.getClass().equals(this.getClass())) {
			return false;
		}
		return compareTo((SComponentCode) obj) == 0;
	}

	@Override
	public int hashCode() {
		// Indices are left out when there is no channel, matching compareTo, which ignores them in
		// that case.
		if (chanelID == -1) {
			return Objects.hash(part, chanelID);
		}
		return Objects.hash(part, chanelID, indexInChanel, indexInGroup);
	}

	@Override
	public String toString() {
		return getCode();
	}

	//================ Methods for legacy code
	
	/**
	 * Converts legacy 2010 "code" to current format SComponentCode
	 * @param code2010
	 * @return component
	 */
	public static SComponentCode convert2010Code(String code2010) {
		// Every converted code lands on channel 1, shown as 2; APS becomes the solver, C codes
		// become sensors, other two-character codes primary actuators, and a third digit sets the
		// sub-actuator group.
		if(code2010.equals("APS")) {
			return new SComponentCode(PartID.SOLVERS, 1, 0, -1);
		}
		int idxInChannel=Integer.parseInt(code2010.substring(1, 2))-1;
		if(code2010.startsWith("C")) {
			return new SComponentCode(PartID.SENSORS, 1, idxInChannel, -1);
		} else if(code2010.length() == 2) {
			return new SComponentCode(PartID.ACTUATORS, 1, idxInChannel, 0);
		} else {
			// Actuator
			int subActNum = Integer.parseInt(code2010.substring(2, 3));
			return new SComponentCode(PartID.ACTUATORS, 1, idxInChannel, subActNum);
		}
	}
}

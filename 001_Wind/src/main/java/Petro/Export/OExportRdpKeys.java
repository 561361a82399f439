package Petro.Export;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithFlow.FlowDir;
import Petro.Doc.OComponentWithFlow.OutputFlow;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A connection point of a Petri prototype: the variable name of a flow quantity (K, P, N, Dr,
 * Dp), the way the quantity goes (AVAL: downstream, AMONT: upstream), whether the component reads
 * it (IN) or writes it (OUT), and the 1-based branch of the neighbour on that side.
 * <p>
 * In a prototype, a written key is a variable "name_branch_flow_" (e.g. "K_1_2_": capacity sent
 * to the first downstream neighbour, second flow) and a read key "inname_branch_flow_" (e.g.
 * "inDr_1_2_"). Dp holds no flow index: "Dp_1", "inDp_1".
 * </p>
 */
public class OExportRdpKeys implements Cloneable {

	public enum ComponentKey {
		IN, OUT
	}

	private static final Pattern KEY = Pattern.compile("(in)?(K|P|N|Dr|Dp)_(\\d+)(?:_(\\d+)_)?");

	public String _name;
	public FlowDir _direction;
	public ComponentKey _comp;
	public int _branchIndex;

	public OExportRdpKeys(String name, FlowDir direction, ComponentKey comp, int branchIndex) {
		_name = name;
		_direction = direction;
		_comp = comp;
		_branchIndex = branchIndex;
	}

	/** The way a flow quantity goes: capacities and productions downstream, demands upstream. */
	public static FlowDir getDirection(String name) {
		return OutputFlow.Dr.name().equals(name) || OutputFlow.Dp.name().equals(name) ? FlowDir.AMONT : FlowDir.AVAL;
	}

	/**
	 * Flow index of a prototype variable name that is a key (0 for Dp), -1 otherwise; with a key,
	 * key is filled with its name, direction, side and branch.
	 */
	public static int parse(String varName, OExportRdpKeys key) {
		Matcher m = KEY.matcher(varName);
		if (!m.matches()) {
			return -1;
		}
		boolean isDp = OutputFlow.Dp.name().equals(m.group(2));
		if (isDp != (m.group(4) == null)) {
			return -1;
		}
		key._name = m.group(2);
		key._direction = getDirection(key._name);
		key._comp = m.group(1) == null ? ComponentKey.OUT : ComponentKey.IN;
		key._branchIndex = Integer.parseInt(m.group(3));
		return isDp ? 0 : Integer.parseInt(m.group(4));
	}

	/** Prototype variable of this key for flow flowIdx (ignored for Dp). */
	public String getProtoVarName(int flowIdx) {
		String base = (_comp == ComponentKey.IN ? "in" : "") + _name + "_" + _branchIndex;
		return OutputFlow.Dp.name().equals(_name) ? base : base + "_" + flowIdx + "_";
	}

	/** True when the neighbour of this key is upstream of the component. */
	public boolean isAmontSide() {
		return (_direction == FlowDir.AVAL) == (_comp == ComponentKey.IN);
	}

	/** The side of the neighbour of this key: the flow direction towards it. */
	public OComponentWithFlow.FlowDir getSide() {
		return isAmontSide() ? FlowDir.AMONT : FlowDir.AVAL;
	}

	@Override
	public OExportRdpKeys clone() {
		try {
			return (OExportRdpKeys) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof OExportRdpKeys)) {
			return false;
		}
		OExportRdpKeys k = (OExportRdpKeys) obj;
		return Objects.equals(_name, k._name) && _direction == k._direction && _comp == k._comp
				&& _branchIndex == k._branchIndex;
	}

	@Override
	public int hashCode() {
		return Objects.hash(_name, _direction, _comp, _branchIndex);
	}

	@Override
	public String toString() {
		return "RDP_KEYS(" + _name + ", " + _direction.name().toLowerCase() + ", " + _branchIndex + ", "
				+ _comp.name().toLowerCase() + ")";
	}
}

package Petri12.SimulLog;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Res.ResPetri12;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

import com.draririo.moca.MocaException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * One step of a simulation test case: run until a time, fire a transition, check an assertion...
 * An action keeps its parameters as named properties; the registered actions
 * ({@link SimulActionsRegister}) are the prototypes the steps are cloned from.
 */
public abstract class SimulAction implements Cloneable {

	private final Map<String, Object> _props = new LinkedHashMap<>();

	/** Identifier of the kind of action (its resource key is "SIMUL_ACTION_" + id). */
	public abstract String getId();

	/** A new action of the same kind with the same properties. */
	@Override
	public abstract SimulAction clone();

	/** Plays the step on the running simulation; false when the step failed (told to the context). */
	public abstract boolean run(SimulTestCase.Context ctx) throws MocaException, GrifException;

	/** Name shown in the lists. */
	public String getName() {
		return ResPetri12.getString("SIMUL_ACTION_" + getId());
	}

	/** Takes the properties of src. */
	public void copy(SimulAction src) {
		_props.clear();
		for (Map.Entry<String, Object> e : src._props.entrySet()) {
			Object val = e.getValue();
			if (val instanceof FormatLogicals)
				val = new FormatLogicals(((FormatLogicals) val).getFormatedText());
			else if (val instanceof CvtBool)
				val = new CvtBool(((CvtBool) val).Bool());
			_props.put(e.getKey(), val);
		}
	}

	public Object getProperty(String name) {
		return _props.get(name);
	}

	public void setProperty(String name, Object value) {
		_props.put(name, value);
	}

	/** The property as a formula (a text is turned into one), null when missing. */
	public FormatLogicals getFLProperty(String name) {
		Object val = _props.get(name);
		if (val == null || val instanceof FormatLogicals)
			return (FormatLogicals) val;
		return new FormatLogicals(val.toString());
	}

	public boolean getBoolProperty(String name) {
		Object val = _props.get(name);
		if (val instanceof CvtBool)
			return ((CvtBool) val).Bool();
		if (val instanceof Boolean)
			return (Boolean) val;
		return val != null && Boolean.parseBoolean(val.toString());
	}

	/** The formulas of the step, checked against the net before the test case runs. */
	public List<FormatLogicals> compile(Document doc, Logical log) {
		return new ArrayList<>();
	}

	/**
	 * Lets the user set the parameters of a copy of this action.
	 * @return the edited copy, null when cancelled
	 */
	public SimulAction edit(JComponent source, Document doc, CmdArray cmds, Logical log) {
		return clone();
	}

	/** Text of the step in the list of a test case. */
	@Override
	public String toString() {
		Object desc = getProperty("desc");
		String params = getParamText();
		StringBuilder sb = new StringBuilder(getName());
		if (params != null && !params.isEmpty())
			sb.append(" ").append(params);
		if (desc != null && !desc.toString().isBlank())
			sb.append("  // ").append(desc);
		return sb.toString();
	}

	/** The parameters as shown after the name. */
	protected String getParamText() {
		return "";
	}
}

package Cvt.Logical;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtCloneable;
import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Values of a logical associated to other logicals (attribute values, computed flows...), one
 * AssocValue per associated logical.
 */
public class AssocValues implements CvtCloneable, CompilFormater {

	protected final List<AssocValue> _values = new ArrayList<>();

	public AssocValues() {
	}

	/** Value associated to the logical, or null. */
	public AssocValue get(Logical associable) {
		for (AssocValue val : _values) {
			if (val.getAssociable(false) == associable) {
				return val;
			}
		}
		return null;
	}

	/** Sets (replaces) the value associated to its logical. */
	public void put(AssocValue value) {
		AssocValue old = get(value.getAssociable(false));
		if (old != null) {
			_values.remove(old);
		}
		_values.add(value);
	}

	/** Sets (replaces) the value associated to the logical. */
	public void put(Logical associable, CloneableLogProperty value) {
		put(new AssocValue(associable, value, null));
	}

	public boolean remove(Logical associable) {
		AssocValue old = get(associable);
		return old != null && _values.remove(old);
	}

	public Collection<AssocValue> getAttValues() {
		return new ArrayList<>(_values);
	}

	public boolean isEmpty() {
		return _values.isEmpty();
	}

	public int size() {
		return _values.size();
	}

	/** Drops the values whose associated logical left the document. */
	public void updateData() {
		_values.removeIf(AssocValue::withDetach);
	}

	/** Each value must refer to a logical still in the document. */
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, Logical log) {
		boolean ok = true;
		for (AssocValue val : _values) {
			if (val.withDetach()) {
				GRIFMessageLog.addLogicalError(mess, log, ResCvt.getString("DLG_MSG_ASSOC_DETACHED"));
				ok = false;
			}
		}
		return ok;
	}

	@Override
	public void compilFormat(FormatLogsCompiler compiler) {
		for (AssocValue val : new ArrayList<>(_values)) {
			compiler.action(val.getFLProperty(AssocValue.PROP_ASSOC));
			Object value = val.getProperty(AssocValue.PROP_VALUE);
			if (value instanceof FormatLogicals) {
				compiler.action((FormatLogicals) value);
			} else if (value instanceof CompilFormater) {
				((CompilFormater) value).compilFormat(compiler);
			}
		}
	}

	@Override
	public AssocValues clone() {
		AssocValues clone = new AssocValues();
		for (AssocValue val : _values) {
			clone._values.add(val.clone());
		}
		return clone;
	}

	/** Element att-values, attribute prop, one assoc element per value. */
	public void writeExternalXML(IndentWriter out, String prop) throws IOException {
		out.write("<att-values prop=\"" + prop + "\">\n");
		out.addIndent(1);
		for (AssocValue val : _values) {
			val.writeExternalXML(out);
		}
		out.addIndent(-1);
		out.write("</att-values>\n");
	}
}

package Bool.Doc;

import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A consequence: it occurs when one of the sequences (or states) leading to it ("Consequence"
 * property of these) occurs. Its value for each coefficient of the risk matrices is held by the
 * "Coeffs" property, written "coeffName=value" separated by ";".
 */
public class LogConsequence extends Logical implements DagVariable {

	public static final int DATA_TYPE = 44;

	@Override
	public int getDataType() {
		return DATA_TYPE;
	}

	@Override
	public String getBaseName() {
		return "Csq";
	}

	@Override
	public LogConsequence clone() {
		LogConsequence clone = new LogConsequence();
		clone.copy(this);
		return clone;
	}

	/** Value of the consequence for the coefficient, null when not given. */
	public String getCoeffValue(String coeffName) {
		Object coeffs = getProperty("Coeffs");
		if (coeffs == null) {
			return null;
		}
		for (String entry : coeffs.toString().split(";")) {
			int eq = entry.indexOf('=');
			if (eq > 0 && entry.substring(0, eq).trim().equals(coeffName)) {
				return entry.substring(eq + 1).trim();
			}
		}
		return null;
	}

	/** Writes the consequence as the union of the variables leading to it (0 when none does). */
	public void printEquation(Appendable formulaWriter, Appendable lawsWriter) throws IOException {
		List<String> causes = new ArrayList<>();
		for (Logical user : getParentUsers("Consequence")) {
			if (user instanceof DagVariable dv) {
				causes.add(dv.getVariableName());
			}
		}
		formulaWriter.append(getVariableName()).append(" := ").append(causes.isEmpty() ? "0" : "(" + String.join(" | ", causes) + ")")
				.append(";\n");
	}

	/** Flags the consequence and the variables leading to it (their formulas are written with it). */
	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		if (!incFlagBin(flag)) {
			return;
		}
		for (Logical user : getParentUsers("Consequence")) {
			if (user instanceof DagVariable dv) {
				dv.flagDAGChildren(flag, incr, opts);
			}
		}
	}

	/** The variables leading to a consequence refer to it: it is the top of their scenarios. */
	@Override
	public boolean isRootInDag() {
		return true;
	}
}

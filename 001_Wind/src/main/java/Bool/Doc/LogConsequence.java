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

	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		changeFlag(flag, incr);
	}
}

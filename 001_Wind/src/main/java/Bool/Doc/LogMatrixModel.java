package Bool.Doc;

import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A risk matrix: a frequency axis and coefficients (gravity...) cut into classes, and the level of
 * risk of each cell (frequency class, class of the first coefficient).
 *
 * Properties: "FreqClasses" and "Coeffs" hold classes written "name@lowerBound" separated by ";"
 * (a coefficient is "coeffName:classes", coefficients separated by "|"), "Risks" the names of the
 * risk levels separated by ";", "Cells" one row per frequency class (separated by ";") of risk
 * level indexes separated by ",".
 */
public class LogMatrixModel extends Logical implements DagVariable {

	public static final int DATA_TYPE = 57;

	@Override
	public int getDataType() {
		return DATA_TYPE;
	}

	@Override
	public String getBaseName() {
		return "Matrix";
	}

	@Override
	public LogMatrixModel clone() {
		LogMatrixModel clone = new LogMatrixModel();
		clone.copy(this);
		return clone;
	}

	private String prop(String key) {
		Object v = getProperty(key);
		return v == null ? "" : v.toString();
	}

	private MatrixCoeff parseCoeff(String name, String classes) {
		List<String> names = new ArrayList<>();
		List<Double> bounds = new ArrayList<>();
		for (String c : classes.split(";")) {
			int at = c.lastIndexOf('@');
			if (at > 0) {
				names.add(c.substring(0, at).trim());
				bounds.add(Double.parseDouble(c.substring(at + 1).trim()));
			}
		}
		return new MatrixCoeff(this, name, names, bounds.stream().mapToDouble(Double::doubleValue).toArray());
	}

	/** The frequency axis. */
	public MatrixCoeff getFrequencyCoeff() {
		return parseCoeff("Frequency", prop("FreqClasses"));
	}

	/** The coefficients (gravity...), in their order. */
	public List<MatrixCoeff> getCoeffs() {
		List<MatrixCoeff> res = new ArrayList<>();
		for (String c : prop("Coeffs").split("\\|")) {
			int colon = c.indexOf(':');
			if (colon > 0) {
				res.add(parseCoeff(c.substring(0, colon).trim(), c.substring(colon + 1)));
			}
		}
		return res;
	}

	/** Name of the class of the coefficient the value belongs to; null when the value is in none. */
	public String getSimplifiedInterval(MatrixCoeff coeff, String value) {
		int idx = coeff.getClassIndex(value);
		return idx < 0 ? null : coeff.getClasses().get(idx);
	}

	/** Name of the risk level, its index when it has none. */
	public String getRiskInterval(int riskLevel) {
		List<String> risks = Arrays.asList(prop("Risks").split(";"));
		return riskLevel >= 0 && riskLevel < risks.size() && !risks.get(riskLevel).isBlank() ? risks.get(riskLevel).trim()
				: String.valueOf(riskLevel);
	}

	/** Risk level of a cell, -1 out of the matrix. */
	public int getRiskLevel(int frequencyClass, int gravityClass) {
		String[] rows = prop("Cells").split(";");
		if (frequencyClass < 0 || frequencyClass >= rows.length || gravityClass < 0) {
			return -1;
		}
		String[] cells = rows[frequencyClass].split(",");
		return gravityClass < cells.length ? Integer.parseInt(cells[gravityClass].trim()) : -1;
	}

	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		incFlagBin(flag);
	}
}

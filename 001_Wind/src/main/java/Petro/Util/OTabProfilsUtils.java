package Petro.Util;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.QLogTabProfils;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Reading of profile tables.
 */
public class OTabProfilsUtils {

	/**
	 * The rows of the table (time first, then one value per flow) whose time is at most maxTime,
	 * sorted by time. A value that cannot be evaluated reads NaN.
	 */
	public static double[][] normalizeProfile(QLogTabProfils profils, double maxTime) {
		List<FormatLogicals> args = profils.getLstProperty("Args", FormatLogicals.class);
		CvtLong colCount = (CvtLong) profils.getProperty("colcount");
		int cols = colCount == null ? 2 : (int) colCount.Long();
		if (args == null || cols <= 0) {
			return new double[0][];
		}
		EvaluateHelper helper = profils.getDoc().getLogicalManager().getEvaluateHelper();
		List<double[]> rows = new ArrayList<>();
		for (int r = 0; (r + 1) * cols <= args.size(); r++) {
			double[] row = new double[cols];
			for (int c = 0; c < cols; c++) {
				row[c] = helper.evaluateObjectWitoutError(args.get(r * cols + c));
			}
			if (row[0] <= maxTime) {
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparingDouble(row -> row[0]));
		return rows.toArray(new double[0][]);
	}
}

package ETree.Box;

import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;

import Cvt.Document;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Coefficients of the consequences of an event tree: the value a consequence gives to each
 * coefficient of the risk matrices of the document.
 */
public abstract class EPanelEditCoeff {

	private EPanelEditCoeff() {
	}

	/**
	 * Each coefficient of every risk matrix of the document, matrix after matrix, with the value the
	 * consequence gives it (null when it gives none).
	 */
	public static Map<MatrixCoeff, String> getMapCoeffs(Document doc, LogConsequence csq) {
		Map<MatrixCoeff, String> map = new LinkedHashMap<>();
		for (Iterator<?> it = doc.getLogicalManager().iterator(LogMatrixModel.DATA_TYPE); it.hasNext();) {
			for (MatrixCoeff coeff : ((LogMatrixModel) it.next()).getCoeffs()) {
				map.put(coeff, csq.getCoeffValue(coeff.getName()));
			}
		}
		return map;
	}
}

package Util.Bean;

import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import java.util.Collection;

/**
 * Helpers on the list properties of the logicals.
 */
public final class CvtList {

	private CvtList() {
	}

	/** Compiles the formulas of each element of the list. */
	public static void compilFormat(Collection<? extends CompilFormater> list, FormatLogsCompiler lfc) {
		if (list == null)
			return;
		for (CompilFormater elt : list)
			elt.compilFormat(lfc);
	}
}

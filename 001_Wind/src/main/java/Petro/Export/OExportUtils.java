package Petro.Export;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogVar;

import Util.Bean.CvtLong;

/**
 * Helpers shared by the Petri12 exporters: names of the variables generated for a component, and
 * pieces of guards and affectations.
 */
public class OExportUtils {

	/**
	 * Name of the element name of the sub-net of log: the component's export name, "_", then the
	 * name. For example component "C1" and "state" give "C1_state".
	 */
	public static String getVarNameFromRdp(Logical log, String name) {
		return log.getExport() + "_" + name;
	}

	/** Indexed form: "C1_pref_3". */
	public static String getVarNameFromRdp(Logical log, String pref, String idx) {
		return getVarNameFromRdp(log, pref) + "_" + idx;
	}

	/**
	 * Adds log to mng under the next free ID of its data type.
	 */
	public static void addToManager(DataManager mng, Logical log) {
		log.setDoc(mng.getDoc());
		log.setProperty("ID", new CvtLong(mng.getLastID(log.getDataType()) + 1));
		mng.addLogical(log);
	}

	/**
	 * A new (unmanaged) Petri12 variable: a number gives its initial value, anything else its
	 * formula.
	 */
	public static Logical createVar(String name, CvtDomain domain, String define) {
		QLogVar var = new QLogVar();
		var.setProperty("Name", name);
		var.setProperty("Domain", domain);
		try {
			Double.parseDouble(define);
			var.setProperty("Init", new FormatLogicals(define));
		} catch (NumberFormatException e) {
			var.setProperty("Define", new FormatLogicals(define));
		}
		return var;
	}

	public static String eq(String a, String b) {
		return a + "==" + b;
	}

	public static String neq(String a, String b) {
		return a + "!=" + b;
	}

	public static String lt(String a, String b) {
		return a + "<" + b;
	}

	/** Element idx of the table tab: "tab[idx]". */
	public static String getTabVarReal(String tab, String idx) {
		return tab + "[" + idx + "]";
	}

	/** Appends "var=value;" (with its comment, if any) on its own line. */
	public static void appendVar(String var, String value, String comment, StringBuilder sb) {
		appendVar(var, value, comment, sb, 0);
	}

	public static void appendVar(String var, String value, String comment, StringBuilder sb, int indent) {
		sb.append("\t".repeat(indent));
		sb.append(var).append('=').append(value).append(';');
		if (comment != null) {
			sb.append(" // ").append(comment);
		}
		sb.append('\n');
	}
}

package Petri12.Utils;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the exports building a Petri12 net from another model: new tables and their
 * addition to the net.
 */
public final class ExportUtils {

	private ExportUtils() {
	}

	/** A new table of one column (not yet in a net) holding the cells args. */
	public static QLogTab createTab(String name, List<FormatLogicals> args, CvtDomain domain) {
		QLogTab tab = new QLogTab();
		tab.setProperty("Name", name);
		tab.setProperty("Domain", domain == null ? CvtDomain.FLOAT : domain);
		tab.setProperty("colcount", new CvtLong(1L));
		tab.setProperty("Args", new ArrayList<>(args == null ? List.of() : args));
		return tab;
	}

	/** A new real table of one column holding the values. */
	public static QLogTab createTab(String name, double[] values) {
		List<FormatLogicals> args = new ArrayList<>();
		for (double v : values)
			args.add(new FormatLogicals(String.valueOf(v)));
		return createTab(name, args, CvtDomain.FLOAT);
	}

	/** Adds the data to the net of mng, with the next free number of its kind. */
	public static void addToManager(DataManager mng, Logical log) {
		log.setDoc(mng.getDoc());
		log.setProperty("ID", new CvtLong(mng.getLastID(log.getDataType()) + 1));
		mng.addLogical(log);
		if (log.getProperty("Args") instanceof List<?> cells)
			for (Object cell : cells)
				if (cell instanceof FormatLogicals fl)
					fl.setParent(log);
	}
}

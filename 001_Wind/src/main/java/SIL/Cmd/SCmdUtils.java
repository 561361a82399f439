package SIL.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SManager;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.List;

/**
 * Commands shared by the edition of the safety functions: adding an element to the model, changing
 * the sons of an element.
 */
public abstract class SCmdUtils {

	/** The manager of the functions of the document. */
	public static DataManager getManager(Document doc) {
		DataManager mng = doc.getLogicalManager().getSubManager(SManager.MNG_TYPE);
		return mng == null ? doc.getLogicalManager() : mng;
	}

	/** Adds the logical (with a new ID and, when none is given, its automatic name), done. */
	public static void addLogical(Document doc, CmdArray cmds, Logical log) {
		DataManager mng = getManager(doc);
		log.setProperty(Logical.PROP_ID, new CvtLong(mng.getLastID(log.getDataType()) + 1));
		Object name = log.getProperty(Logical.PROP_NAME);
		if (name == null || name.toString().isEmpty()) {
			log.setProperty(Logical.PROP_NAME, log.getExportID());
		}
		CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, log);
		cmd.firstdo();
		cmds.add(cmd);
	}

	/** Gives the sons to the element, done. */
	public static void setSons(Document doc, CmdArray cmds, SLogWithSons parent, List<? extends Logical> sons) {
		CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(doc, parent, SLogWithSons.PROP_SONS,
				FormatLogicals.createUnAttachedFormatLogicals(sons, parent));
		cmd.firstdo();
		cmds.add(cmd);
	}

	/** Inserts the son at the index (at the end when out of the list), done. */
	public static void insertSon(Document doc, CmdArray cmds, SLogWithSons parent, LogSILBDDVariable son, int idx) {
		List<LogSILBDDVariable> sons = new ArrayList<>(parent.getSons(false));
		sons.add(idx < 0 || idx > sons.size() ? sons.size() : idx, son);
		setSons(doc, cmds, parent, sons);
	}

	/** The name of an element of the function: the name of the function and the code. */
	public static void setDerivedName(LogSILBDDVariable var) {
		var.setProperty(Logical.PROP_NAME, var.getExport());
	}
}

package Petri12.Import.Xls;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Plugins.XLSImporterHelper;

import Util.Bean.CvtLong;

import com.draririo.grif.messages.GRIFMessages;

import java.util.List;

/**
 * Import of the cells of a table from a spreadsheet into the box editing it: the spreadsheet
 * plugin reads the columns the definition (a JSON resource next to this class, unless a subclass
 * gives another root) describes, and the subclass turns them into the cells of the box.
 */
public abstract class QXLSImporterHelperTabs extends XLSImporterHelper {

	/** A box editing the cells of a table. */
	public interface XLSImporterBox {
		void setArgs(List<FormatLogicals> args);

		void setCols(List<FormatLogicals> cols);

		void setColCount(CvtLong colCount);

		/** Shows the cells set; the problems go to msgs (may be null). */
		void updateArgs(GRIFMessages msgs);
	}

	protected final XLSImporterBox _dlg;

	protected QXLSImporterHelperTabs(Document doc, String descKey, XLSImporterBox dlg) {
		_dlg = dlg;
		setDocument(doc);
		setImportActionDescKey(descKey);
		setXlsJsonFilepathRootClass(QXLSImporterHelperTabs.class);
		setXlsResultParse((msgs, result) -> {
			CmdArray cmds = xlsResultParse(_dlg, msgs, result);
			if (cmds != null && !cmds.noEffect() && getDocument() != null)
				getDocument().addCommandUndo(cmds);
		});
	}

	/**
	 * Gives the columns read to the box.
	 * @return the commands the import made (data it created), empty when none
	 */
	protected abstract CmdArray xlsResultParse(XLSImporterBox dlg, GRIFMessages msgs, XLSImporterHelper.ResultXls resultXls);

	/** A cell holding a value read from the spreadsheet. */
	protected static FormatLogicals createFL(Object value) {
		return new FormatLogicals(toCell(value));
	}

	/** The text of a value read from the spreadsheet (a whole number without decimals). */
	protected static String toCell(Object value) {
		if (value instanceof Double d && d == Math.rint(d) && Math.abs(d) < 1e15)
			return String.valueOf(d.longValue());
		return value == null ? "" : value.toString().trim();
	}
}

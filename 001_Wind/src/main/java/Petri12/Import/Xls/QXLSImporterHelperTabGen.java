package Petri12.Import.Xls;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Plugins.XLSImporterHelper;

import Util.Bean.CvtLong;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Import of a table of any number of columns: the columns "col_1", "col_2"... read give the
 * columns of the table, row after row.
 */
public class QXLSImporterHelperTabGen extends QXLSImporterHelperTabs {

	/** @param jsonDefinition the definition of the spreadsheet columns (resource next to this class) */
	public QXLSImporterHelperTabGen(Document doc, XLSImporterBox dlg, String jsonDefinition) {
		super(doc, "IMPORT_TABLE_FROM_XLSX", dlg);
		setXlsJsonFilepath(jsonDefinition);
	}

	/** Code of the column i (from 0) in the definition. */
	protected String getColumnCode(int i) {
		return "col_" + (i + 1);
	}

	@Override
	protected CmdArray xlsResultParse(XLSImporterBox dlg, GRIFMessages msgs, XLSImporterHelper.ResultXls resultXls) {
		CmdArray cmds = new CmdArray(getDocument());
		if (resultXls == null || resultXls.newValue == null)
			return cmds;
		List<List<?>> columns = new ArrayList<>();
		for (int i = 0; resultXls.newValue.get(getColumnCode(i)) != null; i++)
			columns.add(resultXls.newValue.get(getColumnCode(i)));
		if (resultXls.nbCols > 0 && columns.size() > resultXls.nbCols)
			columns = columns.subList(0, resultXls.nbCols);
		if (columns.isEmpty()) {
			msgs.addError(ResCvt.getString("VERIFY_DEFINE_EMPTY"));
			return cmds;
		}
		int rows = 0;
		for (List<?> col : columns)
			rows = Math.max(rows, col.size());
		List<FormatLogicals> args = new ArrayList<>();
		for (int r = 0; r < rows; r++) {
			boolean empty = true;
			for (List<?> col : columns)
				empty &= r >= col.size() || col.get(r) == null;
			if (empty)
				continue;
			for (List<?> col : columns) {
				String cell = r < col.size() ? toCell(col.get(r)) : "";
				args.add(new FormatLogicals(cell.isEmpty() ? "0" : cell));
			}
		}
		dlg.setColCount(new CvtLong(columns.size()));
		dlg.setCols(null);
		dlg.setArgs(args);
		dlg.updateArgs(msgs);
		return cmds;
	}
}

/*
 * The profile variant of the written-cells column. Its value is a map of the cells, the column
 * count and the column names, edited in QLogTabCellEditorProfil with column edition. Only the
 * cells are shown, through toText. A bare list changes just the cells through
 * QCmdTabProfilsDefine. A map wraps that command in QModelTableDelegate.CmdTabChange together with
 * the column changes.
 */
package Petri12.Tables;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Petri12.Cmd.QCmdTabProfilsDefine;
import Petri12.Doc.QLogTabProfils;

import Util.Bean.CvtLong;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellEditor;

/**
 * Column of the cells of a profile, edited in the box of the profiles. The value is a map of the
 * cells ("Args"), the column count ("colcount") and the column names ("colnames").
 */
public class QModelTableTabProfilsTable extends QModelTableTabArgs {
	private static final long serialVersionUID = 1L;

	public QModelTableTabProfilsTable(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return Map.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		Logical log = getLogical(row);
		Map<String, Object> map = new HashMap<>();
		// Rows that are not profiles give an empty map. Its get("Args") is null, so the shown text
		// is "".
		if (log instanceof QLogTabProfils) {
			QLogTabProfils tab = (QLogTabProfils) log;
			map.put("Args", new java.util.ArrayList<>(tab.getArgs()));
			map.put("colcount", new CvtLong(tab.getColumnCount()));
			map.put("colnames", tab.getProperty("colnames"));
		}
		return map;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return getLogical(row) instanceof QLogTabProfils;
	}

	@Override
	public TableCellEditor getColumnCellEditor(int modelColumn) {
		return new QLogTabCellEditorProfil(this, true);
	}

	@Override
	public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
		return toText(value instanceof Map ? ((Map<?, ?>) value).get("Args") : value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int column) {
		if (!(log instanceof QLogTabProfils))
			return null;
		QLogTabProfils tab = (QLogTabProfils) log;
		if (item instanceof List)
			return new QCmdTabProfilsDefine(getDoc(), tab, (List<FormatLogicals>) item);
		if (!(item instanceof Map))
			return null;
		Map<String, Object> map = (Map<String, Object>) item;
		// CmdTabChange adds a property command only for a non-null, changed count and for changed
		// names, treating null names as an empty list. It then adds this cells command.
		return new QModelTableDelegate.CmdTabChange(getDoc(), log,
				new QCmdTabProfilsDefine(getDoc(), tab, (List<FormatLogicals>) map.get("Args")), (CvtLong) map.get("colcount"),
				(List<FormatLogicals>) map.get("colnames"));
	}
}

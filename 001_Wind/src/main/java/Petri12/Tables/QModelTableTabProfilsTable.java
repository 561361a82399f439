package Petri12.Tables;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Petri12.Cmd.QCmdTabProfilsDefine;
import Petri12.Doc.QLogTabProfils;
import Petri12.Res.ResPetri12;

import Util.Bean.CvtLong;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Column of the cells of a profile, edited in the box of the profiles. The value is a map of the
 * cells ("Args"), the column count ("colcount") and the column names ("colnames").
 */
public class QModelTableTabProfilsTable extends ModelTableLogDelegate {
	private static final long serialVersionUID = 1L;

	public QModelTableTabProfilsTable(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int column) {
		return ResPetri12.getString("DLG_TABS_VALUES");
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return Map.class;
	}

	@Override
	public String getProperty(int column) {
		return "Args";
	}

	@Override
	public int getColPreferedSize(int col) {
		return 200;
	}

	@Override
	public Object getValueAt(int row, int column) {
		Logical log = getLogical(row);
		Map<String, Object> map = new HashMap<>();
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
	public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
		return false;
	}

	@Override
	public TableCellEditor getColumnCellEditor(int modelColumn) {
		return new QLogTabCellEditorProfil(this, true);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		return new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void setValue(Object value) {
				super.setValue(toText(value));
			}
		};
	}

	@Override
	public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
		return toText(value);
	}

	private static String toText(Object value) {
		return QModelTableTabArgs.toText(value instanceof Map ? ((Map<?, ?>) value).get("Args") : value);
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
		return new QModelTableDelegate.CmdTabChange(getDoc(), log,
				new QCmdTabProfilsDefine(getDoc(), tab, (List<FormatLogicals>) map.get("Args")), (CvtLong) map.get("colcount"),
				(List<FormatLogicals>) map.get("colnames"));
	}
}

/*
 * A table of the prototype's properties, edited before they are stored on a component. doCreate
 * builds the table and must run first, since every other method reads _table. init stores the
 * manager, the component and the data type; it must come before getProperties, whose compiler and
 * checks read them, and before the switchable cells are edited. setProperties fills one row per
 * property; getProperties turns the edited rows into defines. exportVariables and importVariables
 * move the values out and back in by the exported name.
 */
package Petro.Box.Generics;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;

/**
 * Table of the constants or variables of a prototype with the values the component gives them;
 * a variable may also be made switchable (its formula followed during the simulation).
 */
public class OPanelEditGenericLogVarTab extends CvtJPanel {

	private static final int IDX_NAME = 0;
	private static final int IDX_VALUE = 1;
	private static final int IDX_SWITCHABLE = 2;

	private DataManager _mng;
	private Logical _log;
	private int _dataType;
	private CvtJXTable _table;

	/**
	 * A row keeps its own text value and flag, apart from var, so nothing reaches the variable
	 * until getProperties; petroPropName is the key shared with the defines map.
	 */
	private static class RowValue {
		String petroPropName;
		LogVar var;
		String value;
		boolean switchable;
	}

	private class RowTableModel extends CvtDefaultTableModel {
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return columnIndex == IDX_SWITCHABLE ? Boolean.class : String.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			RowValue row = (RowValue) getRowValue(rowIndex);
			switch (columnIndex) {
			case IDX_NAME:
				return row.var.getExport();
			case IDX_VALUE:
				return row.value;
			case IDX_SWITCHABLE:
				return row.switchable;
			default:
				// Any other column, here the fourth one added by doCreate, shows the variable's
				// description.
				Object desc = row.var.getProperty("Desc");
				return desc == null ? "" : desc.toString();
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			RowValue row = (RowValue) getRowValue(rowIndex);
			if (columnIndex == IDX_VALUE) {
				row.value = aValue == null ? "" : aValue.toString();
			} else if (columnIndex == IDX_SWITCHABLE) {
				row.switchable = Boolean.TRUE.equals(aValue);
			}
			fireTableRowsUpdated(rowIndex, rowIndex);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only variables can be made switchable: for any other data type that cell is read
			// only.
			return column == IDX_VALUE || (column == IDX_SWITCHABLE && _dataType == DataTypes.VAR);
		}

		@Override
		public boolean isAutoAddAllowed() {
			return false;
		}
	}

	public void doCreate() {
		RowTableModel model = new RowTableModel();
		// The column order must match IDX_NAME, IDX_VALUE and IDX_SWITCHABLE; the description
		// column has no index and falls to the default case.
		model.addColumn(ResCvt.getString("GLOBAL_NAME"), (Object[]) null);
		model.addColumn(ResCvt.getString("GLOBAL_VALUE"), (Object[]) null);
		model.addColumn(ResCvt.getString("GLOBAL_SWITCHABLE"), (Object[]) null);
		model.addColumn(ResCvt.getString("GLOBAL_DESCRIPTION"), (Object[]) null);
		_table = new CvtJXTable(model);
		_table.setStringAlphaNumeric(true);
		_table.setPreferredScrollableViewportSize(new Dimension(450, 150));
		add(new JScrollPane(_table), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
	}

	public void init(DataManager mng, Logical log, int dataType, CmdArray otherCmds) {
		_mng = mng;
		_log = log;
		_dataType = dataType;
	}

	/** One row per prototype property, valued by the component's define when it has one. */
	public void setProperties(Map<String, LogVar> protoProperties, Map<String, GenericPropDefine> logProps) {
		CvtDefaultTableModel model = (CvtDefaultTableModel) _table.getModel();
		// Rows are cleared first, so each call replaces the rows.
		model.clearRows();
		if (protoProperties != null) {
			protoProperties.forEach((petroPropName, var) -> {
				RowValue row = new RowValue();
				row.petroPropName = petroPropName;
				row.var = var;
				GenericPropDefine define = logProps == null ? null : logProps.get(petroPropName);
				// Without a define, the row starts from the prototype's own value, which
				// getProperties compares against.
				row.value = define != null ? define.getDefine().toString() : OLogBlocGenericUtils.getProtoValue(var);
				row.switchable = define != null && define.getSwitchable();
				model.addRow(row);
			});
		}
		model.fireTableDataChanged();
	}

	private List<RowValue> getRows() {
		CvtDefaultTableModel model = (CvtDefaultTableModel) _table.getModel();
		List<RowValue> rows = new ArrayList<>();
		for (int i = 0; i < model.getRowCount(); i++) {
			rows.add((RowValue) model.getRowValue(i));
		}
		return rows;
	}

	/**
	 * The properties whose value differs from the prototype's, or that are switchable, each
	 * checked (a value the computation would refuse is refused, its property named) and compiled
	 * for the component.
	 */
	public Map<String, GenericPropDefine> getProperties() throws DialogException {
		// Ends any edit in progress, so a value still typed in a cell is read too.
		_table.fireEditingStopped();
		Map<String, GenericPropDefine> props = new LinkedHashMap<>();
		OCompilHelper compiler = new OCompilHelper();
		compiler.init(_mng, _log);
		for (RowValue row : getRows()) {
			// The blank check comes before the skip, so a blank row is refused even when it would
			// not be stored.
			if (row.value.isBlank()) {
				throw new DialogException(ResCvt.getString("DLG_VALUE_ERROR"), _table);
			}
			// A row left at the prototype's value is dropped unless switchable: prototype "2" and
			// row "2" gives no entry, while the same row made switchable is kept.
			if (!row.switchable && row.value.equals(OLogBlocGenericUtils.getProtoValue(row.var))) {
				continue;
			}
			FormatLogicals fl = new FormatLogicals(row.value);
			GRIFMessages errors = new GRIFMessages();
			// The value is checked against the component, with the variable's name given for the
			// message; the first failing row stops the loop.
			if (!FormatLogicals.isCorrect(_log, errors, null, fl, row.var.getExport(), false, false)) {
				throw new DialogException(errors.getFullMessage(), _table);
			}
			compiler.action(fl);
			// The LinkedHashMap keeps the rows' order in the result.
			props.put(row.petroPropName, new GenericPropDefine(fl, row.switchable));
		}
		return props;
	}

	/** The rows as name, value, switchable and description. */
	public List<Map<String, ?>> exportVariables() {
		List<Map<String, ?>> list = new ArrayList<>();
		for (RowValue row : getRows()) {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("name", row.var.getExport());
			map.put("value", row.value);
			map.put("switchable", row.switchable);
			Object desc = row.var.getProperty("Desc");
			map.put("desc", desc == null ? "" : desc.toString());
			list.add(map);
		}
		return list;
	}

	/** Takes the values (column "value") of the rows named in column "name". */
	public void importVariables(Map<String, List<?>> newValue) {
		// names and values are read as parallel lists: a value belongs to the name at the same
		// index.
		List<?> names = newValue.get("name");
		List<?> values = newValue.get("value");
		if (names == null || values == null) {
			return;
		}
		for (RowValue row : getRows()) {
			// indexOf takes the first match, so with a duplicated name only its first value is
			// used; with names [a, b] and values [1], b is skipped because its index 1 is not
			// below the size 1.
			int i = names.indexOf(row.var.getExport());
			if (i >= 0 && i < values.size() && values.get(i) != null) {
				row.value = values.get(i).toString();
			}
		}
		((CvtDefaultTableModel) _table.getModel()).fireTableDataChanged();
	}
}

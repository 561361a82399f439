/*
 * Dialog that shows one table row per attribute for a selection of logicals and lets the user type
 * or pick each value. init fills the panel from the logicals' current values. copyToCtrl refreshes
 * the table, and copyFromCtrl ends any open cell edit so the last typed value is stored.
 * Afterwards the caller reads getValues and getMapUntouchedAttr from the panel.
 */
package Cvt.Att.Box;

import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Dialogue de saisie des valeurs des attributs d'une sélection de logiques. Pour plusieurs
 * logiques, un attribut dont les valeurs diffèrent reste inchangé tant qu'il n'est pas saisi.
 */
public class BoxEditAttValues extends BoxDialogEX {

	/**
	 * One panel per dialog; each init refills it.
	 */
	private final PanelAttValues _panel = new PanelAttValues();

	public BoxEditAttValues(Window parent) {
		super(parent);
	}

	@Override
	public String getTitle() {
		return ResCvt.getString("GLOBAL_ATTRIBUTS");
	}

	/**
	 * @param cmds commands run while editing (undone by the caller on cancel)
	 */
	public void init(DataManager mng, CmdArray cmds, Set<Logical> logs, Set<Attribut> atts) {
		_panel.init(mng, logs, atts);
	}

	public PanelAttValues getPanel() {
		return _panel;
	}

	@Override
	protected void doCreate() {
		classicInit(_panel);
	}

	@Override
	protected void copyToCtrl() {
		_panel.fireTableDataChanged();
	}

	@Override
	protected void copyFromCtrl() {
		// Ending the edit commits the cell being typed in; otherwise that value would not be in
		// the maps the caller reads.
		_panel.stopEditing();
	}

	/** Table attribute / value / unchanged of the dialog. */
	public static class PanelAttValues extends JPanel {

		/**
		 * Rows of the table, sorted by displayed name; _values and _untouched are keyed by the
		 * same attributes.
		 */
		private final List<Attribut> _atts = new ArrayList<>();
		private final Map<Attribut, Object> _values = new LinkedHashMap<>();
		private final Map<Attribut, Boolean> _untouched = new LinkedHashMap<>();
		private DataManager _mng;
		/**
		 * Set by init; a third column, "unchanged", is shown only when it is true.
		 */
		private boolean _severalLogs;

		private final AbstractTableModel _model = new AbstractTableModel() {
			@Override
			public int getRowCount() {
				return _atts.size();
			}

			@Override
			public int getColumnCount() {
				return _severalLogs ? 3 : 2;
			}

			@Override
			public String getColumnName(int col) {
				return ResCvt.getString(col == 0 ? "GLOBAL_ATTRIBUTS" : col == 1 ? "GLOBAL_VALUE" : "GLOBAL_UNCHANGED");
			}

			@Override
			public Class<?> getColumnClass(int col) {
				// The Boolean class makes JTable draw the unchanged column as a check box.
				return col == 2 ? Boolean.class : String.class;
			}

			@Override
			public boolean isCellEditable(int row, int col) {
				// The name column is read-only.
				return col > 0;
			}

			@Override
			public Object getValueAt(int row, int col) {
				Attribut att = _atts.get(row);
				return col == 0 ? att.getDisplayedName() : col == 1 ? _values.get(att) : _untouched.get(att);
			}

			@Override
			public void setValueAt(Object value, int row, int col) {
				Attribut att = _atts.get(row);
				if (col == 1) {
					// Typing a value clears the unchanged flag so that the value is applied; null
					// is stored as "".
					_values.put(att, value == null ? "" : value.toString());
					_untouched.put(att, false);
				} else {
					_untouched.put(att, Boolean.TRUE.equals(value));
				}
				fireTableRowsUpdated(row, row);
			}
		};

		private final JTable _table = new JTable(_model) {
			@Override
			public TableCellEditor getCellEditor(int row, int col) {
				// Asked on every edit, so the combo reflects the current logicals; when there is
				// no combo, the table's default text editor is used.
				TableCellEditor editor = col == 1 ? createValueEditor(_atts.get(row)) : null;
				return editor != null ? editor : super.getCellEditor(row, col);
			}
		};

		PanelAttValues() {
			super(new BorderLayout());
			JScrollPane scroll = new JScrollPane(_table);
			scroll.setPreferredSize(new Dimension(450, 250));
			add(scroll, BorderLayout.CENTER);
		}

		/** The current value of each attribute: the one shared by all the logicals, or empty. */
		void init(DataManager mng, Set<Logical> logs, Set<Attribut> atts) {
			_mng = mng;
			// Must be set before fireTableStructureChanged, because the column count depends on
			// it.
			_severalLogs = logs.size() > 1;
			_atts.clear();
			_values.clear();
			_untouched.clear();
			_atts.addAll(atts);
			_atts.sort(Comparator.comparing(Attribut::getDisplayedName, String.CASE_INSENSITIVE_ORDER));
			for (Attribut att : _atts) {
				List<String> vals = new ArrayList<>();
				for (Logical log : logs) {
					// A missing value counts as "", so it differs from any typed text.
					String val = log.getAttValueStr(att);
					vals.add(val == null ? "" : val);
				}
				// With values "A", "A" and "", there are two distinct values, so the value is ""
				// and the row is marked unchanged. With "A" everywhere, the value is "A" and the
				// row is not marked. With no logicals, the value is "" and the row is not marked.
				boolean same = vals.stream().distinct().count() <= 1;
				_values.put(att, same && !vals.isEmpty() ? vals.get(0) : "");
				_untouched.put(att, !same);
			}
			// A structure change, not just a data change, because the number of columns may differ
			// from the previous init.
			_model.fireTableStructureChanged();
		}

		void fireTableDataChanged() {
			_model.fireTableDataChanged();
		}

		void stopEditing() {
			if (_table.isEditing()) {
				_table.getCellEditor().stopCellEditing();
			}
		}

		/** A combo of the enumerated values or of the logicals of the data type of the constraint. */
		private TableCellEditor createValueEditor(Attribut att) {
			AttConstraint cst = att.getConstraint();
			List<String> choices = new ArrayList<>();
			if (cst instanceof AttConstraintEnumerate) {
				for (AttConstraintEnumValue val : ((AttConstraintEnumerate) cst).getValues()) {
					choices.add(val.getValueStr());
				}
			} else if (cst instanceof AttConstraintDataType && _mng != null) {
				for (Logical log : _mng.logicals(((AttConstraintDataType) cst).getDataType())) {
					choices.add(log.getDisplayedName());
				}
			} else {
				return null;
			}
			// The leading empty choice lets the user clear the value.
			choices.add(0, "");
			return new DefaultCellEditor(new JComboBox<>(choices.toArray(new String[0])));
		}

		/** New value of each attribute (text of the formula). */
		public Map<Attribut, Object> getValues() {
			// The live map, which table edits keep updating.
			return _values;
		}

		/** Attributes left as they are on each logical. */
		public Map<Attribut, Boolean> getMapUntouchedAttr() {
			return _untouched;
		}
	}
}

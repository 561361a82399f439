/*
 * A two-column table binding each resource of a prototype to a resource bloc. doCreate builds the
 * table; its editor builds, on each edit, a combo of the manager's blocs of the row's data type,
 * so init must run before any edit. setProperties makes the rows from the content helper and the
 * component's stored defines. getProperties gives one define per variable of each bound row, each
 * pointing at the chosen bloc.
 */
package Petro.Box.Generics;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Petro.Util.GenericPropDefine;
import Petro.Util.OGenericContentHelper;
import Petro.Util.OGenericContentHelper.GenericContent;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;

/**
 * Resources a prototype needs (maintenance teams, spare parts, common causes, user resources),
 * each bound to a resource bloc of the document: the prototype's variables of that resource then
 * read the bloc's count.
 */
public class OPanelEditGenericRessources extends CvtJPanel {

	/** Data type of the resource blocs of each kind of resource. */
	private static final Map<String, Integer> TYPES = Map.of(OGenericContentHelper.MAINTENANCE_TEAM_ID, 83,
			OGenericContentHelper.SPARE_ID, 84, OGenericContentHelper.CCF_ID, 82);

	private DataManager _mng;
	private Logical _log;
	private CvtJXTable _table;

	/**
	 * petroProps are the prototype's variables that read the bloc; bloc stays null while the
	 * resource is unbound.
	 */
	private static class RowValue {
		String name;
		int dataType;
		Set<String> petroProps;
		Logical bloc;
	}

	private class RowTableModel extends CvtDefaultTableModel {
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			RowValue row = (RowValue) getRowValue(rowIndex);
			// Column 0 shows the resource's name; the other column shows the bound bloc.
			return columnIndex == 0 ? row.name : row.bloc;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			((RowValue) getRowValue(rowIndex)).bloc = aValue instanceof Logical log ? log : null;
			fireTableRowsUpdated(rowIndex, rowIndex);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 1;
		}

		@Override
		public boolean isAutoAddAllowed() {
			return false;
		}
	}

	public void doCreate() {
		RowTableModel model = new RowTableModel();
		model.addColumn(ResCvt.getString("GLOBAL_NAME"), (Object[]) null);
		model.addColumn(ResCvt.getString("GLOBAL_VALUE"), (Object[]) null);
		_table = new CvtJXTable(model) {
			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				// The view row is converted to the model row, so the right row is used when the
				// table is sorted.
				RowValue value = (RowValue) ((CvtDefaultTableModel) getModel()).getRowValue(convertRowIndexToModel(row));
				JComboBox<Object> combo = new JComboBox<>();
				// The null first item lets the user clear a binding.
				combo.addItem(null);
				// The combo is rebuilt at each edit, so it lists the blocs present at that moment.
				Iterator<? extends Logical> it = _mng.iterator(value.dataType);
				while (it.hasNext()) {
					combo.addItem(it.next());
				}
				return new DefaultCellEditor(combo);
			}
		};
		_table.setPreferredScrollableViewportSize(new Dimension(350, 100));
		add(new JScrollPane(_table), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
	}

	public void init(DataManager mng, Logical log, CmdArray otherCmds) {
		_mng = mng;
		_log = log;
	}

	/**
	 * True as soon as there is one row, whether it is bound or not.
	 */
	public boolean hasDiffData() {
		return _table.getModel().getRowCount() > 0;
	}

	/** One row per resource of the content, with the bloc the component binds it to. */
	public void setProperties(OGenericContentHelper content, Map<String, GenericPropDefine> logProps) {
		CvtDefaultTableModel model = (CvtDefaultTableModel) _table.getModel();
		model.clearRows();
		if (content != null) {
			TYPES.forEach((id, type) -> addRows(model, content.getGenericContent(id), type, logProps));
			// The user resources take data type 92, unlike the three kinds listed in TYPES.
			content.getMapWithUserRessources().values().forEach(c -> addRows(model, c, 92, logProps));
		}
		model.fireTableDataChanged();
	}

	private void addRows(CvtDefaultTableModel model, GenericContent content, int dataType, Map<String, GenericPropDefine> logProps) {
		if (content == null) {
			return;
		}
		content.getPetroProps().forEach((name, props) -> {
			RowValue row = new RowValue();
			row.name = name;
			row.dataType = dataType;
			row.petroProps = props;
			for (String prop : props) {
				GenericPropDefine define = logProps == null ? null : logProps.get(prop);
				// Each variable with a define that holds a bloc sets the row's bloc, so when
				// several do, the last one read wins; a define holding no logical leaves the row
				// unbound.
				if (define != null && define.getDefine().getFirstLogical() != null) {
					row.bloc = define.getDefine().getFirstLogical();
				}
			}
			model.addRow(row);
		});
	}

	/** Each variable of a bound resource reads the chosen bloc. */
	public Map<String, GenericPropDefine> getProperties() {
		_table.fireEditingStopped();
		Map<String, GenericPropDefine> props = new LinkedHashMap<>();
		CvtDefaultTableModel model = (CvtDefaultTableModel) _table.getModel();
		List<RowValue> rows = new ArrayList<>();
		for (int i = 0; i < model.getRowCount(); i++) {
			rows.add((RowValue) model.getRowValue(i));
		}
		for (RowValue row : rows) {
			// An unbound row puts nothing in the map.
			if (row.bloc != null) {
				for (String prop : row.petroProps) {
					// Each variable gets its own define, not switchable, pointing at the same bloc
					// from the component.
					props.put(prop, new GenericPropDefine(FormatLogicals.createUnAttachedFormatLogicals(row.bloc, _log), false));
				}
			}
		}
		return props;
	}
}

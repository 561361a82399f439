package Cvt.Plugin.Box;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Lists the logicals of a data type defined by a plug-in, with their current values beside the
 * plug-in's: the user checks those to update (the ones whose values differ are checked first and
 * shown on a coloured background). On OK, _selectedLogs holds the checked logicals.
 */
public abstract class PluginUpdatePanel extends BoxDialogEXPanel
{
	private static final Color CHANGED_COLOR = new Color(255, 240, 200);

	public List<Logical> _selectedLogs = null;

	protected ModelTableLogWithDelegates _model;
	private final List<Logical> _logs = new ArrayList<>();
	private final List<Boolean> _checked = new ArrayList<>();
	private final UpdateTableModel _tableModel = new UpdateTableModel();

	protected abstract int getDataType();

	protected abstract String getPluginID();

	/** The property of the logicals defined by the plug-in. */
	protected abstract String getPropKeyDefined();

	/** Title key of the table's frame. */
	protected abstract String getGrpKeyPlugin();

	/** Adds the columns of the logicals' current values; returns their delegate keys. */
	protected abstract List<String> addDelegatesLogValue(ModelTableLogWithDelegates model);

	/** Adds the columns of the plug-in's values; returns their delegate keys. */
	protected abstract List<String> addDelegatesPluginValue(ModelTableLogWithDelegates model);

	/** Adds the columns of details on the plug-in's values; returns their delegate keys. */
	protected abstract List<String> addDelegatesPluginDetails(ModelTableLogWithDelegates model);

	/** Whether the logical of the model row has values different from the plug-in's. */
	protected abstract boolean isRowWithChangedValue(ModelTableLogWithDelegates model, int row);

	/** Equality of two values, NaN being equal to NaN and null to null. */
	protected static boolean compareObj(Object o1, Object o2)
	{
		if (o1 instanceof Double d1 && o2 instanceof Double d2)
			return d1.equals(d2);
		return Objects.equals(o1, o2);
	}

	@Override
	public void doCreate()
	{
		_model = new ModelTableLogWithDelegates(Appl.getAppl(), getDataType())
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void addDelegates()
			{
				addDelegatesLogValue(this);
				addDelegatesPluginValue(this);
				addDelegatesPluginDetails(this);
			}
		};
		JTable table = new JTable(_tableModel);
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				Component comp = super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
				if (!isSelected)
					comp.setBackground(isChanged(row) ? CHANGED_COLOR : t.getBackground());
				return comp;
			}
		});
		JScrollPane scroll = new JScrollPane(table);
		scroll.setBorder(BorderFactory.createTitledBorder(ResCvt.getString(getGrpKeyPlugin())));
		add(scroll, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
	}

	private boolean isChanged(int row)
	{
		return isRowWithChangedValue(_model, _model.indexOf(_logs.get(row)));
	}

	/** Lists the logicals defined by the plug-in; those that changed are checked. */
	@Override
	public void copyToCtrl()
	{
		Document doc = Appl.getAppl().getDocument();
		_logs.clear();
		_checked.clear();
		if (doc != null)
		{
			_model.changeDoc(doc);
			_model.init();
			String choiceKey = LogicalDefinePlugin.getLogPropKeyPluginChoice(getDataType(), getPropKeyDefined());
			for (Logical log : doc.getLogicalManager().logicals(getDataType()))
			{
				if (getPluginID().equals(log.getProperty(choiceKey)))
				{
					_logs.add(log);
					_checked.add(isRowWithChangedValue(_model, _model.indexOf(log)));
				}
			}
		}
		_tableModel.fireTableStructureChanged();
	}

	@Override
	public void copyFromCtrl()
	{
		_selectedLogs = new ArrayList<>();
		for (int i = 0; i < _logs.size(); i++)
			if (_checked.get(i))
				_selectedLogs.add(_logs.get(i));
	}

	/** The check column, then the columns of the delegates. */
	private class UpdateTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount()
		{
			return _logs.size();
		}

		@Override
		public int getColumnCount()
		{
			return _model == null ? 1 : 1 + _model.getColumnCount();
		}

		@Override
		public String getColumnName(int column)
		{
			return column == 0 ? ResCvt.getString("DLG_PLUGINS_UPDATE_COL") : _model.getColumnName(column - 1);
		}

		@Override
		public Class<?> getColumnClass(int column)
		{
			return column == 0 ? Boolean.class : Object.class;
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return column == 0;
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			return column == 0 ? _checked.get(row) : _model.getValueAt(_model.indexOf(_logs.get(row)), column - 1);
		}

		@Override
		public void setValueAt(Object value, int row, int column)
		{
			_checked.set(row, Boolean.TRUE.equals(value));
			fireTableCellUpdated(row, column);
		}
	}
}

package Petri12.Tables;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Petri.Doc.PLogTab;

import Petri12.Cmd.QCmdTabAbstractDefine;
import Petri12.Cmd.QCmdTabDefine;
import Petri12.Doc.QLogTab;
import Petri12.Res.ResPetri12;

import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Column of the values of a table: the values of its cells, or (simValues) the values they have
 * in the running simulation. The values are edited in a box where the columns may be changed.
 */
public class QModelTableDelegate extends ModelTableLogDelegate {
	private static final long serialVersionUID = 1L;

	protected final boolean _simValues;

	public QModelTableDelegate(ModelTableLogAbstract baseTableModel, boolean simValues) {
		super(baseTableModel);
		_simValues = simValues;
	}

	/** The command giving the new cells to the table. */
	protected QCmdTabAbstractDefine getCmdTabDefine(Document doc, PLogTab tab, List<FormatLogicals> defines) {
		return new QCmdTabDefine(doc, (QLogTab) tab, defines);
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int column) {
		return ResPetri12.getString(_simValues ? "DLG_TABS_SIMUL_VALUES" : "DLG_TABS_TABLE");
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return List.class;
	}

	@Override
	public String getProperty(int column) {
		return _simValues ? "ArgsSimul" : "Table";
	}

	@Override
	public int getColPreferedSize(int col) {
		return 200;
	}

	/**
	 * The values of the cells (evaluated), as numbers; in the values column a cell that is no
	 * number (the date of a weather profile) shows as it is written.
	 */
	@Override
	public Object getValueAt(int row, int column) {
		Logical log = getLogical(row);
		if (!(log instanceof QLogTab))
			return new ArrayList<CvtNumber>();
		QLogTab tab = (QLogTab) log;
		List<Object> values = new ArrayList<>(tab.getArgsSimul());
		for (int i = 0; !_simValues && i < values.size(); i++) {
			if (Double.isNaN(((CvtNumber) values.get(i)).doubleValue()))
				values.set(i, tab.getArg(i));
		}
		return values;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return !_simValues && getLogical(row) instanceof QLogTab;
	}

	@Override
	public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
		return false;
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		return _simValues ? null : new QLogTabCellEditor(this, true);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		return new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void setValue(Object value) {
				super.setValue(QModelTableTabArgs.toText(value));
			}
		};
	}

	@Override
	public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
		return QModelTableTabArgs.toText(value);
	}

	/**
	 * The new cells (a list), or the new cells with the count and the names of the columns (a map
	 * "Args", "colcount", "colnames"), as one command.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int column) {
		if (_simValues || !(log instanceof PLogTab))
			return null;
		if (item instanceof List)
			return getCmdTabDefine(getDoc(), (PLogTab) log, (List<FormatLogicals>) item);
		if (!(item instanceof Map))
			return null;
		Map<String, Object> map = (Map<String, Object>) item;
		return new CmdTabChange(getDoc(), log, getCmdTabDefine(getDoc(), (PLogTab) log, (List<FormatLogicals>) map.get("Args")),
				(CvtLong) map.get("colcount"), (List<FormatLogicals>) map.get("colnames"));
	}

	/** Change of the columns and of the cells of a table. */
	static final class CmdTabChange extends AbstractCmdListLogModifier {
		private final QCmdTabAbstractDefine _define;
		private final CvtLong _colCount;
		private final List<FormatLogicals> _colNames;

		CmdTabChange(Document doc, Logical log, QCmdTabAbstractDefine define, CvtLong colCount, List<FormatLogicals> colNames) {
			super(doc, log);
			_define = define;
			_colCount = colCount;
			_colNames = colNames;
		}

		@Override
		public void firstdo() {
			if (_colCount != null && !_colCount.equals(_log.getProperty("colcount")))
				_cmds.add(new CmdLogChgDataProperty(_doc, _log, "colcount", _colCount));
			List<FormatLogicals> names = _colNames == null ? new ArrayList<>() : _colNames;
			if (!names.equals(_log.getProperty("colnames")))
				_cmds.add(new CmdLogChgDataProperty(_doc, _log, "colnames", new ArrayList<>(names)));
			if (_define != null)
				_cmds.add(_define);
			super.firstdo();
		}

		@Override
		public CmdTabChange clone() {
			return new CmdTabChange(_doc, _log, _define == null ? null : _define.clone(), _colCount, _colNames);
		}
	}
}

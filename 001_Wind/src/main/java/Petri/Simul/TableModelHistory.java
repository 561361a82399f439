/*
 * Feeds a Swing table with the simulator's firing history: one row per history step when
 * instantaneous transitions are masked, or one row per fired transition inside each step
 * otherwise. `_model` is rebuilt from the simulator's historical list on refresh. On each forward
 * move it is either trimmed and extended or left as is, and `_current` tracks the model index of
 * the simulator's current position. Rows are selected from code through showLine, with
 * `_displaySelection` switched off meanwhile so the inherited selection listener does not ask the
 * application to display the transition. A popup offers toggles for that display and for the mask,
 * plus a spreadsheet export, and a double click sends the simulator to the clicked entry.
 */
package Petri.Simul;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import Petri.ApplSimul;
import Petri.Doc.PLogTrans;
import Petri.Res.ResPetri;
import Petri.Simul.Histo.HistoIterator;
import Petri.Simul.Histo.HistoStep;

import Util.CvtEventQueue;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.table.TableCellRenderer;

public class TableModelHistory extends TableModelSimul
{
	/**
	 * Rows in history order; the index in this list is the model row index used by getValueAt, the
	 * renderers and getTransAt.
	 */
	protected final ArrayList<HistoIterator>	_model;
	/**
	 * Model index of the simulator's current history entry, or -1 when the list is empty or that
	 * entry is not among the rows (indexOf result).
	 */
	private int									_current;
	/**
	 * When true, each history step contributes only its entry at transition index 0.
	 */
	private boolean								_maskInstataneous;

	public TableModelHistory()
	{
		_model = new ArrayList<>();
		_current = -1;
		_maskInstataneous = true;
	}

	public void setMaskInstantaneous(boolean value)
	{
		// An unchanged value returns early, so no rebuild happens and the selection does not move.
		if (_maskInstataneous == value)
			return;

		_maskInstataneous = value;

		updateTableWithMask();
	}

	/**
	 * Keeps the user's place across a mask change: the selected iterator is captured before
	 * refreshModel clears the list, then looked up in the rebuilt list. Example: step 3 transition
	 * 2 was selected, and after masking the rows are (3,0),(4,0); if (3,0) compares less than the
	 * saved entry and (4,0) greater, row (3,0) is selected.
	 */
	private void updateTableWithMask()
	{
		HistoIterator select = null;
		if (_table != null)
		{
			int rowSelect = _table.getSelectedRow();
			if (rowSelect != -1)
			{
				// The selection is in view coordinates, so it is converted to a model index and
				// range-checked before reading `_model`.
				int modelSelect = _table.convertRowIndexToModel(rowSelect);
				if (modelSelect >= 0 && modelSelect < _model.size())
					select = _model.get(modelSelect);
			}
		}

		// Passing false stops refreshModel from queuing showLine(_current), which would run later
		// and override the selection restored below.
		refreshModel(false);

		if (select != null)
		{
			// Select the same step, or the last one preceding it
			int selRow = -1;
			// Takes the row equal to the old selection, or else the last row whose successor
			// compares greater. If the old selection sorts after every row, the last row is
			// selected.
			for (int i = 0; i < _model.size() && selRow == -1; i++)
			{
				HistoIterator cur = _model.get(i);
				if (cur.equals(select))
					selRow = i;
				else if (cur.compareTo(select) > 0)
					break;
				else if (i + 1 >= _model.size() || _model.get(i + 1).compareTo(select) > 0)
					selRow = i;
			}

			if (selRow != -1)
			{
				// A row hidden by the row filter has no view index (-1), in which case nothing is
				// selected.
				selRow = _table.convertRowIndexToView(selRow);
				if (selRow != -1)
				{
					// The flag is lowered only around this call so the restored selection does not
					// trigger the document display, then put back.
					boolean oldDisplaySelection = _displaySelection;
					_displaySelection = false;
					_table.setRowSelectionInterval(selRow, selRow);
					_displaySelection = oldDisplaySelection;
				}
			}
		}
	}

	@Override
	protected void refreshModel()
	{
		refreshModel(true);
	}

	/**
	 * Clears the rows and fires the deletion before adding new ones, so the table never sees
	 * counts that disagree with its events. Steps with 2, 1 and 3 transitions give 3 rows when
	 * masked and 6 when not. Without a simulable simulator the table stays empty and `_current`
	 * stays -1.
	 */
	private void refreshModel(boolean changeSelection)
	{
		int oldSize = _model.size();
		_current = -1;
		_model.clear();
		// With no old rows the range 0..-1 would be invalid, so no event is fired.
		if (oldSize > 0)
			super.fireTableRowsDeleted(0, oldSize - 1);

		if (_simulator != null && _simulator.isSimulable())
		{
			List<HistoStep> historical = _simulator.getHistorical();

			for (int i = 0; i < historical.size(); i++)
			{
				HistoStep step = historical.get(i);

				if (_maskInstataneous)
					_model.add(_simulator.createHistoIterator(i, 0));
				else
				{
					for (int j = 0; j < step.getNbrTrans(); j++)
						_model.add(_simulator.createHistoIterator(i, j));
				}
			}

			_current = _model.indexOf(_simulator.getHistoCurrent(_maskInstataneous));

			int size = _model.size();
			if (size > 0)
			{
				super.fireTableRowsInserted(0, size - 1);
				if (changeSelection)
					showLine(_current);
			}
		}
	}

	/**
	 * The selection is deferred through the event queue so the table has processed the row events
	 * fired just before. A negative index, such as `_current` at -1, is ignored.
	 */
	protected void showLine(int idx)
	{
		if (idx < 0)
			return;
		if (_table != null)
		{
			int line = idx;
			CvtEventQueue.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					// Rows may have changed before this runnable runs, so the index is checked
					// again against the current row count.
					if (line >= _table.getModel().getRowCount())
						return;
					int viewLine = _table.convertRowIndexToView(line);
					if (viewLine < 0)
						return;
					boolean oldDisplaySelection = _displaySelection;
					_displaySelection = false;
					_table.changeSelection(viewLine, -1, false, false);
					_displaySelection = oldDisplaySelection;
				}
			});
		}
	}

	@Override
	public int getRowCount()
	{
		// No simulator means zero rows even if `_model` still holds entries.
		if (_simulator == null)
			return 0;

		return _model.size();
	}

	/**
	 * Column 0 is a one-based row number. Column 1 is the transition text, indented by four spaces
	 * for instantaneous entries and otherwise suffixed with the count of further transitions: a
	 * step of 3 shows "T [2]". Column 2 is the firing time, and any other column returns the
	 * iterator itself.
	 */
	@Override
	public Object getValueAt(int row, int column)
	{
		if (_simulator == null)
			return null;

		switch (column)
		{
			case 0 : return row + 1;
			case 1 :
			{
				HistoIterator hstIter = _model.get(row);

				PSimTrans simTrans = hstIter.getSimTrans();

				if (simTrans != null)
				{
					if (hstIter.isInstantaneous())
						return "    " + simTrans.getExport();
					else
					{

						int nbrTrans = getNbrTrans(hstIter);
						if (nbrTrans > 1)
							return simTrans.getExport() + " [" + (nbrTrans - 1) + "]";
						else
							return simTrans.getExport();
					}

				}
				else
					return "<error>";
			}
			case 2 :
				return _model.get(row).getFiringTime();

			default :
				return _model.get(row);
		}
	}

	/**
	 * The count follows the simulator option: only forced-visible transitions when it is on, all
	 * of them otherwise.
	 */
	protected int getNbrTrans(HistoIterator hstIter)
	{
		return _simulator.showOnlyForcedVisibleTrans() ? hstIter.getHistoStep().getNbrTransForcedVisible() : hstIter.getHistoStep().getNbrTrans();
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col)
	{
		// Returns no renderer when there is no application. Column 0 gets a number renderer with
		// no formatter, so it falls back to the default number format, while column 2 uses the
		// simulation's time formatter.
		ApplSimul applSimul = (ApplSimul) Appl.getAppl();
		if (applSimul == null)
			return null;
		CentralizedSimul centralizedSimul = applSimul.getSimul();
		FormatterTime tf = centralizedSimul.getTimeFormatter();

		TableRendererHstString string;
		switch (col)
		{
			case 0 :
				string = new TableRendererHstNumber(_model::get, null);
				break;
			case 1 :
				string = new TableRendererHstString(_model::get);
				break;
			case 2 :
				string = new TableRendererHstNumber(_model::get, tf);
				break;
			default :
				string = null;
				break;
		}
		return string;
	}

	@Override
	public int getColumnCount()
	{
		return 3;
	}

	@Override
	public String getColumnName(int column)
	{
		String string;
		switch (column)
		{
			case 0 :
				string = ResPetri.getString("GLOBAL_ID");
				break;
			case 1 :
				string = ResPetri.getString("GLOBAL_TRANSS");
				break;
			case 2 :
				string = ResPetri.getString("SIMUL_HISTO_TIME");
				break;
			default :
				string = "<Error>";
				break;
		}
		return string;
	}

	@Override
	public int getColPreferedSize(int column)
	{
		int i;
		switch (column)
		{
			case 0 :
				i = 600;
				break;
			case 1 :
				i = 5000;
				break;
			case 2 :
				i = 2000;
				break;
			default :
				i = 1;
				break;
		}
		return i;
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		Class c;
		switch (column)
		{
			case 0 :
				c = Integer.class;
				break;
			case 1 :
				c = String.class;
				break;
			case 2 :
				c = Double.class;
				break;
			default :
				c = null;
				break;
		}
		return c;
	}

	/**
	 * Moving back keeps every row and only moves `_current`. Rows from the new current up to the
	 * old one are repainted, e.g. old 7 and new 4 update rows 4..7, and Math.max keeps a -1 index
	 * out of the range.
	 */
	@Override
	public void simulBackwardX(PSimulator src)
	{
		int idxLast = _current;

		_current = _model.indexOf(_simulator.getHistoCurrent(_maskInstataneous));

		int current = Math.max(_current, 0);
		fireTableRowsUpdated(current, idxLast);

		showLine(_current);
	}

	@Override
	public void simulForwardX(PSimulator src)
	{
		// Two cases. If the last row already matches the simulator's last history entry, no rows
		// were added and only `_current` is refreshed. Otherwise rows after `_current` are dropped
		// and entries beyond position `_current` are appended. This relies on rows 0.._current
		// matching the first history entries in order.
		List<HistoStep> historical = _simulator.getHistorical();

		if (!_model.isEmpty())
		{
			int idxLast = historical.size() - 1;
			HistoStep lastStep = historical.get(idxLast);
			// The last entry is transition 0 of the last step when masked, or its last transition
			// when not, matching what refreshModel would have added last.
			HistoIterator lastSimul = _simulator.createHistoIterator(idxLast, _maskInstataneous ? 0 : lastStep.getNbrTrans() - 1);
			HistoIterator lastList = _model.get(_model.size() - 1);
			if (lastSimul.equals(lastList))
			{
				int idxCurrent = _current;
				_current = _model.indexOf(_simulator.getHistoCurrent(_maskInstataneous));
				// With no previous current row, only the new current row is repainted.
				if (idxCurrent == -1)
					idxCurrent = _current;
				fireTableRowsUpdated(idxCurrent, _current);
				showLine(_current);
				return;
			}
		}

		//// Efface la fin
		if (_current + 1 < _model.size())
		{
			int size = _model.size();
			for (int i = size - 1; i >= _current + 1; i--)
				_model.remove(i);
			fireTableRowsDeleted(_current + 1, size - 1);
		}

		// cpt counts row-producing entries from the start of the history, so only entries past
		// position `_current` are appended. Example, masked: `_current` 2 and 5 steps append steps
		// 3 and 4, cpt ends at 5, rows 3..4 are inserted and `_current` becomes 4.
		int cpt = 0;
		for (int i = 0; i < historical.size(); i++)
		{
			HistoStep step = historical.get(i);

			if (_maskInstataneous)
			{
				if (cpt++ > _current)
					_model.add(_simulator.createHistoIterator(i, 0));
			}
			else
			{
				for (int j = 0; j < step.getNbrTrans(); j++)
					if (cpt++ > _current)
						_model.add(_simulator.createHistoIterator(i, j));
			}
		}

		// Avoids firing an insert for an empty range when nothing was appended.
		if (cpt > 0 && (_current + 1) <= (cpt - 1))
			super.fireTableRowsInserted(_current + 1, cpt - 1);
		// After appending, the last row is taken as current.
		_current = cpt - 1;
		showLine(_current);
	}

	/**
	 * Built on first request and reused; refreshUI runs on every request.
	 */
	private CvtJPopupMenu	_popupMenu	= null;

	@Override
	protected JPopupMenu getPopupMenu()
	{
		if (_popupMenu == null)
		{
			_popupMenu = new CvtJPopupMenu();
			GrifAbstractAction action = new GrifAbstractAction("DLG_PANEL_DISPLAY_SELECT")
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					_displaySelection = !_displaySelection;
				}
			};
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
			item.setSelected(_displaySelection);
			_popupMenu.add(item);

			GrifAbstractAction action2 = new GrifAbstractAction("SIMUL_HISTO_MASK_INSTANTANEOUS")
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Goes through setMaskInstantaneous so the rows are rebuilt and the selected
					// entry is kept.
					setMaskInstantaneous(!_maskInstataneous);
				}
			};
			JCheckBoxMenuItem item2 = new JCheckBoxMenuItem(action2);
			item2.setSelected(_maskInstataneous);
			_popupMenu.add(item2);

			GrifAbstractAction action3 = new GrifAbstractAction("DLG_PANEL_SAVE_AS_XLS", ResIcon.getIcon("EXPORT_XLS"))
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The export is skipped when there is no simulator or no destination document,
					// whose file name it needs.
					if (_simulator == null || _simulator.getDstDoc() == null)
						;
					else
						XlsWriter.exportTable(_table, _table, _simulator.getDstDoc().getFileName(), "History", true);
				}
			};
			JMenuItem item3 = new JMenuItem(action3);
			_popupMenu.add(item3);
		}

		_popupMenu.refreshUI();

		return _popupMenu;
	}

	/**
	 * Adds a double-click handler that sends the simulator to the selected entry; the first click
	 * of the pair has already selected the row.
	 */
	@Override
	public void connectTable(CvtJXTable table)
	{
		super.connectTable(table);
		_table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					int row = _table.getSelectedRow();
					if (row < 0)
						return;
					int modelRow = _table.convertRowIndexToModel(row);
					if (modelRow < 0)
						return;
					HistoIterator tgt = _model.get(modelRow);

					_simulator.goTo(tgt);
				}
			}
		});

	}

	/**
	 * Only entries whose simulated transition is a PSimTransition map to a document transition.
	 * For the others it returns null, so the selection listener ignores them and the row filter
	 * keeps them.
	 */
	@Override
	protected PLogTrans getTransAt(int modelRow)
	{
		if (modelRow < 0 || modelRow >= _model.size())
			return null;
		HistoIterator tgt = _model.get(modelRow);
		PSimTrans simTrans = tgt.getSimTrans();
		if (simTrans instanceof PSimTransition)
		{
			PSimTransition pSimTr = (PSimTransition) simTrans;
			return pSimTr.getTrans();
		}
		else
			return null;
	}

	/**
	 * An out-of-range row gives null instead of an exception.
	 */
	public HistoIterator getRowValue(int modelRow)
	{
		if (modelRow < 0 || modelRow >= _model.size())
			return null;
		return _model.get(modelRow);
	}

	public int indexOf(HistoIterator obj)
	{
		return _model.indexOf(obj);
	}
}

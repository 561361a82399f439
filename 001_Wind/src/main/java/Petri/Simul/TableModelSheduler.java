/*
 * Lists the transitions waiting in the simulator's scheduler, taking the row count and each row's
 * transition straight from the simulator. Transitions are cached by row index, and the cache is
 * cleared on every refresh, which each forward or backward step triggers. Columns show the
 * remaining delay (firing time minus current simulated time), the name, and the absolute firing
 * time read from the "Moca@FiringTime" property. The popup offers the display toggle and a
 * spreadsheet export, and a double click fires the selected transition.
 */
package Petri.Simul;

import Cvt.Action.GrifAbstractAction;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import Petri.Doc.PLogTrans;
import Petri.Res.ResPetri;

import Util.Bean.CvtNumber;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.table.TableCellRenderer;

public class TableModelSheduler extends TableModelSimul
{
	/**
	 * Keyed by model row, valid only until the next refreshModel, since scheduler positions change
	 * at each step; a null lookup is not cached and is retried.
	 */
	private Map<Integer, PLogTrans>	_cacheTransition;

	/**
	 * Read when a renderer is created, so it must be set before getColumnCellRenderer is called
	 * for columns 0 and 2.
	 */
	private FormatterTime	_formatter;

	public TableModelSheduler()
	{
		_cacheTransition = new HashMap<Integer, PLogTrans>();
	}

	public void setFormatterTime(FormatterTime formatter)
	{
		_formatter = formatter;
	}

	@Override
	public int getRowCount()
	{
		if (_simulator == null)
			return 0;
		return _simulator.getNbrTransInSheduler();
	}

	@Override
	protected final PLogTrans getTransAt(int row)
	{
		PLogTrans tr = _cacheTransition.get(row);
		if (tr == null)
		{
			tr = _simulator.getTransAtInSheduler(row);
			if (tr == null)
				return null;

			_cacheTransition.put(row,tr);
		}

		return tr;
	}

	/**
	 * Returns -1 as the "no time" marker when the property is missing or not a CvtNumber;
	 * getValueAt passes that -1 through unchanged.
	 */
	protected final double getFiringTime(PLogTrans tr)
	{
		Object obj = tr.getProperty("Moca@FiringTime");
		if(obj == null)
			return -1;
		if (! (obj instanceof CvtNumber))
			return -1;

		return ((CvtNumber) obj).Float();
	}

	/**
	 * Column 0 is the delay: firing at 12.5 with current time 10 gives 2.5. Column 2 is the
	 * absolute firing time and column 1 the "Name" property. An empty scheduler or an unknown
	 * transition gives null.
	 */
	@Override
	public Object getValueAt(int row, int column)
	{
		if (_simulator == null)
			return null;
		if (_simulator.getNbrTransInSheduler() == 0)
			return null;

		PLogTrans tr = getTransAt(row);
		if (tr == null)
			return null;

		assert tr.getDoc() != null;

		if (column == 1)
			return tr.getProperty("Name");
		else
			if (column == 0 || column == 2)
			{
				double firingTime = getFiringTime(tr);
				if (firingTime == -1)
					return -1;

				if (column == 0)
					return firingTime - _simulator.getCurrentTime();
				else
					return firingTime;
			}

		return tr;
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
				string = ResPetri.getString("SIMUL_SHEDULER_DELAY");
				break;
			case 1 :
				string = ResPetri.getString("GLOBAL_TRANSS");
				break;
			case 2 :
				string = ResPetri.getString("SIMUL_SHEDULER_FIRING_TIME");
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
			case 2 :
				i = 1500;
				break;
			case 1 :
				i = 5000;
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
			case 2 :
				c = Double.class;
				break;
			default :
				c = String.class;
		}
		return c;
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col)
	{
		TableRendererSchdlString string;
		switch (col)
		{
			case 0 :
			case 2 :
				string = new TableRendererSchdlNumber(this::getTransAt, _formatter);
				break;
			default :
				string = new TableRendererSchdlString(this::getTransAt);
				break;
		}
		return string;
	}

	@Override
	protected void refreshModel()
	{
		// The cache is emptied first so the table, reloading after fireTableDataChanged, reads
		// fresh transitions.
		_cacheTransition.clear();
		super.fireTableDataChanged();
	}

	/**
	 * Both directions simply reload everything, since the scheduler contents can change
	 * arbitrarily at each step.
	 */
	@Override
	public void simulBackwardX(PSimulator src)
	{
		refreshModel();
	}

	@Override
	public void simulForwardX(PSimulator src)
	{
		refreshModel();
	}

	private CvtJPopupMenu _popupMenu = null;
	@Override
	protected CvtJPopupMenu getPopupMenu()
	{
		if (_popupMenu==null)
		{
			_popupMenu = new CvtJPopupMenu();
			GrifAbstractAction action = new GrifAbstractAction("DLG_PANEL_DISPLAY_SELECT")
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					_displaySelection =!_displaySelection;
				}
			};
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
			item.setSelected(_displaySelection);
			_popupMenu.add(item);

			GrifAbstractAction action2 = new GrifAbstractAction("DLG_PANEL_SAVE_AS_XLS", ResIcon.getIcon("EXPORT_XLS"))
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if (_simulator==null || _simulator.getDstDoc()==null)
						return;
					XlsWriter.exportTable(_table,_table, _simulator.getDstDoc().getFileName(), "Scheduler", true);
				}
			};
			JMenuItem item2 = new JMenuItem(action2);
			_popupMenu.add(item2);
		}

		_popupMenu.refreshUI();

		return _popupMenu;
	}

	/**
	 * A double click fires the selected transition in the simulator; rows with no transition do
	 * nothing.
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
				if (e.getClickCount()==2)
				{
					int row = _table.getSelectedRow();
					if (row <0)
						return;
					int modelRow = _table.convertRowIndexToModel(row);
					PLogTrans tr = getTransAt(modelRow);
					if (tr==null)
						return;
					_simulator.fireTransition(tr);
					return;
				}
			}
		});
	}
}

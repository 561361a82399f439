/*
 * Base for the simulation tables: it attaches to a table, listens to a simulator and runs every
 * simulator event on the event queue. simulChange swaps the simulator, moves the options listener
 * to the new document, and rebuilds the rows and the row filter. Forward and backward events for
 * the current simulator go to the subclass's simulForwardX or simulBackwardX. A different
 * simulator, or an initial backward event, causes a full change instead. Row selection asks the
 * application to display the transition only while `_displaySelection` is set.
 */
package Petri.Simul;

import Cvt.Att.Attribut;
import Cvt.Att.GRIFAttributes;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.TableModelWithColFilter;
import Cvt.Util.Swing.table.TableModelWithRowFilter;

import Petri.Doc.PLogTrans;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.CvtEventQueue;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.awt.EventQueue;

import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public abstract class TableModelSimul	extends AbstractTableModel
									implements PSimulListener, TableModelWithColumnDefines, TableModelWithColFilter, TableModelWithRowFilter
{
	protected PSimulator			_simulator;
	protected CvtJXTable			_table;
	/**
	 * When true, a row selection displays its transition in the document; subclasses clear it
	 * briefly around selections made from code.
	 */
	protected boolean				_displaySelection;

	protected TableModelSimul()
	{
		_simulator = null;
	}

	protected abstract PLogTrans getTransAt(int modelRow);
	protected abstract void refreshModel();

	protected abstract JPopupMenu getPopupMenu();


	/**
	 * Forces single selection and forwards each user selection, converted to a model row, to the
	 * application's display when the flag allows.
	 */
	public void connectTable(CvtJXTable table)
	{
		_table = table;
		_table.setInheritsPopupMenu(true);

		_table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{

			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				if (!_displaySelection)
					return;
				int row = _table.getSelectedRow();
				if (row<0)
					return;
				int modelRow = _table.convertRowIndexToModel(row);
				PLogTrans tr = getTransAt(modelRow);
				if (tr!=null)
				{
					_simulator.getDstDoc().getAppl().displayLogical(tr, true, false, true, true);
				}
			}
		});
	}

	/**
	 * Must run on the event dispatch thread. When the simulator shows only forced-visible
	 * transitions, rows whose transition lacks the simulation-visible attribute are hidden, and
	 * rows with no transition stay. Otherwise the filter is removed, and both branches fire a
	 * structure change.
	 */
	protected void refreshDevRowFilter()
	{
		assert EventQueue.isDispatchThread();
		if (_table!=null )
			if ( _simulator!=null && _simulator.isSimulable() && _simulator.showOnlyForcedVisibleTrans())
			{
				Attribut attribut = GRIFAttributes.PredefinedAttr.ATTR_SIMULATION_VISIBLE.get(_simulator.getDstDoc());
				_table.setDevRowFilter(new RowFilter<TableModelSheduler,Integer>()
				{

					@Override
					public boolean include(javax.swing.RowFilter.Entry<? extends TableModelSheduler, ? extends Integer> entry)
					{
						int modelRow = entry.getIdentifier().intValue();
						PLogTrans tr = getTransAt(modelRow);
						if (tr!=null)
						{
							return tr.getAttValueBool(attribut);
						}
						return true;
					}
				});
				fireTableStructureChanged();
			}
			else
			{
				_table.setDevRowFilter(null);
				fireTableStructureChanged();
			}
	}

	@Override
	public boolean isSortable(int col)
	{
		return false;
	}

	/**
	 * Only a change of the "Simul" / "AutoFireTransNotVisible" option triggers a rebuild and a new
	 * row filter.
	 */
	private final OptionsToolsListener optionsToolsListener = new OptionsToolsListener()
	{
		@Override
		public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt)
		{
			if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "Simul", "AutoFireTransNotVisible"))
			{
				refreshModel();
				refreshDevRowFilter();
			}
		}
	};

	@Override
	public final void simulChange(PSimulator src)
	{
		// The listener is removed from the old simulator's document options before being added to
		// the new one's, so only the current document notifies this model.
		CvtEventQueue.invokeLater(() -> {
			if (_simulator != null)
				_simulator.getDstDoc().getDocOptions().removeOptionsToolsListener(optionsToolsListener);
			_simulator = src;
			if (_simulator != null)
				_simulator.getDstDoc().getDocOptions().addOptionsToolsListener(optionsToolsListener);

			refreshModel();
			refreshDevRowFilter();
		});
	}

	@Override
	public final void simulBackward(PSimulator src, boolean initial)
	{
		// A different simulator or an initial backward step needs a full rebuild rather than an
		// incremental update.
		if ( _simulator!=src || initial)
		{
			simulChange(src);
			return;
		}

		CvtEventQueue.invokeLater(() -> simulBackwardX(src));
	}

	@Override
	public final void simulForward(PSimulator src)
	{
		if ( _simulator!=src)
		{
			simulChange(src);
			return;
		}
		CvtEventQueue.invokeLater(() -> simulForwardX(src));
	}

	public abstract void simulBackwardX(PSimulator src);

	public abstract void simulForwardX(PSimulator src);
}

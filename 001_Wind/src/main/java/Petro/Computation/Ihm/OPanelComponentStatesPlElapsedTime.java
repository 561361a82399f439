package Petro.Computation.Ihm;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointSojournTime;

import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.ComponentState;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Panel for the distribution of each state time for each component<br>
 * This panel is simply a table with for each component (line) the elapsed time (column = value)...
 */
public class OPanelComponentStatesPlElapsedTime extends CvtJPanel implements XLSExportable, OResultCompared
{
	private OMocaCaseAnalysis _ca;

	/** Components list with their targets */
	private Map<Logical, Map<ComponentState, List<MocaCAPointSojournTime>>> _tgts;

	/** To format digits correctly */
	private DigitsFormater _df;

	/** Result table */
	private CvtJXTableDigits _table;

	/** Column 0 : Component */
	protected static final int TABLE_COL_COMPONENT = 0;

	/** Column 1 : ElapsedTime */
	protected static final int TABLE_COL_VALUES = 1;

	/**
	 * @param doc the analyzed document
	 * @param ca the MVA case
	 * @param df to format digits
	 */
	public OPanelComponentStatesPlElapsedTime(Document doc, OMocaCaseAnalysis ca, DigitsFormater df)
	{
		_ca = ca;

		_df = df;

		// This must be set before the state scan and buildModel, which both walk it.
		_tgts = ca.getAllStatesPlaceSojourn();

		// Keep only the states with a positive sojourn time for at least one component
		TreeSet<ComponentState> states = new TreeSet<>();

		for (Map.Entry<Logical, Map<ComponentState, List<MocaCAPointSojournTime>>> entry : _tgts.entrySet())
		{
			Logical log = entry.getKey();
			Map<ComponentState, List<MocaCAPointSojournTime>> logStates = entry.getValue();

			for (ComponentState state : logStates.keySet())
			{
				// A state is kept once any component has a positive sojourn in it; the contains
				// check skips getSojourn for states already kept.
				if (states.contains(state) == false)
				{
					double value = ca.getSojourn(log, state);
					// A state with no positive sojourn for any component gets no column.
					if (value > 0)
						states.add(state);
				}
					
			}
		}

		TableModel model = buildModel(states);

		// Build the table from data model
		_table = new CvtJXTableDigits(_df);
		_table.setModel(model);
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		_table.setStringAlphaNumeric(true);
		// If no state was kept there is no column 1 to sort on.
		if (model.getColumnCount() > 1)
		{
			// sort the first values column in descending order
			_table.getRowSorter().toggleSortOrder(TABLE_COL_VALUES);
			// The first toggle sorts ascending and the second sorts descending, so the largest
			// sojourn times come first.
			_table.getRowSorter().toggleSortOrder(TABLE_COL_VALUES);
		}

		// Build result panel (table + toolbar)
		OJXTablePanelResult panelResults = new OJXTablePanelResult(this, _table, true);

		// Fill up panel
		add(panelResults, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.CENTER).setInsets(5));
	}

	
	/**
	 * @param states the components states
	 * @return the table data model
	 */
	private CvtDefaultTableModel buildModel(TreeSet<ComponentState> states)
	{
		// Create model
		CvtDefaultTableModel model = new CvtDefaultTableModel()
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}

			@Override
			public Class<?> getColumnClass(int columnIndex)
			{
				switch(columnIndex)
				{
					case TABLE_COL_COMPONENT:
						return String.class;
					default:
						return Double.class;
				}
			}

			@Override
			public String getHeaderToolTip(int column)
			{
				switch(column)
				{
					case TABLE_COL_COMPONENT:
						return ResPetro.getString("DLG_COMPUTATION_STATES_COMPONENT");
					default:
						return super.getHeaderToolTip(column);
				}
			}
		};

		// Create columns
		model.setColumn(TABLE_COL_COMPONENT, ResPetro.getString("DLG_COMPUTATION_STATES_COMPONENT"), null);
		int i = 1;
		for (ComponentState state : states)
		{
			StringBuffer sb = new StringBuffer();
			sb.append(state.getDesc());
			sb.append(" (");
			sb.append(TimeUnit.HOUR.getSymbol());
			sb.append(")");
			model.setColumn(i++, sb.toString(), null);
		}

		// There is one row per Logical key, even for a component none of whose states were kept.
		for (Logical component : _tgts.keySet())
		{

			// Get a line of table
			Object[] row = new Object[model.getColumnCount()];
			row[TABLE_COL_COMPONENT] = component.getExport();

			// Add a new cell for each state...
			i = 1;
			for (ComponentState state : states)
			{
				// Every kept state gets a cell from getSojourn, even a state that is absent from
				// this component's own map.
				row[i++] = _ca.getSojourn(component, state);
			}

			// Transform array to list
			List<Object> newRow = Arrays.asList(row);

			// Add line (= row) to model
			model.addRow(newRow);
		}

		return model;
	}

	
	// ------------------------------------------------------------
	// Management of data export
	// ------------------------------------------------------------
	/**
	 * Export panel (xls format)
	 */
	@Override
	public void export(XlsWriter writer) throws Exception
	{
		exportTable(writer, _table);
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) throws Exception
	{
		writer.writeTable(getXLSTitle(), table, false);
	}

	public String getXLSTitle()
	{
		return ResPetro.getString("DLG_COMPUTATION_STATES_ELAPSEDTIME");
	}

	@Override
	public Map<String, CvtJXTableDigits> getTables()
	{
		Map<String, CvtJXTableDigits> tables = new HashMap<String, CvtJXTableDigits>();
		tables.put(ResPetro.getString("DLG_COMPUTATION_STATES_ELAPSEDTIME"), _table);
		return tables;
	}
}

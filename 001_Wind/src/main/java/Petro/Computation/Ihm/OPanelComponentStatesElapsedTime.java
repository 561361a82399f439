package Petro.Computation.Ihm;

import Computation.Case.CAResult;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetComponentState;
import Petro.Computation.Ihm.Compared.OResultCompared;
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
public class OPanelComponentStatesElapsedTime extends CvtJPanel implements XLSExportable, OResultCompared
{
	private MocaCaseAnalysisForVars _ca;

	/** Components list with their targets */
	private Map<String, List<CATargetComponentState>> _tgts;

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
	 * @param targets components targets
	 * @param states components states
	 */
	public OPanelComponentStatesElapsedTime(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df,
											Map<String, List<CATargetComponentState>> targets,
											TreeSet<ComponentState> states)
	{
		// Both fields have to be set before buildModel, which reads _tgts and _ca.
		_ca = ca;

		_df = df;
		_tgts = targets;

		// Initialize model according to the chosen component targets
		TableModel model = buildModel(states);

		// Build the table from data model
		_table = new CvtJXTableDigits(_df);
		_table.setModel(model);
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		_table.setStringAlphaNumeric(true);
		// With no state selected the model has only the component column, and toggling the sort on
		// column 1 would point at a column that does not exist.
		if (model.getColumnCount() > 1)
		{
			// sort the first values column in descending order
			_table.getRowSorter().toggleSortOrder(TABLE_COL_VALUES);
			// The first toggle sorts this column ascending and the second makes it descending;
			// with only one toggle the largest elapsed times would not come first.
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
						// Every state column holds hours as Double so the sorter compares numbers,
						// not text.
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
		// Column i is the i-th state in TreeSet order, and each row is filled in the same order,
		// so both loops must walk the same set.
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

		for (Map.Entry<String, List<CATargetComponentState>> entry : _tgts.entrySet())
		{
			List<CATargetComponentState> tgts = entry.getValue();
			Map<ComponentState, Double> values = new HashMap<ComponentState, Double>();
			for (CATargetComponentState stateTgt : tgts)
			{
				// Targets whose state has no column are skipped before any result is computed.
				if (states.contains(stateTgt.getState()) == false)
					continue; // Le signal selectionne ne nous integresse pas!

				// Get result
				CAResult stat = _ca.getCAResult(100, MocaComputeType.STAT_TYPE1, stateTgt);
				// The last point of the STAT_TYPE1 result is read as the state's elapsed time, so
				// the result must hold at least one point and its points must be MocaCAPointTime.
				MocaCAPointTime lastPoint = (MocaCAPointTime) stat.get(stat.size() - 1);
				double elapsedTime = lastPoint.getValue();

				// Add values to collection
				values.put(stateTgt.getState(), elapsedTime);
			}

			// Get a line of table
			Object[] row = new Object[model.getColumnCount()];
			row[TABLE_COL_COMPONENT] = entry.getKey();

			// Add a new cell for each state...
			i = 1;
			for (ComponentState state : states)
			{
				// A state this component has no target for gives null from the map, so its cell
				// stays empty instead of holding 0.
				row[i++] = values.get(state);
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
		tables.put(getXLSTitle(), _table);
		return tables;
	}
}

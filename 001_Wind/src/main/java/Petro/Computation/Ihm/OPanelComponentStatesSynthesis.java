package Petro.Computation.Ihm;

import Computation.Case.CAResult;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJTableHeader;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetComponentState;
import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Doc.ComponentState;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.GroupableHeader.ColumnGroup;
import Util.Swing.Table.GroupableHeader.GroupableTableHeader;
import Util.Swing.Table.TableColumnAdjuster;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Supplier;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import org.apache.poi.ss.usermodel.Sheet;

/**
 * Panel for the synthesis of components states distribution<br>
 */
public class OPanelComponentStatesSynthesis extends CvtJPanel implements XLSExportable, OResultCompared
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
	public OPanelComponentStatesSynthesis(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, Map<String, List<CATargetComponentState>> targets, TreeSet<ComponentState> states)
	{
		// These fields must be set before buildModel, which reads _tgts and _ca.
		_ca = ca;

		_df = df;
		_tgts = targets;

		// Initialize model according to the chosen component targets
		CvtDefaultTableModel model = buildModel(states);

		// Build the table from data model
		final TreeSet<ComponentState> states_final = states;
		_table = new CvtJXTableDigits(model, _df)
		{
			@Override
			public void activateColumnWidthSaved(Supplier<OptionsToolsInterface> opt, String prop)
			{
				// Option "Table - Column width" _NOT_ activated for this table
			};
			
			/*
			 * To create a composite table, we uses a GroupableTableHeader to create a grouped header
			 */
			@Override
			protected CvtJTableHeader createDefaultTableHeader()
			{
				// The grouped header is required: updateRenderer casts getTableHeader() to
				// GroupableTableHeader.
				return new GroupableTableHeader(this.columnModel, this);
			}
			
			@Override
			public void updateRenderer()
			{
				// The base renderer is refreshed first, then the column groups are built on top of
				// it.
				super.updateRenderer();
				
				GroupableTableHeader header = (GroupableTableHeader) this.getTableHeader();
				if (header == null)
					return;
				
				TableColumnModel cm = this.getColumnModel();
				int i = 1;
				// Three columns at a time are grouped under each state's description, in the same
				// TreeSet order buildModel used. The bounds checks stop at the column count if the
				// model is shorter.
				for(ComponentState state : states_final)
				{
					ColumnGroup g_name = new ColumnGroup(header, state.getDesc());
					if (i < cm.getColumnCount())
						g_name.add(cm.getColumn(i++));
					if (i < cm.getColumnCount())
						g_name.add(cm.getColumn(i++));
					if (i < cm.getColumnCount())
						g_name.add(cm.getColumn(i++));
					
					header.addColumnGroup(g_name);
				}
			}
		};
		
		
		_table.setStringAlphaNumeric(true);
		

		// Build result panel (table + toolbar)
		OJXTablePanelResult panelResults = new OJXTablePanelResult(this, _table, true);

		// Adjust columns size
		TableColumnModel cm = _table.getColumnModel();
		cm.setColumnMargin(1);
		TableColumnAdjuster tca = new TableColumnAdjuster(_table);
		// With auto resize off, adjustColumns keeps the fitted widths and the table scrolls
		// sideways when it is wider than the panel.
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tca.adjustColumns();
		
		// Refresh columns names
		_table.updateRenderer();
		
		// On component shown
		this.addComponentListener(new ComponentAdapter() 
		{
			@Override
			public void componentShown(ComponentEvent e)
			{
				// When the panel is shown wider than the adjuster's width, the columns are
				// stretched to fill it and the groups are rebuilt.
				if (tca.getWidth() < getWidth())
				{
					_table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
					tca.adjustColumns();
					
					// Refresh columns names
					_table.updateRenderer();
				}
			}
		});
		
		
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
			public String getColumnName(int column)
			{
				if (column == TABLE_COL_COMPONENT)
					return ResPetro.getString("DLG_COMPUTATION_STATES_COL_COMPONENTS");
				else
				{
					// Pour connaitre le nom de la colonne, on teste le reste apres division par 3
					int c = (column - 1) % 3;
					switch(c)
					{
						case 0:
							return ResPetro.getString("DLG_COMPUTATION_STATES_COL_ELAPSEDTIME");
						case 1:
							return ResPetro.getString("DLG_COMPUTATION_STATES_COL_CHANGED");
						case 2:
							return ResPetro.getString("DLG_COMPUTATION_STATES_COL_ELAPSEDTIME_MEAN");
						default:
							return null;
					}
				}
			}
		};

		// Create columns
		model.setColumn(TABLE_COL_COMPONENT, ResPetro.getString("DLG_COMPUTATION_STATES_COL_COMPONENTS"), null);
		int i = 1;
		for (ComponentState state : states)
		{
			String stateDesc = state.getDesc();
			
			// temps passe dans l'etat
			model.setColumn(i++, stateDesc + " " + ResPetro.getString("DLG_COMPUTATION_STATES_COL_ELAPSEDTIME"), null);
			// nombre de changements d'etats
			model.setColumn(i++, stateDesc + " " + ResPetro.getString("DLG_COMPUTATION_STATES_COL_CHANGED"), null);
			// temps moyen passe dans l'etat lorsqu'il est atteint... c'est a dire l'image du temps passe dans cet etat lorsqu'il y a un unique passage par cet etat -> mathematiquement meme chose que la valeur pondereee par 1/nombre de changements
			model.setColumn(i++, stateDesc + " " + ResPetro.getString("DLG_COMPUTATION_STATES_COL_ELAPSEDTIME_MEAN"), null);
		}

		for (Map.Entry<String, List<CATargetComponentState>> entry : _tgts.entrySet())
		{
			String component = entry.getKey();
			List<CATargetComponentState> tgts = entry.getValue();
			Map<ComponentState, double[]> values = new HashMap<ComponentState, double[]>();
			for (CATargetComponentState stateTgt : tgts)
			{
				if (states.contains(stateTgt.getState()) == false)
					continue; // Le signal selectionne ne nous integresse pas!

				// Get result
				CAResult stat = _ca.getCAResult(100, MocaComputeType.STAT_TYPE1, stateTgt);
				MocaCAPointTime lastPoint = (MocaCAPointTime) stat.get(stat.size() - 1);
				double elapsedTime = lastPoint.getValue();

				// Get nbchanged
				stat = _ca.getCAResult(100, MocaComputeType.STAT_TYPE4, stateTgt);
				lastPoint = (MocaCAPointTime) stat.get(stat.size() - 1);
				double changed = lastPoint.getValue();

				// Add values to collection
				double[] vals = new double[3];
				vals[0] = elapsedTime;
				vals[1] = changed;
				// This is the mean time per visit: 12 h over 4 changes gives 3 h. With zero
				// changes the elapsed time is used as is, so there is no division by zero.
				vals[2] = (changed > 0 ? elapsedTime / changed : elapsedTime);
				values.put(stateTgt.getState(), vals);
			}

			// Get a line of table
			Object[] row = new Object[model.getColumnCount()];
			row[TABLE_COL_COMPONENT] = component;

			// Add a 3 new cell for each state (elapsedTime, changed, elapsedTimeMean)...
			i = 1;
			double[] vals;
			for (ComponentState state : states)
			{
				// Every component needs a target for every listed state here, because a null from
				// the map cannot be read as vals[0].
				vals = values.get(state);
				row[i++] = vals[0];
				row[i++] = vals[1];
				row[i++] = vals[2];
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
	public void export(XlsWriter writer)
	{
		exportTable(writer, _table);
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table)
	{
		writer.startWorkSheet(getXLSTitle());
		
		int colcount = table.getColumnCount();
		
		final int startRow = 1; // Commence a la ligne 1
		final int startCol = 1; // Commence en colonne 1...
		// The table starts at sheet row 1 and column 1, leaving row 0 and column 0 empty. The auto
		// size loop below covers these same columns.
		writer.addTable(table, startCol, startRow);
		
		Sheet sheet = writer.getCurrentSheet();
		for (int col = startCol; col < startCol + colcount; col++) {
			// Passing true makes the width account for merged cells, such as the grouped state
			// headers.
			sheet.autoSizeColumn(col, true);
        }
	}

	public String getXLSTitle()
	{
		return ResPetro.getString("DLG_COMPUTATION_STATES_SYNTHESIS");
	}

	@Override
	public Map<String, CvtJXTableDigits> getTables()
	{
		Map<String, CvtJXTableDigits> tables = new HashMap<String, CvtJXTableDigits>();
		tables.put(getXLSTitle(), _table);
		return tables;
	}
}

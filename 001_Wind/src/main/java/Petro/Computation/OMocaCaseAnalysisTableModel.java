/*
 * Table model for the case analysis list that appends ten boolean columns, with indices 5 to 14,
 * after the columns handled by MocaCaseAnalysisTableModel. Each added column stands for one flag
 * in the "Moca" option section. getValueAt reads the flag from the case's params, and an edit
 * becomes a CmdChgOptionTools command that writes the new value through the document. Column names
 * come from ResPetro, and every other index goes to the parent.
 */
package Petro.Computation;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdChgOptionTools;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Util.Swing.table.TableModelWithColFilter;

import Moca.Computation.MocaCaseAnalysisTableModel;

import Petro.Res.ResPetro;

import java.util.List;

import javax.swing.table.TableCellEditor;

public class OMocaCaseAnalysisTableModel extends MocaCaseAnalysisTableModel implements TableModelWithColFilter
{
	/**
	 * These indices follow the parent's columns; adding one means updating COL_COUNT and each
	 * switch below, or the column shows the parent's values.
	 */
	public final static int COL_STAT_USE_RESSOURCES = 5;
	public final static int COL_STAT_FAILURES = 6;
	public final static int COL_STAT_STATES_VAR = 7;
	public final static int COL_STAT_STATES_PLACE = 8;
	public final static int COL_CONTRIB = 9;
	public final static int COL_CONTRIB_COMP = 10;
	public final static int COL_FAILURES_COUNT = 11;
	public final static int COL_FAILURES_TIMES = 12;
	public final static int COL_PRODUCTION_LEVELS = 13;
	public final static int DLG_COMPUTATION_COL_HISTO = 14;

	/**
	 * Count is 15: the highest index, 14, plus one.
	 */
	private final static int COL_COUNT = DLG_COMPUTATION_COL_HISTO + 1;

	@Override
	public int getColumnCount()
	{
		return COL_COUNT;
	}

	@Override
	public String getColumnName(int col)
	{
		// Each added column's header is read from ResPetro by its key; other indices use the
		// parent's names.
		switch (col)
		{
		case COL_STAT_USE_RESSOURCES:
			return ResPetro.getString("DLG_COMPUTATION_COL_STAT_USE_RESSOURCES"); //$NON-NLS-1$

		case COL_STAT_FAILURES:
			return ResPetro.getString("DLG_COMPUTATION_COL_STAT_FAILURES"); //$NON-NLS-1$
		case COL_STAT_STATES_VAR:
			return ResPetro.getString("DLG_COMPUTATION_COL_STAT_STATES_VAR"); //$NON-NLS-1$
		case COL_STAT_STATES_PLACE:
			return ResPetro.getString("DLG_COMPUTATION_COL_STAT_STATES_PLACE"); //$NON-NLS-1$

		case COL_CONTRIB:
			return ResPetro.getString("DLG_COMPUTATION_COL_CONTRIB"); //$NON-NLS-1$
		case COL_CONTRIB_COMP:
			return ResPetro.getString("DLG_COMPUTATION_COL_CONTRIB_COMP"); //$NON-NLS-1$
		case COL_FAILURES_COUNT:
			return ResPetro.getString("DLG_COMPUTATION_COL_FAILURES_COUNT"); //$NON-NLS-1$
		case COL_FAILURES_TIMES:
			return ResPetro.getString("DLG_COMPUTATION_COL_FAILURES_TIMES"); //$NON-NLS-1$
		case COL_PRODUCTION_LEVELS:
			return ResPetro.getString("DLG_COMPUTATION_COL_PRODUCTION_LEVELS"); //$NON-NLS-1$
		case DLG_COMPUTATION_COL_HISTO:
			return ResPetro.getString("DLG_COMPUTATION_COL_HISTO"); //$NON-NLS-1$
		}
		return super.getColumnName(col);
	}

	@Override
	public int getColPreferedSize(int col)
	{
		switch (col)
		{
		// Only these two columns get a fixed width, 80 and 120; the rest keep the parent's sizes.
		case COL_PRODUCTION_LEVELS:
			return 80;
		case DLG_COMPUTATION_COL_HISTO:
			return 120;
		default:
			return super.getColPreferedSize(col);
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		// All ten added columns are Boolean, which matches the boxed booleans returned by
		// getValueAt.
		switch (columnIndex)
		{
		case COL_STAT_USE_RESSOURCES:
			return Boolean.class;

		case COL_STAT_FAILURES:
			return Boolean.class;
		case COL_STAT_STATES_VAR:
			return Boolean.class;
		case COL_STAT_STATES_PLACE:
			return Boolean.class;

		case COL_CONTRIB:
			return Boolean.class;
		case COL_CONTRIB_COMP:
			return Boolean.class;
		case COL_FAILURES_COUNT:
			return Boolean.class;
		case COL_FAILURES_TIMES:
			return Boolean.class;
		case COL_PRODUCTION_LEVELS:
			return Boolean.class;
		case DLG_COMPUTATION_COL_HISTO:
			return Boolean.class;
		}
		return super.getColumnClass(columnIndex);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int col)
	{
		// Every added column can be edited in any row; the row matters only for the parent's
		// columns.
		switch (col)
		{
		case COL_STAT_USE_RESSOURCES:
		case COL_STAT_FAILURES:
		case COL_STAT_STATES_VAR:
		case COL_STAT_STATES_PLACE:
		case COL_CONTRIB:
		case COL_CONTRIB_COMP:
		case COL_FAILURES_COUNT:
		case COL_FAILURES_TIMES:
		case COL_PRODUCTION_LEVELS:
		case DLG_COMPUTATION_COL_HISTO:
			return true;

		default:
			return super.isCellEditable(rowIndex, col);
		}
	}

	@Override
	public boolean hideIfDisable(int row, int col)
	{
		// Never hides a cell, whatever its row or column.
		return false;
	}

	@Override
	protected Object getValueAt(Document doc, CaseAnalysis ca, CAParams params, int col)
	{
		// Each column reads one boolean property from the "Moca" section of the case's params; the
		// result is boxed to Boolean.
		switch (col)
		{
		case COL_STAT_USE_RESSOURCES:
			return params.isProperty("Moca", "StatsOnRessourcesEnable"); //$NON-NLS-1$ //$NON-NLS-2$

		case COL_STAT_FAILURES:
			return params.isProperty("Moca", "StatsOnComponentFailuresEnable"); //$NON-NLS-1$ //$NON-NLS-2$

		case COL_STAT_STATES_VAR:
			return params.isProperty("Moca", "StatsOnComponentStatesEnable"); //$NON-NLS-1$ //$NON-NLS-2$
		case COL_STAT_STATES_PLACE:
			return params.isProperty("Moca", //$NON-NLS-1$
					"StatsOnComponentStatesPlSojournEnable"); //$NON-NLS-1$

		case COL_CONTRIB:
			return params.isProperty("Moca", "ContribToLossEnable"); //$NON-NLS-1$ //$NON-NLS-2$

		case COL_CONTRIB_COMP:
			return params.isProperty("Moca", //$NON-NLS-1$
					"ContribToComponentsEnable"); //$NON-NLS-1$
		case COL_FAILURES_COUNT:
			return params.isProperty("Moca", "ContribCountFailuresEnable"); //$NON-NLS-1$ //$NON-NLS-2$
		case COL_FAILURES_TIMES:
			return params.isProperty("Moca", "TimesFailuresEnable"); //$NON-NLS-1$ //$NON-NLS-2$
		case COL_PRODUCTION_LEVELS:
			return params.isProperty("Moca", "ProductionLevelsEnable"); //$NON-NLS-1$ //$NON-NLS-2$
		case DLG_COMPUTATION_COL_HISTO:
			return params.isProperty("Moca", "Hist.ProdInst"); //$NON-NLS-1$ //$NON-NLS-2$

		default:
			return super.getValueAt(doc, ca, params, col);
		}
	}

	@Override
	protected Command getModificationCommand(Object aValue, Document doc, CaseAnalysis ca, CAParams params, int col)
	{
		Command cmd;
		// Each edit becomes a command that sets the same property that getValueAt reads, so the
		// key strings in the two switches must stay equal.
		switch (col)
		{
		case COL_STAT_USE_RESSOURCES:
			cmd = new CmdChgOptionTools(doc, params, "Moca", //$NON-NLS-1$
					"StatsOnRessourcesEnable", aValue); //$NON-NLS-1$
			return cmd;

		case COL_STAT_FAILURES:
			cmd = new CmdChgOptionTools(doc, params, "Moca", //$NON-NLS-1$
					"StatsOnComponentFailuresEnable", aValue); //$NON-NLS-1$
			return cmd;

		case COL_STAT_STATES_VAR:
			cmd = new CmdChgOptionTools(doc, params, "Moca", //$NON-NLS-1$
					"StatsOnComponentStatesEnable", aValue); //$NON-NLS-1$
			return cmd;

		case COL_STAT_STATES_PLACE:
			cmd = new CmdChgOptionTools(doc, params, "Moca", //$NON-NLS-1$
					"StatsOnComponentStatesPlSojournEnable", aValue); //$NON-NLS-1$
			return cmd;

		case COL_CONTRIB:
			cmd = new CmdChgOptionTools(doc, params, "Moca", //$NON-NLS-1$
					"ContribToLossEnable", aValue); //$NON-NLS-1$
			return cmd;

		case COL_CONTRIB_COMP:
			cmd = new CmdChgOptionTools(doc, params, "Moca", //$NON-NLS-1$
					"ContribToComponentsEnable", aValue); //$NON-NLS-1$
			return cmd;

		case COL_FAILURES_COUNT:
			cmd = new CmdChgOptionTools(doc, params, "Moca", //$NON-NLS-1$
					"ContribCountFailuresEnable", aValue); //$NON-NLS-1$
			return cmd;

		case COL_FAILURES_TIMES:
			cmd = new CmdChgOptionTools(doc, params, "Moca", //$NON-NLS-1$
					"TimesFailuresEnable", aValue); //$NON-NLS-1$
			return cmd;

		case COL_PRODUCTION_LEVELS:
			cmd = new CmdChgOptionTools(doc, params, "Moca", //$NON-NLS-1$
					"ProductionLevelsEnable", aValue); //$NON-NLS-1$
			return cmd;

		case DLG_COMPUTATION_COL_HISTO:
			cmd = new CmdChgOptionTools(doc, params, "Moca", //$NON-NLS-1$
					"Hist.ProdInst", aValue); //$NON-NLS-1$
			return cmd;

		default:
			return super.getModificationCommand(aValue, doc, ca, params, col);
		}
	}

	@Override
	public TableCellEditor getColumnCellEditor(int col)
	{
		// This method and the two below only delegate to the parent.
		return super.getColumnCellEditor(col);
	}

	@Override
	public TableCellEditor getCellEditor(int row, int col)
	{
		return super.getCellEditor(row, col);
	}

	@Override
	public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows)
	{
		return super.isMultipleEditAllowed(col, selectedRows);
	}
}

/*
 * Lists the case analyses of the bank that belong to the Monte Carlo engine and adds three columns
 * for the number of histories, the first seed and the duration of a history. These columns sit at
 * indices 2 to 4, after the base model's own columns. Cells are read from the case parameters in
 * the MOCA option group. An edit becomes a CmdChgOptionTools command on those parameters rather
 * than a direct write.
 */
package Moca.Computation;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.CaseAnalysisTableModel;

import Cvt.Cmd.CmdChgOptionTools;
import Cvt.Cmd.Command;
import Cvt.Document;

import Moca.MocaOptions;
import Moca.Res.ResMoca;

/**
 * The Monte Carlo cases of the bank of a document, with their number of histories, their first
 * seed and their duration of a history (editable).
 */
public class MocaCaseAnalysisTableModel extends CaseAnalysisTableModel {
	private static final long serialVersionUID = 1L;

	/**
	 * COL_NB_HISTORIES must stay the first and COL_DURATION the last of these columns:
	 * getColumnCount and getColPreferedSize are derived from them.
	 */
	public final static int COL_NB_HISTORIES = 2;
	public final static int COL_SEED = 3;
	public final static int COL_DURATION = 4;

	@Override
	protected boolean accept(CaseAnalysis ca) {
		// The constant comes first, so a case whose engine ID is null is rejected instead of
		// throwing.
		return MocaEngineManager.ID.equals(ca.getEngineID());
	}

	@Override
	public int getColumnCount() {
		// This gives 5 columns, so any column added after the duration must change this count.
		return COL_DURATION + 1;
	}

	@Override
	public String getColumnName(int col) {
		switch (col) {
		case COL_NB_HISTORIES:
			return ResMoca.getString("DLG_DATABOX_NBHISTORY");
		case COL_SEED:
			return ResMoca.getString("DLG_DATABOX_FIRST");
		case COL_DURATION:
			return ResMoca.getString("DLG_DATABOX_DURATION");
		default:
			return super.getColumnName(col);
		}
	}

	@Override
	public Class<?> getColumnClass(int col) {
		switch (col) {
		case COL_NB_HISTORIES:
		case COL_SEED:
			return Long.class;
		case COL_DURATION:
			return Double.class;
		default:
			return super.getColumnClass(col);
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// The three Monte Carlo columns are editable on every row; every other column follows the
		// base model.
		return col == COL_NB_HISTORIES || col == COL_SEED || col == COL_DURATION || super.isCellEditable(row, col);
	}

	public int getColPreferedSize(int col) {
		// Columns 2 and above get 80; every other column gets -1.
		return col >= COL_NB_HISTORIES ? 80 : -1;
	}

	@Override
	protected Object getValueAt(Document doc, CaseAnalysis ca, CAParams params, int col) {
		switch (col) {
		case COL_NB_HISTORIES:
			// Histories and seed are read as longs and the duration as a floating value, matching
			// getColumnClass.
			return params.getLongProperty(MocaOptions.MOCA, MocaOptions.NBHISTORY);
		case COL_SEED:
			return params.getLongProperty(MocaOptions.MOCA, MocaOptions.SEED);
		case COL_DURATION:
			return params.getFloatProperty(MocaOptions.MOCA, MocaOptions.DELAYHISTORY);
		default:
			return super.getValueAt(doc, ca, params, col);
		}
	}

	@Override
	protected Command getModificationCommand(Object aValue, Document doc, CaseAnalysis ca, CAParams params, int col) {
		if (aValue == null)
			return super.getModificationCommand(aValue, doc, ca, params, col);
		switch (col) {
		case COL_NB_HISTORIES:
			// The cell value is parsed from its text, so a Long and a typed String such as "1000"
			// both give 1000L; text that is not a number makes Long.valueOf throw
			// NumberFormatException.
			return new CmdChgOptionTools(doc, params, MocaOptions.MOCA, MocaOptions.NBHISTORY, Long.valueOf(aValue.toString()));
		case COL_SEED:
			return new CmdChgOptionTools(doc, params, MocaOptions.MOCA, MocaOptions.SEED, Long.valueOf(aValue.toString()));
		case COL_DURATION:
			return new CmdChgOptionTools(doc, params, MocaOptions.MOCA, MocaOptions.DELAYHISTORY, Double.valueOf(aValue.toString()));
		default:
			return super.getModificationCommand(aValue, doc, ca, params, col);
		}
	}
}

package Petri12.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Util.Swing.table.ListOfValueTablePanel;

import Petri.ComponentCheck;

import Petri12.Doc.ProfilsType;
import Petri12.Res.ResPetri12;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Xml.HtmlTableHandlerForTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * Model of the cells of a profile table. A time-value (or flows) profile has a row per date: the
 * date then the values. A loop profile has a row per phase: the number of the phase (not stored),
 * its duration, its values and the phase following it.
 */
public class QTabProfilsTableModel extends QTabTableModel {
	private static final long serialVersionUID = 1L;

	private ProfilsType _type = ProfilsType.TIME_VALUE;
	private boolean _withRowIdx = false;

	public ProfilsType getType() {
		return _type;
	}

	/** Columns shown before the stored cells: the number of the phase of a loop, the row number. */
	private int getLeadingCols() {
		return (_type.isLoopProfile() ? 1 : 0) + (_withRowIdx ? 1 : 0);
	}

	/**
	 * Fills the model with the cells of a profile.
	 * @param colCount stored cells per row
	 * @param limitRows rows shown at most (-1 for all)
	 * @param addRowIdx a first column numbering the rows
	 * @param checkValues checks the dates (or the durations and the next phases) are numbers in order
	 * @throws GrifException telling the wrong cells when checkValues
	 */
	public void init(ProfilsType type, int colCount, List<FormatLogicals> args, List<FormatLogicals> cols, int limitRows, boolean addRowIdx,
			boolean checkValues) throws GrifException {
		_type = type == null ? ProfilsType.TIME_VALUE : type;
		_withRowIdx = addRowIdx && !_type.isLoopProfile();
		List<FormatLogicals> cells = args == null ? new ArrayList<>() : args;
		int stored = Math.max(1, colCount);
		List<List<Object>> rows = ListOfValueTablePanel.makeRows(cells, stored, _withRowIdx || _type.isLoopProfile(), limitRows);
		List<Object> ids = new ArrayList<>();
		if (_withRowIdx)
			ids.add("");
		// the names of a loop profile start with that of the column of the phases
		int named = stored + (_type.isLoopProfile() ? 1 : 0);
		for (int c = 0; c < named; c++) {
			String name = cols != null && c < cols.size() && cols.get(c) != null ? cols.get(c).getFormatedText() : "";
			if (name.isBlank())
				name = getDefaultColumnName(c, named);
			ids.add(name);
		}
		_data = rows;
		_columnIdentifiers = ids;
		if (checkValues)
			check(cells, stored);
	}

	/** Name of a column (the row number left aside) that has none. */
	private String getDefaultColumnName(int c, int named) {
		if (_type.isLoopProfile()) {
			if (c == 0)
				return ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_PHASE");
			if (c == 1)
				return ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_DURATION");
			if (c == named - 1)
				return ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_PHASE_NEXT");
			return "";
		}
		return c == 0 ? ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_TIME") : "";
	}

	/** Dates increasing from 0, or durations not below 0 and next phases among the phases. */
	private void check(List<FormatLogicals> cells, int stored) throws GrifException {
		int rows = (cells.size() + stored - 1) / stored;
		double previous = Double.NEGATIVE_INFINITY;
		for (int r = 0; r < rows; r++) {
			double first = number(cells, r * stored, r);
			if (_type.isLoopProfile()) {
				if (first < 0)
					throw new GrifException(ResPetri12.msgFormat("DLG_TABS_PROFILE_BAD_DURATION_MF", r + 1));
				int nextIdx = r * stored + stored - 1;
				if (stored > 1 && nextIdx < cells.size()) {
					double next = number(cells, nextIdx, r);
					if (next != Math.rint(next) || next < 1 || next > rows)
						throw new GrifException(ResPetri12.msgFormat("DLG_TABS_PROFILE_BAD_NEXT_MF", r + 1));
				}
			} else {
				if (first < 0 || first <= previous)
					throw new GrifException(ResPetri12.msgFormat("DLG_TABS_PROFILE_BAD_TIME_MF", r + 1));
				previous = first;
			}
		}
	}

	private static double number(List<FormatLogicals> cells, int idx, int row) throws GrifException {
		String text = idx < cells.size() ? cells.get(idx).getFormatedText().trim() : "";
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw new GrifException(ResPetri12.msgFormat("DLG_TABS_PROFILE_NOT_A_NUMBER_MF", text, row + 1));
		}
	}

	/** Reads a pasted text as a cell: trimmed, a decimal comma becoming a point. */
	public HtmlTableHandlerForTableModel.Converter getCellConverter(JTable table) {
		return (value, row, col) -> {
			String text = value == null ? "" : value.trim();
			if (text.matches("[-+]?\\d+,\\d+([eE][-+]?\\d+)?"))
				text = text.replace(',', '.');
			return text;
		};
	}

	@Override
	public Object createDefaultObject(int colIdx) {
		if (colIdx < getLeadingCols())
			return String.valueOf(getRowCount() + 1);
		if (_type.isLoopProfile() && colIdx == getColumnCount() - 1)
			return "1";
		return "0";
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column >= getLeadingCols();
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		super.setValueAt(value == null ? "" : value.toString().trim(), row, column);
	}

	@Override
	public List<FormatLogicals> getArgs(JTable table, DataManager mng, CmdArray cmds, List<FormatLogicals> oldArgs) throws DialogException {
		List<FormatLogicals> res = new ArrayList<>();
		int lead = getLeadingCols();
		for (int row = 0; row < getRowCount(); row++) {
			if (isRowEmpty(row))
				continue;
			for (int col = lead; col < getColumnCount(); col++) {
				Object value = getValueAt(row, col);
				String code = value == null ? "" : value.toString().trim();
				if (code.isEmpty())
					throw new DialogException(ResPetri12.getString("DLG_TABS_EMPTY_CELL"), table);
				if (mng != null) {
					if (table != null)
						ComponentCheck.checkVariable(mng, cmds, table, row, col);
					else
						ComponentCheck.checkVariable(mng, cmds, null, code);
				}
				int k = res.size();
				if (oldArgs != null && k < oldArgs.size() && code.equals(oldArgs.get(k).getFormatedText()))
					res.add(oldArgs.get(k));
				else
					res.add(new FormatLogicals(code));
			}
		}
		return res;
	}

	/** A row whose stored cells are all empty (the phase number does not count). */
	@Override
	public boolean isRowEmpty(int row) {
		for (int c = getLeadingCols(); c < getColumnCount(); c++) {
			Object v = getValueAt(row, c);
			if (v != null && !v.toString().isBlank())
				return false;
		}
		return true;
	}

	/** The names of the columns, that of the phases of a loop profile included. */
	@Override
	public List<FormatLogicals> getCols() {
		List<FormatLogicals> res = new ArrayList<>();
		boolean named = false;
		for (int col = _withRowIdx ? 1 : 0; col < getColumnCount(); col++) {
			Object id = getColumnIdentifier(col);
			String name = id == null ? "" : id.toString().trim();
			named |= !name.isEmpty();
			res.add(new FormatLogicals(name));
		}
		return named ? res : null;
	}

	@Override
	public boolean isModifiableColumn(int modelCol) {
		int lead = getLeadingCols();
		if (modelCol <= lead)
			return false;
		return !_type.isLoopProfile() || modelCol != getColumnCount() - 1;
	}

	@Override
	public int getMinColInsertIdx() {
		return getLeadingCols() + 1;
	}

	@Override
	public int getMaxColInsertIdx() {
		return _type.isLoopProfile() ? getColumnCount() - 2 : getColumnCount() - 1;
	}
}

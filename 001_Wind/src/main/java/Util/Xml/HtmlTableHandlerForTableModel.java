package Util.Xml;

import Util.Exception.GrifException;
import Util.Table.TableCell;

import com.draririo.grif.messages.GRIFMessages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Pastes an HTML table into a table: each cell text goes through getValueOnCell, then the
 * converter, then into the cell of the table (from the first cell given by the params). Rows and
 * columns are added when the params allow it; the cells that can not be read are reported in the
 * messages.
 */
public class HtmlTableHandlerForTableModel {

	/** The table receiving the paste (view indices). */
	public interface ITable {
		int getRowCount();

		int getColumnCount();

		boolean isCellEditable(int row, int col);

		void setValueAt(Object value, int row, int col);

		/** Adds a row at the end (false when the table can not). */
		boolean addRow();

		/** Adds a column at the end (false when the table can not). */
		boolean addColumn();

		void setColumnName(int col, String name);
	}

	/** Reads the text of a cell as a value of the cell. */
	@FunctionalInterface
	public interface Converter {
		Object convert(String value, int tableRow, int tableCol) throws GrifException;
	}

	protected final ITable table;
	protected final HtmlTablePasteParams params;
	protected Converter converter = (value, row, col) -> value;
	private final GRIFMessages _msgs = new GRIFMessages();

	public HtmlTableHandlerForTableModel(ITable table, HtmlTablePasteParams params) {
		this.table = table;
		this.params = params;
	}

	public HtmlTablePasteParams getParams() {
		return params;
	}

	public GRIFMessages getMessages() {
		return _msgs;
	}

	public void setConverter(Converter converter) {
		this.converter = converter;
	}

	/** Pastes the table written in html; an IOException when it can not be read. */
	public void process(Reader html) throws IOException, GrifException {
		String txt;
		try (BufferedReader br = new BufferedReader(html)) {
			txt = br.lines().collect(Collectors.joining("\n"));
		}
		beforeProcess(txt);
		List<List<String>> rows = HtmlTableUtilities.parseTable(txt);
		List<String> header = !rows.isEmpty() && HtmlTableUtilities.isFirstRowHeader(txt) ? rows.remove(0) : null;
		int r0 = params.getFirstRow();
		int c0 = params.getFirstCol();
		for (int i = 0; i < rows.size(); i++) {
			List<String> cells = rows.get(i);
			int row = r0 + i;
			while (row >= table.getRowCount() && params.isAutoAddRow() && table.addRow()) {
				// rows added until the pasted one fits
			}
			if (row >= table.getRowCount())
				break;
			for (int j = 0; j < cells.size(); j++) {
				int col = c0 + j;
				while (col >= table.getColumnCount() && params.isAutoAddCol() && table.addColumn()) {
					// columns added until the pasted one fits
				}
				if (col >= table.getColumnCount() || !table.isCellEditable(row, col))
					continue;
				String value = getValueOnCell(new TableCell(i, j, cells.get(j)));
				try {
					table.setValueAt(converter.convert(value, row, col), row, col);
				} catch (GrifException e) {
					_msgs.addError("(" + (row + 1) + ", " + (col + 1) + ") " + value + " : " + e.getMessage());
				}
			}
		}
		if (header != null && params.isModifyColName())
			for (int j = 0; j < header.size(); j++)
				if (c0 + j < table.getColumnCount())
					table.setColumnName(c0 + j, header.get(j));
		afterProcess();
		if (_msgs.containsErrors())
			throw new GrifException(_msgs);
	}

	/** Called with the HTML before the paste: nothing by default. */
	protected void beforeProcess(String html) {
	}

	/** Called after the paste: nothing by default. */
	protected void afterProcess() {
	}

	/** Adds the rows and columns needed for the table of html to fit from the first cell. */
	protected void ensureFinalCapacity(String html) {
		try {
			List<List<String>> rows = HtmlTableUtilities.parseTable(html);
			int nbCols = rows.stream().mapToInt(List::size).max().orElse(0);
			while (table.getRowCount() < params.getFirstRow() + rows.size() && table.addRow()) {
				// rows added
			}
			while (table.getColumnCount() < params.getFirstCol() + nbCols && table.addColumn()) {
				// columns added
			}
		} catch (IOException e) {
			_msgs.addException(e);
		}
	}

	/** The text to paste in the table for the cell of the pasted table: its text by default. */
	protected String getValueOnCell(TableCell cell) {
		return cell.getValue();
	}
}

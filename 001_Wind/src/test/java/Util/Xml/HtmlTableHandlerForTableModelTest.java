/*
 * Checks that pasting an HTML table into a JTable through HtmlTableHandlerForTableModel either
 * grows the table and takes header cells as column names, or stays inside a fixed table from a
 * start cell. It also checks that a cell the converter rejects is reported with its place.
 */
package Util.Xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Util.Exception.GrifException;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.JTable2ITableWrapper;

import java.io.StringReader;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class HtmlTableHandlerForTableModelTest {

	/**
	 * A header row "t", "v" and two data rows.
	 */
	private static final String SHEET = "<html><body><table><tr><th>t</th><th>v</th></tr>"
			+ "<tr><td>1</td><td>0.5</td></tr><tr><td>2</td><td>0.7</td></tr></table></body></html>";

	private static JTable table(int rows, int cols) {
		return new JTable(new CvtDefaultTableModel(rows, cols));
	}

	@Test
	void pasteGrowsTheTableAndNamesItsColumns() throws Exception {
		JTable table = table(1, 1);
		HtmlTableHandlerForTableModel handler = new HtmlTableHandlerForTableModel(new JTable2ITableWrapper(table),
				new HtmlTablePasteParams(0, 0).setAutoAddRow(true).setAutoAddCol(true));
		handler.process(new StringReader(SHEET));
		assertEquals(2, table.getRowCount());
		assertEquals(2, table.getColumnCount());
		assertEquals("0.7", table.getValueAt(1, 1));
		assertEquals("v", table.getModel().getColumnName(1));
	}

	@Test
	void pasteStaysInsideAFixedTableAndKeepsItsNames() throws Exception {
		JTable table = table(3, 2);
		// Starting at row 1, column 1 of a fixed 3x2 table, only the first data column fits: 1 and
		// 2 land in column 1, and 0.5 and 0.7 have no column.
		HtmlTablePasteParams params = new HtmlTablePasteParams(1, 1).setModifyColName(false);
		new HtmlTableHandlerForTableModel(new JTable2ITableWrapper(table), params).process(new StringReader(SHEET));
		assertEquals(3, table.getRowCount());
		assertEquals(2, table.getColumnCount());
		assertEquals("1", table.getValueAt(1, 1));
		assertEquals("2", table.getValueAt(2, 1));
		// With names left unchanged, column 1 keeps its default name "B".
		assertEquals("B", table.getModel().getColumnName(1));
	}

	@Test
	void unreadableCellsAreReportedWithTheirPlace() {
		JTable table = table(2, 2);
		HtmlTableHandlerForTableModel handler = new HtmlTableHandlerForTableModel(new JTable2ITableWrapper(table),
				new HtmlTablePasteParams(0, 0));
		// The converter turns each cell's text into a Double and throws GrifException for anything
		// else.
		handler.setConverter((value, row, col) -> {
			try {
				return Double.valueOf(value);
			} catch (NumberFormatException e) {
				throw new GrifException("not a number");
			}
		});
		GrifException e = assertThrows(GrifException.class,
				() -> handler.process(new StringReader("<table><tr><td>1</td><td>x</td></tr></table>")));
		// The place is counted from 1, as row 1, column 2. The cell converted before the failure
		// stays in the table as 1.0.
		assertTrue(e.getMessage().contains("(1, 2) x"), e.getMessage());
		assertEquals(1.0, table.getValueAt(0, 0));
	}
}

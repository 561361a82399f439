/*
 * Checks how CvtDefaultTableModel grows when a column is set past its width, how a new row fills
 * an empty one and rows are removed, and that a copied model does not share its rows.
 */
package Util.Swing.Table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class CvtDefaultTableModelTest {

	@Test
	void setColumnAddsTheMissingColumnsAndRows() {
		CvtDefaultTableModel model = new CvtDefaultTableModel();
		model.setColumn(0, "Name", List.of("a", "b"));
		// Setting column 2 with no values also adds the missing column 1 and keeps two rows,
		// leaving their new cells null.
		model.setColumn(2, "Count", null);
		assertEquals(3, model.getColumnCount());
		assertEquals(2, model.getRowCount());
		assertEquals("Count", model.getColumnName(2));
		assertNull(model.getValueAt(1, 1));
		assertEquals("b", model.getValueAt(1, 0));
		// a model filled row by row takes the width of its rows
		CvtDefaultTableModel rows = new CvtDefaultTableModel();
		rows.addRow(List.of(1.0, "x"));
		assertEquals(List.of(List.of(1.0, "x")), rows.getDatas());
	}

	@Test
	void newRowReplacesTheFirstEmptyOneAfterTheData() {
		CvtDefaultTableModel model = new CvtDefaultTableModel() {
			@Override
			public Object createDefaultObject(int col) {
				// Default cells: the first holds the row count plus one, the others "0.0".
				return col == 0 ? String.valueOf(getRowCount() + 1) : "0.0";
			}
		};
		model.setColumnCount(2);
		model.addRow(List.of("1", "5"));
		model.addRow(List.of("", ""));
		model.addRow(List.of("", ""));
		// The new row replaces the first empty row after row 0, so the count stays at 3. Its first
		// cell was made while the model had three rows, so it holds "4".
		model.addRowAfterNotEmpty(model.createRowWithDefaultValue());
		assertEquals(3, model.getRowCount());
		assertEquals("4", model.getRowValue(1), "a row stands for the object of its first cell");
		// Indexes 2 and 0, given out of order, are both removed, leaving only the new row.
		model.removeRows(new int[] { 2, 0 });
		assertEquals(List.of(List.of("4", "0.0")), model.getDatas());
	}

	@Test
	void aCopyDoesNotShareItsRows() {
		CvtDefaultTableModel src = new CvtDefaultTableModel(1, 1);
		src.setValueAt("x", 0, 0);
		CvtDefaultTableModel copy = new CvtDefaultTableModel(src);
		// Changing the copy leaves the source's cell at "x".
		copy.setValueAt("y", 0, 0);
		assertEquals("x", src.getValueAt(0, 0));
		assertEquals(src.getColumnIdentifiers(), copy.getColumnIdentifiers());
	}
}

package Util.Table;

/**
 * A cell of a table: its place and its text.
 */
public record TableCell(int row, int col, String value) {

	public String getValue() {
		return value;
	}
}

package Util.Xml;

/**
 * Where a pasted table goes: the cell of the table where the paste starts (startingRowInJTable,
 * startingColInJTable, the selection most often) shifted by the given offsets; whether rows and
 * columns are added when the pasted table does not fit.
 */
public class HtmlTablePasteParams {

	private final int rowOffset;
	private final int colOffset;
	private int startingRowInJTable = 0;
	private int startingColInJTable = 0;
	private boolean autoAddRow = false;
	private boolean autoAddCol = false;
	private boolean modifyColName = true;

	public HtmlTablePasteParams(int rowOffset, int colOffset) {
		this.rowOffset = rowOffset;
		this.colOffset = colOffset;
	}

	public HtmlTablePasteParams setStartingRowInJTable(int row) {
		startingRowInJTable = row;
		return this;
	}

	public HtmlTablePasteParams setStartingColInJTable(int col) {
		startingColInJTable = col;
		return this;
	}

	public HtmlTablePasteParams setAutoAddRow(boolean autoAddRow) {
		this.autoAddRow = autoAddRow;
		return this;
	}

	public HtmlTablePasteParams setAutoAddCol(boolean autoAddCol) {
		this.autoAddCol = autoAddCol;
		return this;
	}

	/** Whether a header row of the pasted table (th cells) names the receiving columns. */
	public HtmlTablePasteParams setModifyColName(boolean modifyColName) {
		this.modifyColName = modifyColName;
		return this;
	}

	/** First row of the table receiving the paste. */
	public int getFirstRow() {
		return startingRowInJTable + rowOffset;
	}

	/** First column of the table receiving the paste. */
	public int getFirstCol() {
		return startingColInJTable + colOffset;
	}

	public boolean isAutoAddRow() {
		return autoAddRow;
	}

	public boolean isAutoAddCol() {
		return autoAddCol;
	}

	public boolean isModifyColName() {
		return modifyColName;
	}
}

/*
 * One column showing a table's cells as written, in the form "{a; b; c}". The cells are edited in
 * QLogTabCellEditor without column edition. An edited list becomes the command returned by
 * getCmdTabDefine, which subclasses may replace. toText and fromText convert between a cell list
 * and its text, and other column classes reuse toText.
 */
package Petri12.Tables;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Petri.Doc.PLogTab;

import Petri12.Cmd.QCmdTabAbstractDefine;
import Petri12.Cmd.QCmdTabDefine;
import Petri12.Doc.QLogTab;
import Petri12.Res.ResPetri12;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Column of the cells of a table as they are written (formulas, row after row), edited in a box.
 */
public class QModelTableTabArgs extends ModelTableLogDelegate {
	private static final long serialVersionUID = 1L;

	public QModelTableTabArgs(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	/** The command giving the new cells to the table. */
	protected QCmdTabAbstractDefine getCmdTabDefine(Document doc, PLogTab tab, List<FormatLogicals> defines) {
		return new QCmdTabDefine(doc, (QLogTab) tab, defines);
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int column) {
		return ResPetri12.getString("DLG_TABS_VALUES");
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return List.class;
	}

	@Override
	public String getProperty(int column) {
		return "Args";
	}

	@Override
	public int getColPreferedSize(int col) {
		return 200;
	}

	@Override
	public Object getValueAt(int row, int column) {
		Logical log = getLogical(row);
		// A new list is returned rather than the table's own list. Rows that are not PLogTab give
		// an empty list.
		return log instanceof PLogTab ? new ArrayList<>(((PLogTab) log).getArgs()) : new ArrayList<FormatLogicals>();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return getLogical(row) instanceof QLogTab;
	}

	@Override
	public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
		return false;
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		return new QLogTabCellEditor(this, false);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		return new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void setValue(Object value) {
				// The renderer goes through convertModelObjectToString, so a subclass that
				// overrides it changes the displayed text too. The row and column are passed as -1
				// because they are not known here.
				super.setValue(convertModelObjectToString(value, -1, -1));
			}
		};
	}

	@SuppressWarnings("unchecked")
	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int column) {
		// Only a list set on a PLogTab makes a command. Any other item leaves the table as it is.
		if (!(item instanceof List) || !(log instanceof PLogTab))
			return null;
		return getCmdTabDefine(getDoc(), (PLogTab) log, (List<FormatLogicals>) item);
	}

	@Override
	public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
		return toText(value);
	}

	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) {
		return fromText(value);
	}

	/** The cells as "{a; b; c}". */
	static String toText(Object value) {
		// null gives "" and a non-list gives its toString. An empty list gives "{}", and cells 1
		// and x+2 give "{1; x+2}".
		if (!(value instanceof List))
			return value == null ? "" : value.toString();
		StringBuilder sb = new StringBuilder("{");
		boolean first = true;
		for (Object cell : (List<?>) value) {
			if (!first)
				sb.append("; ");
			first = false;
			sb.append(cell instanceof FormatLogicals ? ((FormatLogicals) cell).getFormatedText() : String.valueOf(cell));
		}
		return sb.append('}').toString();
	}

	/** The cells of a text "{a; b; c}" (the braces may be left out). */
	static List<FormatLogicals> fromText(String text) {
		List<FormatLogicals> res = new ArrayList<>();
		String t = text == null ? "" : text.trim();
		// The braces are removed only when both are present, so in "{1; 2" the first cell keeps
		// its brace.
		if (t.startsWith("{") && t.endsWith("}"))
			t = t.substring(1, t.length() - 1);
		// The limit -1 keeps trailing empty pieces. Blank text gives no cells; otherwise every
		// trimmed piece becomes a cell, empty ones included, so "1;;2" gives "1", "" and "2".
		for (String cell : t.split(";", -1)) {
			if (!t.isBlank())
				res.add(new FormatLogicals(cell.trim()));
		}
		return res;
	}
}

package Petri.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Swing.Table.CvtDefaultTableModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.xml.sax.SAXParseException;

/**
 * Table of a Petri net: its cells ("Args", formulas, row after row) in "colcount" columns named
 * by "colnames".
 */
public class PLogTab extends Logical {

	public PLogTab() {
		setProperty("Args", new ArrayList<FormatLogicals>());
		setProperty("colcount", new CvtLong(1L));
		setProperty("colnames", new ArrayList<FormatLogicals>());
		setProperty("Domain", CvtDomain.FLOAT);
	}

	@Override
	public int getDataType() {
		return 105;
	}

	@Override
	public String getBaseName() {
		return "Tab";
	}

	@Override
	public Logical clone() {
		PLogTab clone = new PLogTab();
		clone.copy(this);
		return clone;
	}

	public List<FormatLogicals> getArgs() {
		List<FormatLogicals> args = getLstProperty("Args", FormatLogicals.class);
		return args == null ? new ArrayList<>() : args;
	}

	public int getArgsCount() {
		return getArgs().size();
	}

	/** Cell i, counted row after row from 0. */
	public FormatLogicals getArg(int i) {
		return getArgs().get(i);
	}

	public FormatLogicals getArg(int row, int col) {
		return getArg(row * getColumnCount() + col);
	}

	public int getColumnCount() {
		Long cols = getLongProperty("colcount");
		return cols == null || cols < 1 ? 1 : cols.intValue();
	}

	public int getRowCount() {
		int cols = getColumnCount();
		return (getArgsCount() + cols - 1) / cols;
	}

	/** Cells of one column, from the first row. */
	public List<FormatLogicals> getColumn(int col) {
		List<FormatLogicals> column = new ArrayList<>();
		for (int row = 0; row < getRowCount(); row++) {
			int i = row * getColumnCount() + col;
			if (i < getArgsCount())
				column.add(getArg(i));
		}
		return column;
	}

	/** True when the table has no cell. */
	public boolean isEmpty() {
		return getArgsCount() == 0;
	}

	/** Index (from 0) of the column named name, -1 when none is. */
	public int getColIdxByName(String name) {
		for (int col = 0; col < getColumnCount(); col++)
			if (getColumnName(col).equals(name))
				return col;
		return -1;
	}

	/** Name of a column, empty when it has none (see {@link #getColumnName(int)}). */
	public String getColName(int col) {
		return getColumnName(col);
	}

	/** Name of a column, empty when it has none. */
	public String getColumnName(int col) {
		Object names = getProperty("colnames");
		if (names instanceof List && col < ((List<?>) names).size()) {
			Object name = ((List<?>) names).get(col);
			return name == null ? "" : name.toString();
		}
		return "";
	}

	/** The cells as a table; the mapper turns the text of a cell of a column into its value. */
	public CvtDefaultTableModel getTableModel(BiFunction<Integer, Object, Object> valueMapper) {
		CvtDefaultTableModel model = new CvtDefaultTableModel();
		int cols = getColumnCount();
		for (int c = 0; c < cols; c++)
			model.addColumn(getColumnName(c));
		for (int row = 0; row < getRowCount(); row++) {
			Object[] values = new Object[cols];
			for (int c = 0; c < cols; c++) {
				int i = row * cols + c;
				Object text = i < getArgsCount() ? getArg(i).getFormatedText() : "";
				values[c] = valueMapper == null ? text : valueMapper.apply(c, text);
			}
			model.addRow(values);
		}
		return model;
	}

	/** "TAB: type 'name'[rows, columns] = {cells};" */
	public void printToMoca(Appendable out, OptionsToolsInterface opts) throws IOException {
		out.append("TAB: ").append(MocaEngineManager.toMocaType((CvtDomain) getProperty("Domain"))).append(' ')
				.append(MocaEngineManager.quote(getExport())).append('[').append(Integer.toString(getRowCount())).append(", ")
				.append(Integer.toString(getColumnCount())).append("] = {");
		List<FormatLogicals> args = getArgs();
		for (int i = 0; i < args.size(); i++) {
			if (i > 0)
				out.append(", ");
			out.append(MocaEngineManager.toMocaValue(args.get(i)));
		}
		out.append('}');
		printObservation(out);
		out.append(";\n");
	}

	/** The domain and the column count as attributes. */
	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, "Domain", CvtDomain.FLOAT);
		writePropertyXML(out, "colcount", new CvtLong(1L));
	}

	/** The names of the columns and the cells, as lists of formulas. */
	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		for (String key : new String[] { "colnames", "Args" }) {
			List<FormatLogicals> fls = getLstProperty(key, FormatLogicals.class);
			if (fls != null && !fls.isEmpty()) {
				out.write("<propfls prop=\"" + key + "\">\n");
				for (FormatLogicals fl : fls) {
					fl.writeExternalXML(out);
					out.write("\n");
				}
				out.write("</propfls>\n");
			}
		}
		super.writeContentXML(out);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readEnumPropertyXML(attMap, helper, "Domain", CvtDomain.class, CvtDomain.FLOAT);
		readLongPropertyXML(attMap, helper, "colcount", 1L);
	}

	/** Observation clause written after the cells; none for a plain table. */
	protected void printObservation(Appendable out) throws IOException {
		// a plain table is not observed by the computation
	}
}

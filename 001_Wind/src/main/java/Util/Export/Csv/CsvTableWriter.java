/*
 * writeTable turns the model through TableWriter.oriented, writes one line of column names, then
 * one line per row, each field added by append, and reports the rows written to the progress
 * displayer when one is set.
 */
package Util.Export.Csv;

import Util.Action.ProgressDisplayer;
import Util.Export.TableWriter;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.table.TableModel;

/**
 * Writes each table to its own CSV file of the folder (title.csv, ";" separated, UTF-8).
 */
public class CsvTableWriter implements TableWriter {

	public static final char SEPARATOR = ';';

	private final File _dir;
	private ProgressDisplayer _displayer;

	public CsvTableWriter(File dir) {
		_dir = dir;
	}

	public void setProgressDisplayer(ProgressDisplayer displayer) {
		_displayer = displayer;
	}

	@Override
	public void writeTable(String title, TableModel model, boolean transpose) throws IOException {
		_dir.mkdirs();
		// Each of \ / : * ? " < > | in the title becomes "_", so "a/b" gives a_b.csv; titles that
		// end up with the same name write to the same file, and the later one replaces it.
		File f = new File(_dir, title.replaceAll("[\\\\/:*?\"<>|]", "_") + ".csv");
		TableModel m = TableWriter.oriented(model, transpose);
		if (_displayer != null) {
			_displayer.setDisplayString(title);
			_displayer.setMaximumProgress(m.getRowCount());
			_displayer.setCurrentProgress(0);
		}
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(f.toPath(), StandardCharsets.UTF_8))) {
			StringBuilder line = new StringBuilder();
			for (int c = 0; c < m.getColumnCount(); c++)
				append(line, c, m.getColumnName(c));
			out.println(line);
			for (int r = 0; r < m.getRowCount(); r++) {
				line.setLength(0);
				for (int c = 0; c < m.getColumnCount(); c++)
					append(line, c, m.getValueAt(r, c));
				out.println(line);
				// Progress counts the rows written, so it reaches the maximum set above once the
				// last row is out.
				if (_displayer != null)
					_displayer.setCurrentProgress(r + 1);
			}
		}
	}

	private static void append(StringBuilder line, int col, Object value) {
		if (col > 0)
			line.append(SEPARATOR);
		String s = value == null ? "" : value.toString();
		// A value holding the separator, a quote or a newline is quoted with its quotes doubled,
		// so 5"6 becomes "5""6"; null is written as an empty field.
		if (s.indexOf(SEPARATOR) >= 0 || s.indexOf('"') >= 0 || s.indexOf('\n') >= 0)
			s = "\"" + s.replace("\"", "\"\"") + "\"";
		line.append(s);
	}
}

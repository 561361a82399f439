/*
 * For each table, a new XlsWriter is made on title.xlsx, with the same characters replaced by "_";
 * the oriented table goes into a single sheet named after the title, and the file is written
 * without being opened.
 */
package Util.Export.Excel;

import Util.Export.TableWriter;

import java.io.File;
import java.io.IOException;

import javax.swing.table.TableModel;

/**
 * Writes each table to its own xlsx file of the folder (title.xlsx).
 */
public class XlsWriterMultiFile implements TableWriter {

	private final File _dir;

	public XlsWriterMultiFile(File dir) {
		_dir = dir;
	}

	@Override
	public void writeTable(String title, TableModel model, boolean transpose) throws IOException {
		_dir.mkdirs();
		XlsWriter writer = new XlsWriter(new File(_dir, title.replaceAll("[\\\\/:*?\"<>|]", "_") + ".xlsx"));
		writer.startWorkbook();
		writer.writeTable(title, model, transpose);
		writer.write(false);
	}
}

package Util.Export.Excel;

import Util.Bean.CvtNumber;
import Util.Export.TableWriter;
import Util.Xml.XMLEscape;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.swing.table.TableModel;

/**
 * Writes tables to an XML spreadsheet (the SpreadsheetML format of the workbooks of 2003): one
 * worksheet per table, its titles then its rows, written to the file by write.
 */
public class XmlSSWriter implements TableWriter {

	private final File _file;
	private final StringBuilder _sheets = new StringBuilder();
	private final Set<String> _sheetNames = new HashSet<>();

	public XmlSSWriter(File file) {
		_file = file;
	}

	@Override
	public void writeTable(String title, TableModel model, boolean transpose) {
		TableModel m = TableWriter.oriented(model, transpose);
		String name = XlsWriter.sheetName(title, _sheetNames);
		_sheets.append(" <Worksheet ss:Name=\"").append(XMLEscape.toXML(name)).append("\">\n  <Table>\n   <Row>");
		for (int c = 0; c < m.getColumnCount(); c++)
			cell(m.getColumnName(c));
		_sheets.append("</Row>\n");
		for (int r = 0; r < m.getRowCount(); r++) {
			_sheets.append("   <Row>");
			for (int c = 0; c < m.getColumnCount(); c++)
				cell(m.getValueAt(r, c));
			_sheets.append("</Row>\n");
		}
		_sheets.append("  </Table>\n </Worksheet>\n");
	}

	/** Numbers and booleans as such, anything else as text; an empty cell for null. */
	private void cell(Object value) {
		if (value == null) {
			_sheets.append("<Cell/>");
			return;
		}
		String type = "String";
		String text = value.toString();
		if (value instanceof Boolean b) {
			type = "Boolean";
			text = b ? "1" : "0";
		} else if (value instanceof Number || value instanceof CvtNumber) {
			double d = CvtNumber.getDoubleValue(value);
			if (!Double.isNaN(d) && !Double.isInfinite(d)) {
				type = "Number";
				text = String.valueOf(d);
			}
		}
		_sheets.append("<Cell><Data ss:Type=\"").append(type).append("\">").append(XMLEscape.toXML(text)).append("</Data></Cell>");
	}

	/** Writes the workbook of the tables to the file. */
	public void write() throws IOException {
		File parent = _file.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		Files.writeString(_file.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n"
				+ "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n"
				+ _sheets + "</Workbook>\n", StandardCharsets.UTF_8);
	}
}

package Util.Xml;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Tables as HTML, to and from the clipboard (spreadsheets copy their cells both as HTML and as
 * tab separated text).
 */
public final class HtmlTableUtilities {

	private HtmlTableUtilities() {
	}

	/**
	 * Puts in out the table of the system clipboard as HTML (tab separated text is turned into an
	 * HTML table). False when the clipboard holds no table.
	 */
	public static boolean getSystemClipboardHTMLTable(StringBuilder out) {
		try {
			Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
			DataFlavor html = new DataFlavor("text/html;class=java.lang.String");
			if (cb.isDataFlavorAvailable(html)) {
				String s = (String) cb.getData(html);
				if (s != null && s.toLowerCase().contains("<table")) {
					out.append(s);
					return true;
				}
			}
			if (cb.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
				String s = (String) cb.getData(DataFlavor.stringFlavor);
				if (s != null && !s.isEmpty()) {
					out.append(textToHtmlTable(s));
					return true;
				}
			}
		} catch (Exception e) {
			Util.Logging.Loggeur.log(HtmlTableUtilities.class, Util.Logging.Loggeur.WARNING, e);
		}
		return false;
	}

	/** Tab separated lines as an HTML table. */
	public static String textToHtmlTable(String txt) {
		StringBuilder sb = new StringBuilder("<table>");
		for (String line : txt.split("\r?\n")) {
			sb.append("<tr>");
			for (String cell : line.split("\t", -1))
				sb.append("<td>").append(XMLEscape.toXML(cell)).append("</td>");
			sb.append("</tr>");
		}
		return sb.append("</table>").toString();
	}

	/** The model as an HTML table (its column names in a first header row when withHeader). */
	public static String toHtmlTable(TableModel model, boolean withHeader) {
		StringBuilder sb = new StringBuilder("<table>\n");
		if (withHeader) {
			sb.append("<tr>");
			for (int c = 0; c < model.getColumnCount(); c++)
				sb.append("<th>").append(XMLEscape.toXML(model.getColumnName(c))).append("</th>");
			sb.append("</tr>\n");
		}
		for (int r = 0; r < model.getRowCount(); r++) {
			sb.append("<tr>");
			for (int c = 0; c < model.getColumnCount(); c++) {
				Object v = model.getValueAt(r, c);
				sb.append("<td>").append(v == null ? "" : XMLEscape.toXML(v.toString())).append("</td>");
			}
			sb.append("</tr>\n");
		}
		return sb.append("</table>").toString();
	}

	/** The cells (rows of texts) of the first table of the HTML. */
	public static List<List<String>> parseTable(Reader html) throws IOException {
		List<List<String>> rows = new ArrayList<>();
		new ParserDelegator().parse(html, new HTMLEditorKit.ParserCallback() {
			private int _tables = 0;
			private StringBuilder _cell;
			private List<String> _row;

			@Override
			public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
				if (t == HTML.Tag.TABLE)
					_tables++;
				else if (_tables == 1 && t == HTML.Tag.TR)
					_row = new ArrayList<>();
				else if (_tables == 1 && (t == HTML.Tag.TD || t == HTML.Tag.TH))
					_cell = new StringBuilder();
			}

			@Override
			public void handleEndTag(HTML.Tag t, int pos) {
				if (t == HTML.Tag.TABLE)
					_tables = _tables > 1 ? _tables - 1 : -1;
				else if (_tables == 1 && (t == HTML.Tag.TD || t == HTML.Tag.TH) && _row != null && _cell != null) {
					_row.add(_cell.toString().trim());
					_cell = null;
				} else if (_tables == 1 && t == HTML.Tag.TR && _row != null) {
					rows.add(_row);
					_row = null;
				}
			}

			@Override
			public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
				if (_cell != null && t == HTML.Tag.BR)
					_cell.append('\n');
			}

			@Override
			public void handleText(char[] data, int pos) {
				if (_cell != null)
					_cell.append(data);
			}
		}, true);
		return rows;
	}

	/** True when the first row of the table is a header row (th cells only). */
	public static boolean isFirstRowHeader(String html) {
		Matcher m = FIRST_ROW.matcher(html);
		return m.find() && m.group(1).toLowerCase().contains("<th") && !m.group(1).toLowerCase().contains("<td");
	}

	private static final Pattern FIRST_ROW = Pattern.compile("(?is)<tr[^>]*>(.*?)</tr>");

	public static List<List<String>> parseTable(String html) throws IOException {
		return parseTable(new StringReader(html));
	}
}

/*
 * Renders table models into an iText PDF document. Each writeTable turns its input into a
 * TableModel, transposed through TableWriter.oriented when asked, and hands it to write. write
 * adds an optional title paragraph, then a full-width table of the column names and the values.
 * For a JTable, the cell values are read from the table at each view position and passed through
 * the renderer's PDF export text when the renderer offers one.
 */
package Util.Export.Pdf;

import Util.Export.TableWriter;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import Util.Swing.Table.Renderer.CvtTableCellRendererExportable;

/**
 * Writes tables into a PDF document: the title, then a table whose header row repeats on each
 * page.
 */
public class PdfTableWriter implements TableWriter {

	/**
	 * The title is 11 pt bold; header and body cells are 8 pt, bold only in the header row.
	 */
	private static final Font TITLE_FONT = new Font(Font.HELVETICA, 11, Font.BOLD);
	private static final Font HEADER_FONT = new Font(Font.HELVETICA, 8, Font.BOLD);
	private static final Font CELL_FONT = new Font(Font.HELVETICA, 8, Font.NORMAL);

	private final PdfWriter _writer;
	private final Document _doc;

	public PdfTableWriter(PdfWriter writer, Document doc) {
		_writer = writer;
		_doc = doc;
	}

	@Override
	public void writeTable(String title, TableModel model, boolean transpose) throws Exception {
		write(title, TableWriter.oriented(model, transpose));
	}

	/** The table as shown, with the PDF export values of its renderers. */
	@Override
	public void writeTable(String title, JTable table, boolean transpose) throws Exception {
		// The view model supplies only the row and column counts and the column names. Values are
		// read straight from the JTable below, so the PDF export text replaces the one viewModel
		// would give.
		TableModel view = TableWriter.viewModel(table);
		TableModel pdf = new javax.swing.table.AbstractTableModel() {
			@Override
			public int getRowCount() {
				return view.getRowCount();
			}

			@Override
			public int getColumnCount() {
				return view.getColumnCount();
			}

			@Override
			public String getColumnName(int c) {
				return view.getColumnName(c);
			}

			@Override
			public Object getValueAt(int r, int c) {
				TableCellRenderer rdr = table.getCellRenderer(r, c);
				Object v = table.getValueAt(r, c);
				// Renderers implementing CvtTableCellRendererExportable supply the text; other
				// cells keep their raw value, written later with toString.
				return rdr instanceof CvtTableCellRendererExportable e ? e.getTextExportPdf(table, v, r, c) : v;
			}
		};
		write(title, TableWriter.oriented(pdf, transpose));
	}

	private void write(String title, TableModel model) throws Exception {
		if (title != null && !title.isBlank()) {
			Paragraph p = new Paragraph(title, TITLE_FONT);
			p.setSpacingAfter(4);
			_doc.add(p);
		}
		// With no columns, only the title is written.
		if (model.getColumnCount() == 0)
			return;
		PdfPTable table = new PdfPTable(model.getColumnCount());
		table.setWidthPercentage(100);
		// The first row added, the column names, is the header, repeated at the top of each page
		// the table spans.
		table.setHeaderRows(1);
		for (int c = 0; c < model.getColumnCount(); c++) {
			PdfPCell cell = new PdfPCell(new Phrase(model.getColumnName(c), HEADER_FONT));
			cell.setBackgroundColor(new Color(220, 220, 220));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
		}
		for (int r = 0; r < model.getRowCount(); r++)
			for (int c = 0; c < model.getColumnCount(); c++) {
				Object v = model.getValueAt(r, c);
				// A null cell prints empty; numbers are right-aligned, and everything else keeps
				// the default alignment.
				PdfPCell cell = new PdfPCell(new Phrase(v == null ? "" : v.toString(), CELL_FONT));
				if (v instanceof Number)
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(cell);
			}
		table.setSpacingAfter(10);
		_doc.add(table);
	}
}

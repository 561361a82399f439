/*
 * Builds a Word report in memory with title numbering, a cover page, a summary and one table. It
 * writes the report to bytes and reads it back to check the summary text, the numbered titles and
 * the formatted cell value.
 */
package Util.Export.Word;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Util.DigitsFormater;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.table.DefaultTableModel;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.jupiter.api.Test;

class WordWriterTest {

	@Test
	void reportHasNumberedTitlesListedInItsSummaryAndFormattedTables() throws Exception {
		XWPFDocument doc = new XWPFDocument();
		WordWriter writer = new WordWriter(doc);
		writer.enableTitleNumbering(true);
		// The default formatter writes 1/3 with four decimals, as 0.3333.
		writer.setDigitsFormater(new DigitsFormater());
		XWPFParagraph cover = writer.insertCoverPage("Farm study", false);
		// The summary is placed after the cover before any title exists. refreshSomaire fills it
		// once all titles are written.
		writer.insertSommaire(cover, "Summary");
		writer.writeParagraphe("Inputs", WordWriter.TitleLevel.LEVEL_1);
		writer.writeTable("Turbines", null, new DefaultTableModel(new Object[][] { { "T1", 1 / 3d } }, new Object[] { "Name", "Availability" }),
				false, WordWriter.TitleLevel.LEVEL_2);
		writer.writeParagraphe("Results", WordWriter.TitleLevel.LEVEL_1);
		writer.refreshSomaire();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		doc.write(bytes);
		try (XWPFDocument read = new XWPFDocument(new ByteArrayInputStream(bytes.toByteArray()))) {
			// A "|" is appended after every paragraph, so the check for "|2. Results|" finds the
			// title as a paragraph of its own.
			String all = read.getParagraphs().stream().map(XWPFParagraph::getText).reduce("", (a, b) -> a + b + "|");
			// The summary lists the numbered titles, with the level-2 table title indented under
			// its parent.
			assertTrue(all.contains("1. Inputs\n    1.1. Turbines\n2. Results"), all);
			assertTrue(all.contains("|2. Results|"), all);
			XWPFTable table = read.getTables().get(0);
			assertEquals("Availability", table.getRow(0).getCell(1).getText());
			// Row 0 holds the headers and row 1 the data.
			assertEquals("0.3333", table.getRow(1).getCell(1).getText());
		}
	}
}

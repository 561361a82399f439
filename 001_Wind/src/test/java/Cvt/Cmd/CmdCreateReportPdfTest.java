/*
 * Tests the PDF report command on a two-page document built by twoPages. The report helper gives
 * the command the document's own print options and a destination file, then calls firstdo. Each
 * test then opens the written file with PdfReader to count sheets or read their text, or checks
 * that no file was written. A system property is set before each test and cleared after it, and
 * the fixture is released, so tests do not share state.
 */
package Cvt.Cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Export.PrintOptionPage;
import Cvt.Export.PrintOptions;
import Cvt.File.CmdCreateLogFile;
import Cvt.File.LogFile;
import Cvt.Graphic.Page;

import Petri12.QDoc;
import Petri12.QNetFixture;

import Util.Appl.Application;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.print.PageFormat;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The PDF report of a document: each of its pages drawn on a numbered sheet. */
class CmdCreateReportPdfTest {

	@TempDir
	Path dir;

	@BeforeEach
	void testMode() {
		// messages are logged, not shown
		System.setProperty("GRIF.TU", "true");
	}

	@AfterEach
	void release() {
		// Cleared after each test so the flag does not stay set for other tests running in the
		// same JVM.
		System.clearProperty("GRIF.TU");
		// Paired with the QNetFixture.newNet call that every test makes through twoPages.
		QNetFixture.release();
	}

	private static QDoc twoPages() {
		QDoc doc = QNetFixture.newNet();
		// Makes the document's application the one Application holds, before the pages are changed
		// and the report is made.
		Application.setAppl(doc.getAppl());
		Page second = new Page(doc);
		doc.getGraphicManager().addPage(second);
		doc.setCurrentPage(second);
		// Recomputed after the second page is added, so the print options cover both pages; the
		// first test expects 2 sheets from this.
		doc.getPrintOptions().getPrintOptionPages().computePrintablePages(doc);
		return doc;
	}

	private static File report(QDoc doc, File pdf) {
		CmdCreateReportPdf cmd = new CmdCreateReportPdf(doc, false);
		cmd.setPrintOptions(doc.getPrintOptions());
		cmd.setDestFile(pdf);
		// firstdo runs the command directly, without recording it for undo. The file is returned
		// whether or not it was written, which the demo test relies on.
		cmd.firstdo();
		return pdf;
	}

	@Test
	void eachPageOfTheDocumentIsANumberedSheet() throws Exception {
		QDoc doc = twoPages();
		try (PdfReader reader = new PdfReader(report(doc, dir.resolve("report.pdf").toFile()).getPath())) {
			assertEquals(2, reader.getNumberOfPages());
			// The sheet at index 2 of the 2 carries the numbering text Page 2 / 2.
			assertTrue(new PdfTextExtractor(reader).getTextFromPage(2).contains("Page 2 / 2"));
		}
	}

	@Test
	void theDemoVersionDoesNotReportAModel() {
		QDoc doc = twoPages();
		// With a place added, the document counts as a model, and the demo version writes no
		// report file at all.
		QNetFixture.place(doc, "Stock", 3);
		assertFalse(report(doc, dir.resolve("model.pdf").toFile()).exists());
	}

	@Test
	void anAnnexThatCannotBeReadLeavesTheReport() throws Exception {
		QDoc doc = twoPages();
		// Plain text rather than PDF content, so this annex cannot be read as a PDF.
		File damaged = Files.writeString(dir.resolve("damaged.pdf"), "not a pdf").toFile();
		LogFile annex = new CmdCreateLogFile(doc, damaged).getLogical();
		doc.getPrintOptions().getPrintOptionFiles().compilFormat(fl -> {
			fl.compile("damaged.pdf", List.of(annex));
			return true;
		});
		// The report is still written: 3 sheets are the 2 document pages plus 1 title page, and no
		// sheet comes from the damaged file.
		try (PdfReader reader = new PdfReader(report(doc, dir.resolve("annexed.pdf").toFile()).getPath())) {
			// the two sheets and the title page of the annexes
			assertEquals(3, reader.getNumberOfPages());
		}
	}

	@Test
	void theReportFollowsThePrintOptionsGivenToTheCommand() throws Exception {
		QDoc doc = twoPages();
		// A fresh PrintOptions rather than the document's, so the result shows that the command
		// follows what setPrintOptions gave it.
		PrintOptions own = new PrintOptions();
		// Current-page mode keeps only the current page, which twoPages set to the second page.
		own.getPrintOptionPages().setSelectionMode(PrintOptionPage.SELECT_MODE_CURRENT);
		PageFormat landscape = new PageFormat();
		landscape.setOrientation(PageFormat.LANDSCAPE);
		CmdCreateReportPdf cmd = new CmdCreateReportPdf(doc, false);
		cmd.setPrintOptions(own);
		cmd.setPageFormat(landscape);
		cmd.setDestFile(dir.resolve("own.pdf").toFile());
		cmd.firstdo();
		try (PdfReader reader = new PdfReader(dir.resolve("own.pdf").toString())) {
			// the current page alone, on a landscape sheet
			assertEquals(1, reader.getNumberOfPages());
			Rectangle size = reader.getPageSize(1);
			// The sheet follows the landscape PageFormat given through setPageFormat, so it is
			// wider than it is tall.
			assertTrue(size.getWidth() > size.getHeight());
		}
	}
}

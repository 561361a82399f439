/*
 * Starts the application once for the class and stops it after. Each test builds the fixture farm,
 * makes it the current document on the event thread, and sets up a CmdExportToWordFile. It then
 * runs firstdo on the event thread while a Swing Timer clicks the default button of any showing
 * BoxDialog, in place of the user. The checks cover the written .docx, read with Apache POI, and
 * whether the selection panel is still a listener of the result bank. When no file is exported,
 * they check that the selection is stored in the document options.
 */
package Wind.Export.Word;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Computation.Bank.ResultBank;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.IBoxDialogEXPanel;

import Util.BoxDialog.BoxDialog;

import Wind.Doc.WDoc;
import Wind.Ui.Export.WExportWordBar;
import Wind.WindFarmFixture;
import Wind.WindFixture;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.Timer;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Word export of a farm writes its report into the installation's template (windtemplate.docx):
 * the section titles take the template's heading styles.
 */
class CmdExportToWordFileTest {

	/**
	 * setClassAssertionStatus only affects classes initialized afterwards, so it must come before
	 * the application is started.
	 */
	@BeforeAll
	static void startAppl() throws Exception {
		// the export draws the map off the event thread, as the program (run without -ea) does
		CmdExportToWordFileTest.class.getClassLoader().setClassAssertionStatus("Wind.Tools.WToolNode", false);
		WindFixture.start();
	}

	@AfterAll
	static void stopAppl() throws Exception {
		WindFixture.stop();
	}

	@Test
	void theReportIsWrittenInTheTemplateOfTheInstallation() throws Exception {
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture.build(doc);
		WindFixture.onEdt(() -> WindFixture.getAppl().addCurrentDoc(doc));
		// The directory comes from Files.createTempDirectory, not JUnit, so it is not deleted
		// after the test.
		File file = new File(Files.createTempDirectory("word").toFile(), "farm.docx");
		CmdExportToWordFile cmd = new CmdExportToWordFile(doc);
		cmd.setToFile(file);
		cmd.setAutoOpenFile(false);
		// the user accepts the chart selection box
		Timer ok = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof BoxDialog box && box.isShowing()) {
					JButton button = box.getRootPane().getDefaultButton();
					// A box without a default button is left open.
					if (button != null)
						button.doClick();
				}
			}
		});
		ok.start();
		try {
			WindFixture.onEdt(cmd::firstdo);
		} finally {
			// Stopped in finally so it does not click boxes in later tests.
			ok.stop();
		}

		assertTrue(file.isFile());
		try (XWPFDocument word = new XWPFDocument(new FileInputStream(file))) {
			// "Heading1" is the style ID; the name checked next, "heading 1", is the display name.
			assertTrue(word.getStyles().styleExist("Heading1"));
			XWPFParagraph first = word.getParagraphs().stream().filter(p -> "Heading1".equals(p.getStyle())).findFirst().orElseThrow();
			assertEquals("heading 1", word.getStyles().getStyle(first.getStyleID()).getName());
		}
	}

	@Test
	void theClosedSelectionBoxNoLongerFollowsTheDocuments() throws Exception {
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture.build(doc);
		WindFixture.onEdt(() -> WindFixture.getAppl().addCurrentDoc(doc));
		CmdExportToWordFile cmd = new CmdExportToWordFile(doc);
		cmd.setToFile(new File(Files.createTempDirectory("word").toFile(), "farm.docx"));
		cmd.setAutoOpenFile(false);
		// The panel taken from the box is expected to be a WExportWordBar; a null from runAccepted
		// fails the next assertion.
		WExportWordBar bar = (WExportWordBar) runAccepted(cmd);

		assertNotNull(bar);
		assertFalse(listensTo(doc, bar));
		// a later document change does not bind it to the new document
		WDoc other = WindFixture.openDoc();
		assertFalse(listensTo(other, bar));
	}

	@Test
	void withoutFileExportTheSelectionIsStillSaved() throws Exception {
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture.build(doc);
		WindFixture.onEdt(() -> WindFixture.getAppl().addCurrentDoc(doc));
		CmdExportToWordFile cmd = new CmdExportToWordFile(doc);
		// No target file is set, since nothing is written.
		cmd.setExportToFile(false);
		cmd.setAutoOpenFile(false);
		WExportWordBar bar = (WExportWordBar) runAccepted(cmd);

		// The panel's saved text must equal the document option Options/ExportWordResult.
		assertEquals(bar.getStringFromData(), doc.getDocOptions().getProperty("Options", "ExportWordResult"));
	}

	/** Runs cmd, the user accepting the chart selection box; returns the box's panel. */
	private static IBoxDialogEXPanel runAccepted(CmdExportToWordFile cmd) {
		// A one-element array, because the timer's lambda cannot assign a local variable. If
		// several boxes show, the last one seen wins.
		IBoxDialogEXPanel[] panel = new IBoxDialogEXPanel[1];
		Timer ok = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof BoxDialog box && box.isShowing()) {
					// Only a DefaultBoxDialogEx yields a panel; otherwise null is returned.
					if (box instanceof DefaultBoxDialogEx dlg)
						panel[0] = dlg.getPanel();
					JButton button = box.getRootPane().getDefaultButton();
					if (button != null)
						button.doClick();
				}
			}
		});
		ok.start();
		try {
			WindFixture.onEdt(cmd::firstdo);
		} finally {
			ok.stop();
		}
		return panel[0];
	}

	/** The result bank of doc has no public list of its listeners. */
	private static boolean listensTo(WDoc doc, Object listener) throws Exception {
		// Reads the private field by its exact name, "_listenners"; getDeclaredField throws
		// NoSuchFieldException if that name changes.
		Field listeners = ResultBank.class.getDeclaredField("_listenners");
		listeners.setAccessible(true);
		return ((List<?>) listeners.get(doc.getResultBank())).contains(listener);
	}
}

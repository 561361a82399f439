/*
 * Tests the two ways a document is written besides Save, in the demo version: a template made from
 * a selection, and the autosave. Before each test a temporary directory becomes grif.user.home, so
 * template and autosave files land there. A listener added to the GRIFMessagesBox and Document
 * loggers collects every message into _logged. After each test both loggers are removed and the
 * previous home is restored. The first test needs a display and answers the name dialog from a
 * Swing timer; the second expects a model to be refused, with each refusal logged.
 */
package Cvt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Cmd.CmdCreateGraph;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolRectangle;
import Cvt.Import.DocumentProvider;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;
import Cvt.Util.Templates.CmdCreateTemplateFromSelection;

import Petri12.Doc.QToolPlace;
import Petri12.QDoc;
import Petri12.QNetFixture;

import Util.Logging.ILogger;
import Util.Logging.Loggeur;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What writes a document besides its Save (template from the selection, autosave) in the demo
 * version, which saves no model.
 */
class DemoVersionSavingTest {

	@TempDir
	Path home;

	private String _oldHome;
	private final List<String> _logged = new ArrayList<>();
	/**
	 * The same instance is passed to setAdditionalLogger and later to removeAdditionalLogger in
	 * release.
	 */
	private final ILogger _listener = (level, msg) -> _logged.add(msg);

	@BeforeEach
	void testMode() {
		// messages are logged, not shown; the name asked keeps its proposal
		System.setProperty("GRIF.TU", "true");
		// setProperty returns the previous value, kept so that release can restore it, or clear
		// the property when there was none.
		_oldHome = System.setProperty("grif.user.home", home.toString());
		Loggeur.setAdditionalLogger(GRIFMessagesBox.class, _listener);
		Loggeur.setAdditionalLogger(Document.class, _listener);
	}

	@AfterEach
	void release() {
		Loggeur.removeAdditionalLogger(GRIFMessagesBox.class, _listener);
		Loggeur.removeAdditionalLogger(Document.class, _listener);
		if (_oldHome == null)
			System.clearProperty("grif.user.home");
		else
			System.setProperty("grif.user.home", _oldHome);
		System.clearProperty("GRIF.TU");
	}

	/**
	 * Shapes sit at x 40 and x 300 on the same y, so the single shape read back from the template
	 * can be matched by its coordinates.
	 */
	private static ToolRectangle shape(QDoc doc, double x) {
		ToolRectangle rect = new ToolRectangle();
		rect.setCoord(x, 40);
		new CmdCreateGraph(doc, rect).firstdo();
		return rect;
	}

	private static void templateOf(QDoc doc, List<ToolGraph> selection) {
		CmdCreateTemplateFromSelection cmd = new CmdCreateTemplateFromSelection(doc);
		cmd.setSelected(selection);
		cmd.firstdo();
	}

	/**
	 * listFiles returns null when the directory does not exist or cannot be read; that case counts
	 * as no template.
	 */
	private File[] templates(QDoc doc) {
		File[] files = GrifDirectories.getUserTemplateDir(doc.getAppl().getID()).listFiles();
		return files == null ? new File[0] : files;
	}

	@Test
	void theTemplateOfTheSelectionHoldsItAlone() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		// Cleared so that the dialog asking for the template name is really shown, instead of
		// keeping its proposal.
		System.clearProperty("GRIF.TU");
		QDoc doc = QNetFixture.newNet();
		ToolRectangle kept = shape(doc, 40);
		shape(doc, 300);

		// the user names the template in the box that asks for it
		Timer answer = new Timer(100, e -> {
			// Every 100 ms, any showing JDialog whose first content component is a JOptionPane
			// gets the name Mine and OK, which answers the modal box that templateOf opens.
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog box && box.getContentPane().getComponent(0) instanceof JOptionPane pane) {
					pane.setInputValue("Mine");
					pane.setValue(JOptionPane.OK_OPTION);
				}
		});
		answer.start();
		// invokeAndWait runs the command on the event thread and returns only after the dialog is
		// answered; the timer fires while the modal dialog dispatches events.
		SwingUtilities.invokeAndWait(() -> templateOf(doc, List.of(kept)));
		answer.stop();

		File[] files = templates(doc);
		// Exactly one file, named from the answer with the .jpp extension.
		assertEquals(1, files.length);
		assertEquals("Mine.jpp", files[0].getName());
		GRIFMessages msgs = new GRIFMessages();
		Document read = DocumentProvider.readDoc(files[0], 0, msgs, false, () -> QNetFixture.newNet());
		assertNotNull(read, msgs::getMessages);
		// Only the selected rectangle is saved: the shape at 300 is left out, and the kept one has
		// its coordinates back.
		assertEquals(1, read.getCurrentPage().size());
		assertEquals(kept.getCoord(), ((ToolRectangle) read.getCurrentPage().get(0)).getCoord());
	}

	@Test
	void aModelIsNeitherSavedAsTemplateNorAutosaved() {
		QDoc doc = QNetFixture.newNet();
		QToolPlace place = QNetFixture.place(doc, "Stock", 1);
		String refusal = ResCvt.getString("DLG_MSG_SAVE_FORBIDDEN_DEMO");

		templateOf(doc, List.of(place));
		// No template is written, and exactly one message, the refusal, is logged.
		assertEquals(0, templates(doc).length);
		assertEquals(List.of(refusal), _logged);

		doc.setFile(home.resolve("model.jpp").toFile());
		doc.setModified(true);
		// The test expects no autosave file even though the document has a file and unsaved
		// changes.
		doc.getAutoSaveManager().autoSave();
		File autoSave = doc.getAutoSaveManager().getAutoSaveFile();
		assertFalse(autoSave.exists());
		// The second message contains the refusal text, possibly inside a longer message, hence
		// contains rather than equals.
		assertTrue(_logged.size() == 2 && _logged.get(1).contains(refusal), _logged::toString);
	}
}

package Bool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.Doc.BoolMultiDoc;

import Cvt.Action.DocGrifAbstractAction;
import Bool.Import.CmdImportFileTest;

import Cvt.Appl;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;

import Util.Appl.Application;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * Start of the program mixing the boolean models, in its test mode (GRIF.TU): the demonstration
 * version opens its main window with its menus; a page made from the Tools menu gets the tools of
 * its model; the templates dropped on the view are imported.
 */
class BoolMultiApplStartTest {

	@Test
	void startShowsTheMenusAndThePagesTheirModelsTools() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Path home = Files.createTempDirectory("bool-home");
		System.setProperty("grif.user.home", home.toString());
		System.setProperty("GRIF.TU", "true");
		BoolMultiAppl appl = new BoolMultiAppl();
		try {
			Appl.run(appl, new String[0]);
			SwingUtilities.invokeAndWait(() -> { });
			String title = appl.getFrame().getTitle();
			assertTrue(title.startsWith("Boolean models") && title.contains("DEMO"), title);
			assertTrue(appl.getDocument() instanceof BoolMultiDoc);
			JMenuBar bar = appl.getFrame().getJMenuBar();
			assertEquals("Tools", bar.getMenu(3).getText());
			assertEquals("Fault tree", bar.getMenu(3).getItem(0).getText());
			assertEquals("create_-1", appl.getCurrentMode().getID());
			for (String[] page : new String[][] { { "newTree", "create_1" }, { "newTorsalio", "create_4" }, { "newBloc", "create_3" } }) {
				SwingUtilities.invokeAndWait(() -> ((DocGrifAbstractAction) appl.getAction(page[0])).actionPerformed(appl.getDocument(), null));
				assertEquals(page[1], appl.getCurrentMode().getID());
			}
			assertTrue(appl.getCurrentMode().getTool(TalveVel.BAppl.TOOL_ID_BLOC) != null);
			// templates dropped on the view: a model file is imported, another file is refused
			File jbd = CmdImportFileTest.writeBlocs(home.resolve("blocs.jbd").toFile());
			File txt = Files.writeString(home.resolve("notes.txt"), "notes").toFile();
			int pages = appl.getDocument().getPages().size();
			GRIFMessages msgs = new GRIFMessages();
			appl.getView().receiveDocuments(msgs, List.of(new TemplateTreeNodeDoc(jbd, null), new TemplateTreeNodeDoc(txt, null)), new Point());
			assertEquals(pages + 1, appl.getDocument().getPages().size());
			assertTrue(msgs.containsErrors() && msgs.toString().contains("*.jbd"), msgs.toString());
		} finally {
			if (appl.getFrame() != null) {
				SwingUtilities.invokeAndWait(() -> appl.getFrame().dispose());
			}
			Application.setAppl(null);
			System.clearProperty("GRIF.TU");
		}
	}
}

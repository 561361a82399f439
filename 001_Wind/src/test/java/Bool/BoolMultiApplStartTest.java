package Bool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.ComputationTarget;
import Bool.Doc.BoolMultiComputeHelper;
import Bool.Doc.BoolMultiDoc;

import Cvt.Action.DocGrifAbstractAction;
import Bool.Import.CmdImportFileTest;

import Computation.ComputeManager;

import Cvt.Appl;
import Cvt.ApplFixture;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Graphic.ToolNode;
import Cvt.Util.Swing.JTabbedPanelEdits;
import Cvt.Cmd.CmdCreateGraph;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;

import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Doc.GateType;

import Computation.Case.Point.CAPointTimeValue;

import Tree.Doc.LogGate;
import Tree.Doc.TToolLink;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Start of the program mixing the boolean models, in its test mode (GRIF.TU): the demonstration
 * version opens its main window with its menus; a page made from the Tools menu gets the tools of
 * its model; its nodes are put in a group of common cause failures from their context menu; the
 * templates dropped on the view are imported.
 */
class BoolMultiApplStartTest {

	@Test
	void startShowsTheMenusAndThePagesTheirModelsTools() throws Exception {
		Path home = Files.createTempDirectory("bool-home");
		BoolMultiAppl appl = ApplFixture.start(BoolMultiAppl::new, home);
		try {
			String title = appl.getFrame().getTitle();
			assertTrue(title.startsWith("Boolean models") && title.contains("DEMO"), title);
			assertTrue(appl.getDocument() instanceof BoolMultiDoc);
			JMenuBar bar = appl.getFrame().getJMenuBar();
			assertEquals("Tools", bar.getMenu(3).getText());
			assertEquals("Fault tree", bar.getMenu(3).getItem(0).getText());
			assertEquals("create_-1", appl.getCurrentMode().getID());
			for (String[] page : new String[][] { { "newTree", "create_1" }, { "newTorsalio", "create_4" }, { "newETree", "create_10" },
					{ "newBloc", "create_3" } }) {
				SwingUtilities.invokeAndWait(() -> ((DocGrifAbstractAction) appl.getAction(page[0])).actionPerformed(appl.getDocument(), null));
				assertEquals(page[1], appl.getCurrentMode().getID());
			}
			assertTrue(appl.getCurrentMode().getTool(TalveVel.BAppl.TOOL_ID_BLOC) != null);
			// the tables of the laws, of the degraded operation and of the safety requirements
			for (String[] table : new String[][] { { "laws", "DLG_EDIT_LAWS" }, { "degradedOperation", "MENU_NET_DEGRADED_OPERATION" },
					{ "srs", "MENU_NET_SRS" } }) {
				assertTrue(appl.getAction(table[0]) != null, table[0]);
				SwingUtilities.invokeAndWait(() -> assertTrue(appl.getFrame(table[1]) != null, table[1]));
			}
			// two events of a new fault tree put in a group of common cause failures by their context menu
			SwingUtilities.invokeAndWait(() -> ((DocGrifAbstractAction) appl.getAction("newTree")).actionPerformed(appl.getDocument(), null));
			Document doc = appl.getDocument();
			List<ToolGraph> events = new ArrayList<>();
			for (int i = 0; i < 2; i++) {
				ToolEvent evt = new ToolEvent();
				evt.setParentDoc(doc);
				evt.setParentPage(doc.getCurrentPage());
				evt.setCoord(10 + 100 * i, 10);
				new CmdCreateGraph(doc, evt).firstdo();
				events.add(evt);
			}
			SwingUtilities.invokeAndWait(() -> {
				JPopupMenu popup = appl.getContextualActionManager().getPopupMenu(events,
						new MouseEvent(appl.getView(), MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, true, MouseEvent.BUTTON3));
				JMenu ccf = (JMenu) Arrays.stream(popup.getComponents())
						.filter(c -> c instanceof JMenu m && m.getText().equals("Common cause failures")).findFirst().orElseThrow();
				ccf.getItem(0).doClick();
			});
			BoolMultiComputeHelper helper = (BoolMultiComputeHelper) doc.getLogicalManager().getComputeHelper();
			doc.getLogicalManager().resetFlagBinLogicals(4L, doc.getLogicalManager().getTypesLogical());
			helper.flagDAGChildren(4L, true, ComputationTarget.TARGET_ALL, doc.getDocOptions());
			StringBuilder dag = new StringBuilder();
			helper.printDag(ComputeManager.getEngine(AlbiziaEngineManager.ID), doc.getDocOptions(), dag, dag, true);
			assertTrue(dag.toString().contains("ccf CCF1 ") && dag.toString().contains("[E1, E2]"), dag.toString());
			// templates dropped on the view: a model file (empty, as the demo imports) is imported, another file is refused
			File jbd = CmdImportFileTest.writeBlocs(home.resolve("blocs.jbd").toFile(), 0);
			File txt = Files.writeString(home.resolve("notes.txt"), "notes").toFile();
			int pages = appl.getDocument().getPages().size();
			GRIFMessages msgs = new GRIFMessages();
			appl.getView().receiveDocuments(msgs, List.of(new TemplateTreeNodeDoc(jbd, null), new TemplateTreeNodeDoc(txt, null)), new Point());
			assertEquals(pages + 1, appl.getDocument().getPages().size());
			assertTrue(msgs.containsErrors() && msgs.toString().contains("*.jbd"), msgs.toString());
		} finally {
			ApplFixture.stop(appl);
		}
	}

	/**
	 * The beta factor of a group of common cause failures changed in the group's table (Data and
	 * computations > Common cause failures, also a tab of All data) changes the top probability.
	 */
	@Test
	void betaFactorChangedInTheGroupsTable() throws Exception {
		BoolMultiAppl appl = ApplFixture.start(BoolMultiAppl::new, Files.createTempDirectory("bool-home"));
		try {
			SwingUtilities.invokeAndWait(() -> ((DocGrifAbstractAction) appl.getAction("newTree")).actionPerformed(appl.getDocument(), null));
			Document doc = appl.getDocument();
			ToolGraph top = new ToolGate();
			List<ToolGraph> events = new ArrayList<>();
			for (ToolGraph tg : List.of(top, new ToolEvent(), new ToolEvent())) {
				tg.setParentDoc(doc);
				tg.setParentPage(doc.getCurrentPage());
				new CmdCreateGraph(doc, tg).firstdo();
				if (tg != top) {
					events.add(tg);
					BoolFixture.law(doc.getMediator().getLogical(tg), 1e-3);
					new CmdCreateLink(doc, new TToolLink(), (ToolNode) top, (ToolNode) tg).firstdo();
				}
			}
			doc.getMediator().getLogical(top).setProperty(LogGate.PROP_TYPE, GateType.AND);
			SwingUtilities.invokeAndWait(() -> ((JMenu) Arrays.stream(appl.getContextualActionManager().getPopupMenu(events,
					new MouseEvent(appl.getView(), MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, true, MouseEvent.BUTTON3)).getComponents())
					.filter(c -> c instanceof JMenu m && m.getText().equals("Common cause failures")).findFirst().orElseThrow()).getItem(0).doClick());
			assertTrue(appl.getAction("ccfs") != null);
			SwingUtilities.invokeAndWait(() -> {
				JTable table = ApplFixture.find(appl.getFrame(BoolMultiAppl.PANEL_CCF)._content, JTable.class);
				int factors = 0;
				while (!table.getColumnName(factors).equals("Factors"))
					factors++;
				table.setValueAt("0.2", 0, factors);
				JTabbedPanelEdits all = (JTabbedPanelEdits) appl.getFrame(Appl.PanelInfoAllData)._content;
				assertTrue(all.getTabbedPanelEdit(BoolMultiAppl.PANEL_CCF) != null);
			});
			doc.getDocOptions().setProperty("Aralia", "Times", "at 1000");
			CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc, (Window) null);
			cmd.setBlocking(true);
			cmd.firstdo();
			BDDDefaultCaseAnalysis ca = (BDDDefaultCaseAnalysis) doc.getResultBank().getDefaultCaseAnalysis(AlbiziaEngineManager.ID);
			String name = doc.getMediator().getLogical(top).getExport();
			double value = ca.getCAResults(BDDComputeTypes.PR).stream().filter(r -> r.getTarget().getEngineID().equals(name))
					.mapToDouble(r -> ((CAPointTimeValue) r.get(0)).getValue()).findFirst().orElseThrow();
			// the common cause (0.2 q) or both independent parts (0.8 q each)
			double q = 1 - Math.exp(-1), beta = 0.2;
			assertEquals(1 - (1 - beta * q) * (1 - Math.pow((1 - beta) * q, 2)), value, 1e-12);
		} finally {
			ApplFixture.stop(appl);
		}
	}
}

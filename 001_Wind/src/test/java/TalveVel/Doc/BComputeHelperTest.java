package TalveVel.Doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.BoolFixture;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.GateType;

import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.Ihm.CAResultBox;

import TalveVel.BAppl;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.ApplActionsCreator;
import Cvt.ApplFixture;
import Cvt.Bloc.ToolBLink;
import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import Util.Appl.Application;

import java.awt.Window;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Block diagram drawn by the commands of the tools (blocs, a connector, links), written for the BDD
 * engine and computed: the output of a bloc fails when the bloc or its input fails, a connector
 * combines the outputs reaching it.
 */
class BComputeHelperTest {

	private BDoc _doc;
	private Logical _b1;
	private Logical _b2;
	private Logical _c1;
	private Logical _b3;

	private ToolNode node(ToolNode tool, double x, double y) {
		tool.setParentDoc(_doc);
		tool.setParentPage(_doc.getCurrentPage());
		tool.setCoord(x, y);
		new CmdCreateGraph(_doc, tool).firstdo();
		return tool;
	}

	private void link(ToolNode src, ToolNode dst) {
		ToolBLink link = new ToolBLink();
		link.setParentDoc(_doc);
		link.setParentPage(_doc.getCurrentPage());
		new CmdCreateLink(_doc, link, src, dst).firstdo();
	}

	/** Two blocs in parallel (a connector AND), then a bloc in series. */
	@BeforeEach
	void draw() {
		_doc = (BDoc) ApplFixture.prepare(new BAppl()).createDocumentTmp();
		ToolNode b1 = node(new BToolBloc(), 10, 10);
		ToolNode b2 = node(new BToolBloc(), 10, 100);
		ToolNode c1 = node(new BToolConnect(), 120, 60);
		ToolNode b3 = node(new BToolBloc(), 200, 60);
		link(b1, c1);
		link(b2, c1);
		link(c1, b3);
		_b1 = _doc.getMediator().getLogical(b1);
		_b2 = _doc.getMediator().getLogical(b2);
		_c1 = _doc.getMediator().getLogical(c1);
		_b3 = _doc.getMediator().getLogical(b3);
		BoolFixture.law(_b1, 1e-3);
		BoolFixture.law(_b2, 2e-3);
		BoolFixture.law(_b3, 1e-4);
	}

	private String dag() throws Exception {
		StringBuilder sb = new StringBuilder();
		BComputeHelper helper = _doc.getLogicalManager().getComputeHelper();
		_doc.getLogicalManager().resetFlagBinLogicals(4L, _doc.getLogicalManager().getTypesLogical());
		helper.flagDAGChildren(4L, true, Bool.Computation.ComputationTarget.TARGET_ROOT, _doc.getDocOptions());
		helper.printDag(ComputeManager.getEngine(AlbiziaEngineManager.ID), _doc.getDocOptions(), sb, sb, true);
		return sb.toString();
	}

	@Test
	void diagramWritten() throws Exception {
		assertTrue(_c1 instanceof BLogConnect);
		String dag = dag();
		assertTrue(dag.contains("Out.B3 := (B3 | C1);"), dag);
		assertTrue(dag.contains("C1 := (Out.B1 & Out.B2);"), dag);
		assertTrue(dag.contains("BD.root := (Out.B3);"), dag);
		_c1.setProperty(BLogConnect.PROP_TYPE, GateType.OR);
		assertTrue(dag().contains("C1 := (Out.B1 | Out.B2);"));
	}

	@Test
	void diagramComputed() throws Exception {
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(_doc, (java.awt.Window) null);
		cmd.setBlocking(true);
		cmd.firstdo();
		CaseAnalysis ca = _doc.getResultBank().getDefaultCaseAnalysis(AlbiziaEngineManager.ID);
		assertNotNull(ca);
		String xml = Files.readString(ca.getFile("Result").toPath());
		Matcher m = Pattern.compile("system='BD.root'>\\s*<pt t='8760.0' v='([^']+)'").matcher(xml);
		assertTrue(m.find(), xml);
		double t = 8760;
		double parallel = (1 - Math.exp(-1e-3 * t)) * (1 - Math.exp(-2e-3 * t));
		double expected = 1 - (1 - parallel) * Math.exp(-1e-4 * t);
		assertEquals(expected, Double.parseDouble(m.group(1)), 1e-9);
		// the output of a bloc is shown under its own name, apart from the bloc's failure
		BComputeHelper helper = _doc.getLogicalManager().getComputeHelper();
		assertEquals("Out.B3", ca.getTarget(helper, "Out.B3").getUserFriendlyExport());
		assertEquals("B3", ca.getTarget(helper, "B3").getUserFriendlyExport());
	}

	/** The menu's results item (displayca) shows the result box of the case computed last. */
	@Test
	void resultsOfTheLastComputationShownByTheMenu() throws Exception {
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(_doc, (Window) null);
		cmd.setBlocking(true);
		cmd.firstdo();
		CaseAnalysis ca = _doc.getResultBank().getDefaultCaseAnalysis(AlbiziaEngineManager.ID);
		new ApplActionsCreator(_doc.getAppl(), _doc.getAppl().getActionMap()).createApplActions();
		DocGrifAbstractAction action = (DocGrifAbstractAction) _doc.getAppl().getAction("displayca");
		Application.setAppl(_doc.getAppl());
		try {
			SwingUtilities.invokeAndWait(() -> action.actionPerformed(_doc, null));
			CAResultBox shown = null;
			for (Window w : Window.getWindows())
				if (w instanceof CAResultBox box && box.isVisible())
					shown = box;
			assertNotNull(shown);
			assertSame(ca, shown.getCA());
			CAResultBox box = shown;
			SwingUtilities.invokeAndWait(box::dispose);
		} finally {
			Application.setAppl(null);
		}
	}
}

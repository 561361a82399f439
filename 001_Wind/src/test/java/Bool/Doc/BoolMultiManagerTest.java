/*
 * Checks a fault tree drawn on a page of a document that mixes the boolean models. Each test draws
 * its own tree in draw(): one OR gate linked down to two events. The first test reads the model
 * counts through the multi manager and its fault tree sub manager, then prints the engine DAG. The
 * second runs the Albizia computation with exponential laws on the events and reads the gate
 * result from the result file. The last test expects an empty document to be refused before the
 * engine writes anything.
 */
package Bool.Doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.BoolFixture;
import Bool.Cmd.CmdComputeAlbiziaMultiBool;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.ComputationTarget;
import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;

import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Law.LawManager;

import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;
import Tree.Doc.TLogDefineFactory;
import Tree.Doc.TToolLink;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;
import Tree.Doc.TreeManager;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A fault tree drawn on a page of a document mixing the boolean models: its logicals go to the
 * fault tree model, the parameters to the document, and the DAG written for the engine has both.
 */
class BoolMultiManagerTest {

	/**
	 * Rebuilt before each test in draw(), so no test sees another test's logicals.
	 */
	private Document _doc;

	/**
	 * Places the tool on the current page at (x, y) and creates it through a command, which also
	 * gives the tool its logical in the document.
	 */
	private ToolNode node(ToolNode tool, double x, double y) {
		tool.setParentDoc(_doc);
		tool.setParentPage(_doc.getCurrentPage());
		tool.setCoord(x, y);
		new CmdCreateGraph(_doc, tool).firstdo();
		return tool;
	}

	private ToolNode _top;
	/**
	 * Holds the two events in drawing order, so the test can give event i the rate (i + 1) * 1e-3.
	 */
	private final ToolNode[] _events = new ToolNode[2];

	/** A gate OR over two events, on a fault tree page. */
	@BeforeEach
	void draw() {
		_doc = BoolFixture.newDoc(TLogDefineFactory.MNG_TYPE);
		_top = node(new ToolGate(), 300, 300);
		for (int i = 0; i < 2; i++) {
			// Events sit 100 apart on the row y = 10 (x = 10 and 110), above the gate at (300,
			// 300).
			_events[i] = node(new ToolEvent(), 10 + 100 * i, 10);
			TToolLink link = new TToolLink();
			link.setParentDoc(_doc);
			link.setParentPage(_doc.getCurrentPage());
			// Links the gate to each event, which makes both events children of the OR gate.
			new CmdCreateLink(_doc, link, _top, _events[i]).firstdo();
		}
	}

	@Test
	void modelsHoldTheirLogicalsAndTheDagHasThemOnce() throws Exception {
		BoolMultiManager mng = (BoolMultiManager) _doc.getLogicalManager();
		// The parameter goes to the multi manager itself, not to the tree model, as the checks on
		// type 101 below show.
		mng.addLogical(new BoolLogCst("lambda", 1e-3));

		TreeManager tree = (TreeManager) mng.getSubManager(TLogDefineFactory.MNG_TYPE);
		assertSame(tree, mng.getManager(LogEvt.DATA_TYPE));
		assertEquals(2, tree.size(LogEvt.DATA_TYPE));
		// The multi manager's count for the event type matches its sub manager's count of 2, so
		// the events are counted once.
		assertEquals(2, mng.size(LogEvt.DATA_TYPE));
		assertEquals(1, tree.size(LogGate.DATA_TYPE));
		assertTrue(mng.isDirectlyManaged(101));
		// Type 101 is handled by the multi manager directly, and the tree model holds none of it.
		assertEquals(0, tree.size(101));
		assertFalse(mng.isEmptyManager());

		BoolMultiComputeHelper helper = mng.getComputeHelper();
		// Clears the flag 4 on every logical type before the DAG children are flagged from the
		// root, so that only logicals reached from the root carry it when the DAG is printed.
		mng.resetFlagBinLogicals(4L, mng.getTypesLogical());
		helper.flagDAGChildren(4L, true, ComputationTarget.TARGET_ROOT, _doc.getDocOptions());
		StringBuilder sb = new StringBuilder();
		// The same builder takes both outputs passed here, so the whole DAG can be searched as one
		// string.
		helper.printDag(ComputeManager.getEngine(AlbiziaEngineManager.ID), _doc.getDocOptions(), sb, sb, true);
		String dag = sb.toString();
		String gate = _doc.getMediator().getLogical(_top).getExport();
		assertTrue(dag.contains(gate + " := "), dag);
		// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number
		// of matches even when the text ends with one; here it must be exactly 1.
		assertEquals(1, dag.split("set parameter lambda ", -1).length - 1, dag);
		assertEquals(1, dag.split("set attribute isroot_GRIF " + gate + " ", -1).length - 1, dag);
	}

	@Test
	void faultTreeComputed() throws Exception {
		for (int i = 0; i < 2; i++) {
			// Each event gets an exponential law: rate 1e-3 for the first event and 2e-3 for the
			// second.
			Law law = LawManager.getManager("Aralia").createLaw(ArlLawManager.IDLAW_EXP);
			law.setParamValue(ParameterMathTypeArl.LAMBDA, (i + 1) * 1e-3);
			_doc.getMediator().getLogical(_events[i]).setProperty("Law", law);
		}
		CmdComputeAlbiziaMultiBool cmd = new CmdComputeAlbiziaMultiBool(_doc, null);
		// Blocking makes firstdo return only after the computation ends, so the result bank can be
		// read right away.
		cmd.setBlocking(true);
		cmd.firstdo();
		CaseAnalysis ca = _doc.getResultBank().getDefaultCaseAnalysis(AlbiziaEngineManager.ID);
		assertNotNull(ca);
		String xml = Files.readString(ca.getFile("Result").toPath());
		String gate = _doc.getMediator().getLogical(_top).getExport();
		// Captures the value of the gate's point at t = 8760 from the result XML.
		Matcher m = Pattern.compile("system='" + gate + "'>\\s*<pt t='8760.0' v='([^']+)'").matcher(xml);
		assertTrue(m.find(), xml);
		double t = 8760;
		// For an OR of two exponential events, P = 1 - exp(-λ1 t) * exp(-λ2 t) = 1 - exp(-0.003 *
		// 8760) = 1 - exp(-26.28), which is about 1 - 3.9e-12.
		assertEquals(1 - Math.exp(-1e-3 * t) * Math.exp(-2e-3 * t), Double.parseDouble(m.group(1)), 1e-9);
	}

	/** A new document has nothing to compute: the engine says so before writing any model file. */
	@Test
	void emptyDocumentHasNothingToCompute() {
		Document doc = BoolFixture.newDoc(TLogDefineFactory.MNG_TYPE);
		EngineManager engine = ComputeManager.getEngine(AlbiziaEngineManager.ID);
		CaseAnalysis ca = engine.createEmptyCaseAnalysis("batch");
		ComputationException e = assertThrows(ComputationException.class,
				() -> engine.createAction(doc.getLogicalManager(), ca, doc.getLogicalManager().getComputeHelper()));
		// Only the first message the exception carries is checked.
		assertEquals("There is nothing to compute: the model is empty.", e.getGrifMessages().iterator().next().getMessage());
	}
}

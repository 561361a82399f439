/*
 * Each test draws a fresh temporary diagram through the creation commands, with blocs B1 and B2
 * feeding connector C1 and C1 feeding bloc B3, and gives the three blocs failure rates. The tests
 * then either print the equations that the compute helper writes for the parts reached from the
 * root, or run a blocking BDD computation and read its case analysis. From those results they
 * check the root's unavailability, an allocation margin and an availability sum, and through the
 * same data they check the blocs table's refusal of a bad rate, the result box's three export
 * formats and the menu action that shows the last results.
 */
package TalveVel.Doc;

import static Cvt.ApplFixture.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.BoolFixture;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Doc.FailureMode;
import Bool.Law.ParameterMathTypeArl;
import Bool.Doc.GateType;

import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Case.Point.CAPointTimeWithAvgSum;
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
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogFromDefine;

import Util.Appl.Application;
import Util.Bean.CvtFloat;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Block diagram drawn by the commands of the tools (blocs, a connector, links), written for the BDD
 * engine and computed: the output of a bloc fails when the bloc or its input fails, a connector
 * combines the outputs reaching it.
 */
class BComputeHelperTest {

	/**
	 * Logicals of the four drawn nodes, read back from the mediator once the graphs and links
	 * exist.
	 */
	private BDoc _doc;
	private Logical _b1;
	private Logical _b2;
	private Logical _c1;
	private Logical _b3;

	/**
	 * Parent document and page are set before the create command runs; the same tool is returned
	 * so it can be linked.
	 */
	private ToolNode node(ToolNode tool, double x, double y) {
		tool.setParentDoc(_doc);
		tool.setParentPage(_doc.getCurrentPage());
		tool.setCoord(x, y);
		new CmdCreateGraph(_doc, tool).firstdo();
		return tool;
	}

	/**
	 * The link goes from src to dst, so the output of src becomes an input of dst, as in "Out.B3
	 * := (B3 | C1)".
	 */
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
		// Rates of B1, B2 and B3; C1 has none, because it only combines its inputs.
		BoolFixture.law(_b1, 1e-3);
		BoolFixture.law(_b2, 2e-3);
		BoolFixture.law(_b3, 1e-4);
	}

	/**
	 * The same flag is cleared on every logical type, then set on the nodes reached from the root,
	 * so printDag writes only the equations the root needs; both of its outputs go to one builder.
	 */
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
		// The output of B3 fails when B3 fails or when its input C1 does; a connector is an AND
		// until its type is changed.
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
		// The first point at t = 8760 after the root's system tag is the unavailability over one
		// year.
		Matcher m = Pattern.compile("system='BD.root'>\\s*<pt t='8760.0' v='([^']+)'").matcher(xml);
		assertTrue(m.find(), xml);
		double t = 8760;
		// At t = 8760 the parallel pair fails with about 0.99984, and the expected root value is 1
		// - 0.00016 * 0.416, about 0.99993.
		double parallel = (1 - Math.exp(-1e-3 * t)) * (1 - Math.exp(-2e-3 * t));
		double expected = 1 - (1 - parallel) * Math.exp(-1e-4 * t);
		assertEquals(expected, Double.parseDouble(m.group(1)), 1e-9);
		// the output of a bloc is shown under its own name, apart from the bloc's failure
		BComputeHelper helper = _doc.getLogicalManager().getComputeHelper();
		// Targets are looked up by engine name, so the output and the failure of the same bloc
		// stay two targets.
		assertEquals("Out.B3", ca.getTarget(helper, "Out.B3").getUserFriendlyExport());
		assertEquals("B3", ca.getTarget(helper, "B3").getUserFriendlyExport());
	}

	/**
	 * Blocking, so the default case analysis of the engine is filled by the time firstdo returns.
	 */
	private BDDDefaultCaseAnalysis compute() {
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(_doc, (Window) null);
		cmd.setBlocking(true);
		cmd.firstdo();
		return (BDDDefaultCaseAnalysis) _doc.getResultBank().getDefaultCaseAnalysis(AlbiziaEngineManager.ID);
	}

	/** The margin of a bloc is the probability allocated to it divided by its unavailability. */
	@Test
	void marginOfAnAllocatedBloc() throws Exception {
		_b3.setProperty(FailureMode.PROP_ALLOCATION, new CvtFloat(0.2));
		_doc.getDocOptions().setProperty("Aralia", "Times", "at 1000");
		BDDDefaultCaseAnalysis ca = compute();
		CAPointTimeValue margin = null;
		// The margin is read from B3's result; if B3 had several results, the last one would win.
		for (BDDCAResult<CAPoint> res : ca.getCAResults(BDDComputeTypes.ALLOCMARGIN))
			if (res.getTarget().getEngineID().equals("B3"))
				margin = (CAPointTimeValue) res.get(0);
		assertNotNull(margin);
		// 0.2 / (1 - exp(-1e-4 * 1000)) = 2.1017
		assertEquals(0.2 / (1 - Math.exp(-0.1)), margin.getValue(), 1e-9);
	}

	/** The availability's sum runs from time 0, as the engine's statistics do, whatever the first asked time. */
	@Test
	void availabilitySumFromTimeZero() throws Exception {
		_doc.getDocOptions().setProperty("Aralia", "Availability", true);
		_doc.getDocOptions().setProperty("Aralia", "Sum", true);
		_doc.getDocOptions().setProperty("Aralia", "Times", "at 100");
		// Only B1's result is checked; the test returns as soon as it is found.
		for (BDDCAResult<CAPoint> res : compute().getCAResults(BDDComputeTypes.AVAIL))
			if (res.getTarget().getEngineID().equals("B1")) {
				// integral of exp(-1e-3 t) from 0 to 100 = 95.163 (the engine integrates by trapezes)
				assertEquals((1 - Math.exp(-0.1)) / 1e-3, res.getTimeSum().getValue(), 1e-3);
				assertEquals((1 - Math.exp(-0.1)) / 1e-3, ((CAPointTimeWithAvgSum) res.get(0)).getTimeSum(), 1e-3);
				return;
			}
		// Reached only if no availability result names B1.
		throw new AssertionError("no availability of B1");
	}

	/** A failure rate typed in the table of the blocs that the formula check refuses leaves the law as it was. */
	@Test
	void malformedRateRefused() {
		ModelTableLogFromDefine blocs = new ModelTableLogFromDefine(_doc.getAppl(), BLogDefineFactory.MNG_TYPE, BLogBloc.DATA_TYPE);
		blocs.init();
		blocs.setDataManager(_doc.getLogicalManager());
		int rate = 0;
		// The rate column is found by the name of the lambda parameter, not by a fixed index.
		while (!blocs.getColumnName(rate).equals(ParameterMathTypeArl.LAMBDA.getName()))
			rate++;
		// The system property is set only around the edit and cleared in finally, so it does not
		// carry into other tests.
		System.setProperty("GRIF.TU", "true");
		try {
			blocs.setValueAt("2e-3)(", blocs.indexOf(_b1), rate);
		} finally {
			System.clearProperty("GRIF.TU");
		}
		// The table still shows the rate B1 got when drawn, 1e-3.
		assertEquals("0.001", blocs.getValueAt(blocs.indexOf(_b1), rate));
	}

	/** The result box writes the format chosen in its file box: a folder of CSV files, a workbook or an XML spreadsheet. */
	@Test
	void resultBoxExportsTheChosenFormat(@TempDir Path dir) throws Exception {
		CAResultBox box = compute().getResultBox(null, _doc);
		box.showOtherButton(true);
		Application.setAppl(_doc.getAppl());
		try {
			SwingUtilities.invokeAndWait(box::DoVisible);
			// Filter 1 writes the name "res" as a folder res.csv holding U(t).csv; filter 0 writes
			// a workbook, a zip starting with "PK"; filter 2 writes res.xml containing a Workbook
			// element.
			export(box, 1, dir.resolve("res").toFile());
			assertTrue(Files.exists(dir.resolve("res.csv").resolve("U(t).csv")));
			export(box, 0, dir.resolve("res.xlsx").toFile());
			assertEquals("PK", new String(Files.readAllBytes(dir.resolve("res.xlsx")), 0, 2));
			export(box, 2, dir.resolve("res").toFile());
			assertTrue(Files.readString(dir.resolve("res.xml")).contains("<Workbook"));
		} finally {
			SwingUtilities.invokeAndWait(box::dispose);
			Application.setAppl(null);
		}
	}

	/** Export button of the box, then the file box: its filter and file. */
	private static void export(CAResultBox box, int filter, File file) throws Exception {
		// The Export button is found by its resource text.
		JButton button = (JButton) find(box, c -> c instanceof JButton b && ResCvt.getString("GLOBAL_EXPORT").equals(b.getText()));
		// invokeLater, because the file box opened by the click would hold up an invokeAndWait
		// until it closed.
		SwingUtilities.invokeLater(button::doClick);
		JFileChooser chooser = null;
		// Polls every showing window for a file chooser, up to 100 times 100 ms.
		for (int i = 0; i < 100 && chooser == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w, JFileChooser.class::isInstance) instanceof JFileChooser fc)
					chooser = fc;
		JFileChooser fc = chooser;
		SwingUtilities.invokeAndWait(() -> {
			fc.setFileFilter(fc.getChoosableFileFilters()[filter]);
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
		// Returns only after the events queued by the approval, the writing among them, have run.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** The menu's results item (displayca) shows the result box of the case computed last. */
	@Test
	void resultsOfTheLastComputationShownByTheMenu() throws Exception {
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(_doc, (Window) null);
		cmd.setBlocking(true);
		cmd.firstdo();
		CaseAnalysis ca = _doc.getResultBank().getDefaultCaseAnalysis(AlbiziaEngineManager.ID);
		// The application actions are created so that "displayca" can be found in the action map.
		new ApplActionsCreator(_doc.getAppl(), _doc.getAppl().getActionMap()).createApplActions();
		DocGrifAbstractAction action = (DocGrifAbstractAction) _doc.getAppl().getAction("displayca");
		Application.setAppl(_doc.getAppl());
		try {
			SwingUtilities.invokeAndWait(() -> action.actionPerformed(_doc, null));
			CAResultBox shown = null;
			// Any visible result box window is taken; if there were several, the last one listed
			// would be kept.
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

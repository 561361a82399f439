/*
 * Draws a gate over three events with the fault-tree tools before each test, then exercises the
 * compute helper and commands of that page type. The tests check the model text printed for OR and
 * k-out-of-n gates and the best times of a selected target. They also check the layout command, a
 * full computation run by the compute manager and shown in its result box, and BDD reuse between
 * blocking computations. draw rebuilds _doc, _top and _events before every test. The tests that
 * need the global application set it and clear it in finally.
 */
package Tree.Doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.AraliaOptions;
import Bool.BoolFixture;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.CaseAnalysisWithDags;
import Bool.Computation.ComputationTarget;
import Bool.Doc.GateType;
import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;

import Computation.ComputeDriver;
import Computation.ComputeManager;
import Computation.Ihm.ActionContainerSeriesWithResultDisplayer;
import Computation.Ihm.CAResultBox;
import Computation.ResultDisplayer;

import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;

import Tree.Cmd.TCmdOrganisePage;

import Util.Action.Action;
import Util.Appl.Application;
import Util.Bean.CvtLong;

import com.draririo.albizia.api.AlbiStore;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Fault tree drawn by the commands of the tools (a gate over three events), written for the BDD
 * engine by the type of the gate, and laid out from top to bottom.
 */
class TComputeHelperTest {

	private Document _doc;
	/**
	 * The gate, drawn at (300, 300), below the events' starting row.
	 */
	private ToolNode _top;
	/**
	 * The three events, drawn at x = 10, 110 and 210 on row y = 10 and each linked from the gate.
	 */
	private ToolNode[] _events;

	/**
	 * Attaches the tool to the document and its current page at the given point, then creates it
	 * through CmdCreateGraph.
	 */
	private ToolNode node(ToolNode tool, double x, double y) {
		tool.setParentDoc(_doc);
		tool.setParentPage(_doc.getCurrentPage());
		tool.setCoord(x, y);
		new CmdCreateGraph(_doc, tool).firstdo();
		return tool;
	}

	/**
	 * Links run from the gate to each event. The events start above the gate (y 10 against 300),
	 * so pageOrganised shows the layout command really moving them below it.
	 */
	@BeforeEach
	void draw() {
		_doc = BoolFixture.newDoc(TLogDefineFactory.MNG_TYPE);
		_top = node(new ToolGate(), 300, 300);
		_events = new ToolNode[3];
		for (int i = 0; i < 3; i++) {
			_events[i] = node(new ToolEvent(), 10 + 100 * i, 10);
			TToolLink link = new TToolLink();
			link.setParentDoc(_doc);
			link.setParentPage(_doc.getCurrentPage());
			new CmdCreateLink(_doc, link, _top, _events[i]).firstdo();
		}
	}

	/**
	 * Prints the model text of the tree below the root. Flag 4 is cleared on every logical type
	 * before the DAG children are flagged, so each call starts unmarked; gatesWritten calls this
	 * four times.
	 */
	private String dag() throws Exception {
		TComputeHelper helper = (TComputeHelper) _doc.getLogicalManager().getSubManager(TLogDefineFactory.MNG_TYPE).getComputeHelper();
		_doc.getLogicalManager().resetFlagBinLogicals(4L, _doc.getLogicalManager().getTypesLogical());
		helper.flagDAGChildren(4L, true, ComputationTarget.TARGET_ROOT, _doc.getDocOptions());
		StringBuilder sb = new StringBuilder();
		// The same builder receives both outputs, so the returned text holds everything printed.
		helper.printDag(ComputeManager.getEngine(AlbiziaEngineManager.ID), _doc.getDocOptions(), sb, sb, true);
		return sb.toString();
	}

	@Test
	void gatesWritten() throws Exception {
		Logical gate = _doc.getMediator().getLogical(_top);
		// The gate's export name is the left-hand side of the line the assertions look for.
		String name = gate.getExport();
		gate.setProperty(LogGate.PROP_TYPE, GateType.OR);
		assertTrue(dag().contains(name + " := (E1 | E2 | E3);"), dag());
		// With KOFN and K = 2 the gate is expected as @(2, [E1, E2, E3]) instead of a disjunction.
		gate.setProperty(LogGate.PROP_TYPE, GateType.KOFN);
		gate.setProperty(LogGate.PROP_K, new CvtLong(2));
		assertTrue(dag().contains(name + " := @(2, [E1, E2, E3]);"), dag());
	}

	@Test
	void pageOrganised() {
		TCmdOrganisePage cmd = new TCmdOrganisePage(_doc);
		cmd.firstdo();
		for (ToolNode evt : _events) {
			// Each event's top edge must lie below the gate's bottom edge.
			assertTrue(evt.getAlignBounds().getMinY() > _top.getAlignBounds().getMaxY(), "events under their gate");
		}
		// The middle event ends centred under the gate, within one unit.
		assertEquals(_events[1].getAlignBounds().getCenterX(), _top.getAlignBounds().getCenterX(), 1.0);
	}

	/** The best times of a selected target come from the laws under it alone. */
	@Test
	void bestTimesOfSelection() {
		// Event 0 gets an exponential law and event 1 a CST2 law; only event 1 is named as the
		// target.
		Law exp = LawManager.getManager("Aralia").createLaw(ArlLawManager.IDLAW_EXP);
		exp.setParamValue(ParameterMathTypeArl.LAMBDA, 1e-3);
		_doc.getMediator().getLogical(_events[0]).setProperty("Law", exp);
		Logical cst = _doc.getMediator().getLogical(_events[1]);
		cst.setProperty("Law", LawManager.getManager("Aralia").createLaw(ArlLawManager.IDLAW_CST2));
		OptionsTools opts = _doc.getDocOptions();
		opts.setProperty(AraliaOptions.ARALIA, "Target", ComputationTarget.TARGET_SELECTED.getOptionValue());
		opts.setProperty(AraliaOptions.ARALIA, AraliaOptions.TARGETS_SELECTED, cst.getProperty(Logical.PROP_NAME).toString());
		TComputeHelper helper = (TComputeHelper) _doc.getLogicalManager().getSubManager(TLogDefineFactory.MNG_TYPE).getComputeHelper();
		// The result holds just 0 and the given 8760, so the exponential law on the unselected
		// event 0 adds no time.
		assertEquals(new TreeSet<>(List.of(0., 8760.)), helper.getBestTimes(8760, opts, "Target"));
	}

	/** The texts of the cells of the tables of the component. */
	private static void cells(Container c, List<String> cells) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTable table) {
				for (int r = 0; r < table.getRowCount(); r++) {
					for (int col = 0; col < table.getColumnCount(); col++) {
						cells.add(String.valueOf(table.getValueAt(r, col)));
					}
				}
			}
			// A JTable is also a Container, so the recursion descends into tables too. Cells are
			// collected row by row.
			if (child instanceof Container sub) {
				cells(sub, cells);
			}
		}
	}

	/**
	 * As the action "albizia" computes the tree: the command hands its computation to the compute
	 * manager, which runs it in its thread; then the displayer of the computation shows the case.
	 */
	@Test
	void treeComputedAndShown() throws Exception {
		// Rates of 1e-5, 2e-5 and 3e-5 add up to 6e-5, which is the rate of their OR gate.
		for (int i = 0; i < 3; i++) {
			Law law = LawManager.getManager("Aralia").createLaw(ArlLawManager.IDLAW_EXP);
			law.setParamValue(ParameterMathTypeArl.LAMBDA, (i + 1) * 1e-5);
			_doc.getMediator().getLogical(_events[i]).setProperty("Law", law);
		}
		Logical gate = _doc.getMediator().getLogical(_top);
		gate.setProperty(LogGate.PROP_TYPE, GateType.OR);
		Application.setAppl(_doc.getAppl());
		try {
			// The listener counts down once, on FINISHED or FAILED. It keeps the action in a
			// one-element array because a lambda cannot assign a local variable.
			CountDownLatch end = new CountDownLatch(1);
			Action[] series = new Action[1];
			_doc.getAppl().getComputeManager().addComputeListener((action, info) -> {
				if (info.status == ComputeDriver.ActionStatus.FINISHED || info.status == ComputeDriver.ActionStatus.FAILED) {
					series[0] = action;
					end.countDown();
				}
			});
			new CmdComputeAlbizia(_doc, (Window) null).firstdo();
			assertTrue(end.await(60, TimeUnit.SECONDS));
			ResultDisplayer displayer = ((ActionContainerSeriesWithResultDisplayer) series[0]).getResultDisplayer();
			// The displayer must accept the finished action before showResult is asked for.
			assertTrue(displayer.isDisplayable(series[0], ComputeDriver.ActionStatus.FINISHED));
			// showResult runs on the event thread, and the loop below polls for the box it opens.
			SwingUtilities.invokeLater(() -> displayer.showResult(null, series[0]));
			List<String> shown = new ArrayList<>();
			// Polls up to 200 times at 50 ms intervals, about 10 s. Cells are read and the box
			// disposed on the event thread.
			for (int i = 0; i < 200 && shown.isEmpty(); i++) {
				Thread.sleep(50);
				for (Window w : Window.getWindows()) {
					if (w instanceof CAResultBox box && box.isVisible()) {
						SwingUtilities.invokeAndWait(() -> {
							cells(box, shown);
							box.dispose();
						});
					}
				}
			}
			double t = 8760;
			// 1-e^(-6e-5 × 8760) = 1-e^-0.5256 ≈ 0.4088, the top probability of the OR gate.
			String top = String.valueOf(1 - Math.exp(-6e-5 * t));
			assertTrue(shown.contains(gate.getExport()), shown.toString());
			// Only the first eight characters are compared, so later digits or formatting do not
			// matter.
			assertTrue(shown.stream().anyMatch(c -> c.startsWith(top.substring(0, 8))), shown.toString());
		} finally {
			Application.setAppl(null);
		}
	}

	/** Computes the tree at once; true when the BDD of the cache was used. */
	private boolean computedWithCachedBDD() {
		// Blocking mode makes isComputedWithCachedBDD report on a computation that has already
		// finished.
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(_doc, (Window) null);
		cmd.setBlocking(true);
		cmd.firstdo();
		return ((CaseAnalysisWithDags) cmd.getCACompute()).isComputedWithCachedBDD();
	}

	/** The BDD is kept between computations, but a change of an option that alters it rebuilds it. */
	@Test
	void bddCacheDroppedOnOptionChange() {
		_doc.getMediator().getLogical(_top).setProperty(LogGate.PROP_TYPE, GateType.AND);
		for (ToolNode evt : _events) {
			BoolFixture.law(_doc.getMediator().getLogical(evt), 1e-3);
		}
		Application.setAppl(_doc.getAppl());
		try {
			// The first computation builds the BDD, the second reuses it, and changing the
			// indexing heuristic forces a rebuild.
			assertFalse(computedWithCachedBDD());
			assertTrue(computedWithCachedBDD());
			_doc.getDocOptions().setProperty(AraliaOptions.ARALIA, AraliaOptions.ALBIZIA_INDEXING_HEURISTIC, AlbiStore.Indexing.LEXICOGRAPHIC.name());
			assertFalse(computedWithCachedBDD(), "the variable order of the new heuristic");
		} finally {
			Application.setAppl(null);
		}
	}
}

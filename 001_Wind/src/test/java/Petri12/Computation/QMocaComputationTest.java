/*
 * Runs the Monte Carlo computation of small nets in two ways and checks what reaches the default
 * case of the result bank. compute runs the command blocking, while computeOnTheManager lets the
 * compute manager run it and waits on a listener. That listener also stores the action in the
 * static _series, which shownResults reads to open the result box, so shownResults works only
 * after computeOnTheManager. The checks cover two-state nets against closed-form probabilities, a
 * history duration set by hand, and a zero-delay loop reported as an error.
 */
package Petri12.Computation;

import static Cvt.ApplFixture.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.ComputeDriver;
import Computation.ComputeManager;
import Computation.Ihm.ActionContainerSeriesWithResultDisplayer;
import Computation.Ihm.CAResultBox;
import Computation.ResultDisplayer;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;
import Moca.Computation.MocaEngineManager;
import Moca.MocaOptions;

import Petri12.Box.QBoxLoopAnalysis;
import Petri12.Cmd.QCmdComputeMoca;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;
import Petri12.QNetFixture;

import Util.Action.Action;
import Util.Appl.Application;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Monte Carlo computation of a net: the statistics of the histories reach the case of the bank. */
class QMocaComputationTest {

	@AfterEach
	void release() {
		QNetFixture.release();
	}

	private static QMocaCaseAnalysis compute(QDoc doc) {
		// With blocking set, firstdo returns once the computation has ended, so the default case
		// can be read at once.
		QCmdComputeMoca cmd = new QCmdComputeMoca(doc, (Window) null);
		cmd.setBlocking(true);
		cmd.setGRIFMessages(new GRIFMessages());
		cmd.firstdo();
		return (QMocaCaseAnalysis) doc.getResultBank().getDefaultCaseAnalysis(MocaEngineManager.ID);
	}

	/**
	 * The last action reported to the compute listener; only computeOnTheManager writes it.
	 */
	private static Action _series;

	/**
	 * The results shown as the compute manager shows them: the result box of the case opened by the
	 * displayer of the computation; the rows of its table of observed data, the box closed.
	 */
	private static List<List<Object>> shownResults() throws Exception {
		ResultDisplayer displayer = ((ActionContainerSeriesWithResultDisplayer) _series).getResultDisplayer();
		assertTrue(displayer.isDisplayable(_series, ComputeDriver.ActionStatus.FINISHED));
		// The result is shown later on the event thread, and the box is then looked for among the
		// open windows, up to 200 tries 50 ms apart (about 10 seconds).
		SwingUtilities.invokeLater(() -> displayer.showResult(null, _series));
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof CAResultBox box && box.isVisible()) {
					JTable table = find(box, JTable.class);
					if (table == null || table.getRowCount() == 0)
						continue; // the box is still being built
					List<List<Object>> rows = new ArrayList<>();
					for (int r = 0; r < table.getRowCount(); r++) {
						List<Object> row = new ArrayList<>();
						for (int c = 0; c < table.getColumnCount(); c++)
							row.add(table.getValueAt(r, c));
						rows.add(row);
					}
					// The box is disposed on the event thread before the rows are returned, so no
					// result box stays open.
					SwingUtilities.invokeAndWait(box::dispose);
					return rows;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no result box");
	}

	/** As the program computes: the command hands its actions to the compute manager, which runs them in its thread. */
	private static QMocaCaseAnalysis computeOnTheManager(QDoc doc) throws InterruptedException {
		// The document's application is made current before the compute manager is taken from it.
		Application.setAppl(doc.getAppl());
		ComputeManager cm = doc.getAppl().getComputeManager();
		CountDownLatch end = new CountDownLatch(1);
		List<ComputeDriver.ActionStatus> statuses = new ArrayList<>();
		// Records every status and the action. FINISHED or FAILED releases the latch, so a failed
		// run ends the wait instead of running into the timeout.
		cm.addComputeListener((action, info) -> {
			statuses.add(info.status);
			_series = action;
			if (info.status == ComputeDriver.ActionStatus.FINISHED || info.status == ComputeDriver.ActionStatus.FAILED)
				end.countDown();
		});
		QCmdComputeMoca cmd = new QCmdComputeMoca(doc, (Window) null);
		cmd.setGRIFMessages(new GRIFMessages());
		cmd.firstdo();
		// Waits up to 60 seconds; the exact status list that follows also rejects a run that
		// reported FAILED.
		assertTrue(end.await(60, TimeUnit.SECONDS));
		assertEquals(List.of(ComputeDriver.ActionStatus.WAITING, ComputeDriver.ActionStatus.STARTED, ComputeDriver.ActionStatus.FINISHED),
				statuses);
		return (QMocaCaseAnalysis) doc.getResultBank().getDefaultCaseAnalysis(MocaEngineManager.ID);
	}

	/** A two-state net, checked by hand: failure rate 0.01, repair rate 0.1 (per hour), observed over 100 hours. */
	@Test
	void theTimeSpentInAStateOfATwoStateNetReachesTheCase() throws Exception {
		QDoc doc = QNetFixture.newNet();
		// 4000 histories, observed only at 100 hours.
		doc.getDocOptions().setProperty(MocaOptions.MOCA, MocaOptions.NBHISTORY, 4000L);
		doc.getDocOptions().setProperty(MocaOptions.MOCA, MocaOptions.TIMES, "at 100");
		QToolPlace up = QNetFixture.twoStates(doc, "exp 0.01", "exp 0.1");
		QNetFixture.observe(up.getLogical());
		up.getLogical().setProperty("TS5", new Util.Bean.CvtBool(true));

		QMocaCaseAnalysis ca = computeOnTheManager(doc);
		assertTrue(ca.isWithResult());
		assertFalse(ca.withError());
		// P(Up at t) = mu/(l+mu) + l/(l+mu) exp(-(l+mu) t): 0.90909 at 100 hours
		double last = lastValue(ca, MocaComputeType.STAT_TYPE3);
		// The exponent is -(0.01 + 0.1) * 100 = -11, so the second term is under 2e-6 and the
		// expected value is about 0.1 / 0.11 = 0.90909.
		assertEquals(0.1 / 0.11 + 0.01 / 0.11 * Math.exp(-11), last, 0.02);
		// time spent in Up over [0, T] = mu/(l+mu) T + l/(l+mu)^2 (1 - exp(-(l+mu) T)): 91.74 hours
		assertEquals(0.1 / 0.11 * 100 + 0.01 / (0.11 * 0.11) * (1 - Math.exp(-11)), lastValue(ca, MocaComputeType.STAT_TYPE5), 1.0);

		List<Object> shown = shownResults().get(0);
		assertEquals("Up", shown.get(0));
		// The first shown row is Up, and its column 3 holds the same mean as the case holds for
		// STAT_TYPE3 at 100 hours.
		assertEquals(last, (Double) shown.get(3), 1e-12);
	}

	/** Mean of the statistic of Up at the last time of the case. */
	private static double lastValue(QMocaCaseAnalysis ca, MocaComputeType type) {
		// Picks the result whose target is named Up for the given statistic type; the last point
		// streamed must be at 100, the only time "at 100" asks for.
		CAResult upResult = ca.getFullESTableModelByMocaComputeType(null, type).stream()
				.filter(r -> r.getTarget().getTargetName().equals("Up")).findFirst().orElse(null);
		assertNotNull(upResult);
		@SuppressWarnings("unchecked")
		List<Object> points = (List<Object>) upResult.stream().collect(Collectors.toList());
		MocaCAPointTime last = (MocaCAPointTime) points.get(points.size() - 1);
		assertEquals(100.0, last.getTimeInDouble(), 1e-9);
		return last.getValue();
	}

	@Test
	void aDurationOfAHistorySetByHandEndsTheHistories() throws Exception {
		QDoc doc = QNetFixture.newNet();
		doc.getDocOptions().setProperty(MocaOptions.MOCA, MocaOptions.TIMES, "from 0 to 1000 step 100");
		doc.getDocOptions().setProperty(MocaOptions.MOCA, MocaOptions.AUTODURATION, false);
		doc.getDocOptions().setProperty(MocaOptions.MOCA, MocaOptions.DELAYHISTORY, 400.0);
		QNetFixture.observe(QNetFixture.twoStates(doc, "exp 0.1", "exp 0.1").getLogical());

		// get(0) is the result of the one observed place.
		List<?> points = compute(doc).getFullESTableModelByMocaComputeType(null, MocaComputeType.STAT_TYPE3).get(0).stream().toList();
		// the times after 400 hours are not observed
		assertEquals(List.of(0.0, 100.0, 200.0, 300.0, 400.0), points.stream().map(pt -> ((MocaCAPointTime) pt).getTimeInDouble()).toList());
	}

	/** A net looping without time passing: P --Go (drc 0)--> Q --Back (drc 0)--> P; its two transitions. */
	private static List<QToolTrans> loop(QDoc doc) throws Exception {
		// Ten histories and a single observation time keep the run short; both transitions below
		// have delay drc 0, so firing them never moves the time on.
		doc.getDocOptions().setProperty(MocaOptions.MOCA, MocaOptions.NBHISTORY, 10L);
		doc.getDocOptions().setProperty(MocaOptions.MOCA, MocaOptions.TIMES, "at 100");
		doc.getDocOptions().setProperty(MocaOptions.MOCA, MocaOptions.LOOPDETECT, 50L);
		QToolPlace p = QNetFixture.place(doc, "P", 1);
		QToolPlace q = QNetFixture.place(doc, "Q", 0);
		QToolTrans go = QNetFixture.trans(doc, "Go", "drc 0");
		QToolTrans back = QNetFixture.trans(doc, "Back", "drc 0");
		QNetFixture.arc(doc, p, go);
		QNetFixture.arc(doc, go, q);
		QNetFixture.arc(doc, q, back);
		QNetFixture.arc(doc, back, p);
		QNetFixture.observe(p.getLogical());
		return List.of(go, back);
	}

	@Test
	void aLoopOfTheNetIsReportedWithItsTransitions() throws Exception {
		QDoc doc = QNetFixture.newNet();
		List<QToolTrans> trans = loop(doc);
		QToolTrans go = trans.get(0), back = trans.get(1);

		CaseAnalysis ca = compute(doc);
		assertTrue(ca.withError());
		String report = Files.readString(ca.getFile(MocaEngineManager.FILE_ERRORS).toPath());
		// The transitions named in the errors file must be exactly Go and Back, compared as sets
		// so that their order in the report does not matter.
		assertEquals(Set.of(go.getLogical(), back.getLogical()), new HashSet<>(QBoxLoopAnalysis.getLoopTransitions(doc, report)));
	}

	@Test
	void theErrorTheEngineMeetsInTheHistoriesIsInTheErrorsAtTheEndOfTheComputation() throws Exception {
		QDoc doc = QNetFixture.newNet();
		loop(doc);
		Application.setAppl(doc.getAppl());
		GRIFMessages errors = new GRIFMessages();
		QCmdComputeMoca cmd = new QCmdComputeMoca(doc, (Window) null);
		cmd.setGRIFMessages(errors);
		// The command is not blocking, so the messages are polled up to 600 times, 50 ms apart
		// (about 30 seconds), until one arrives.
		cmd.firstdo();
		for (int i = 0; i < 600 && errors.isEmpty(); i++)
			Thread.sleep(50);
		assertTrue(errors.getMessages().contains("Loop: ") && errors.getMessages().contains("Go"), errors.getMessages());
	}
}

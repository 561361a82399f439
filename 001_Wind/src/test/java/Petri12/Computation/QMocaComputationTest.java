package Petri12.Computation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.ComputeDriver;
import Computation.ComputeManager;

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

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Monte Carlo computation of a net: the statistics of the histories reach the case of the bank. */
class QMocaComputationTest {

	@BeforeAll
	static void engine() {
		ComputeManager.create().addEngineManager(new QMocaEngineManager());
	}

	private static QMocaCaseAnalysis compute(QDoc doc) {
		QCmdComputeMoca cmd = new QCmdComputeMoca(doc, (Window) null);
		cmd.setBlocking(true);
		cmd.setGRIFMessages(new GRIFMessages());
		cmd.firstdo();
		return (QMocaCaseAnalysis) doc.getResultBank().getDefaultCaseAnalysis(MocaEngineManager.ID);
	}

	/** As the program computes: the command hands its actions to the compute manager, which runs them in its thread. */
	private static QMocaCaseAnalysis computeOnTheManager(QDoc doc) throws InterruptedException {
		ComputeManager cm = ComputeManager.getInstance();
		cm.init(doc.getAppl());
		CountDownLatch end = new CountDownLatch(1);
		List<ComputeDriver.ActionStatus> statuses = new ArrayList<>();
		cm.addComputeListener((action, info) -> {
			statuses.add(info.status);
			if (info.status == ComputeDriver.ActionStatus.FINISHED || info.status == ComputeDriver.ActionStatus.FAILED)
				end.countDown();
		});
		QCmdComputeMoca cmd = new QCmdComputeMoca(doc, (Window) null);
		cmd.setGRIFMessages(new GRIFMessages());
		cmd.firstdo();
		assertTrue(end.await(60, TimeUnit.SECONDS));
		assertEquals(List.of(ComputeDriver.ActionStatus.WAITING, ComputeDriver.ActionStatus.STARTED, ComputeDriver.ActionStatus.FINISHED),
				statuses);
		return (QMocaCaseAnalysis) doc.getResultBank().getDefaultCaseAnalysis(MocaEngineManager.ID);
	}

	@Test
	void meanMarkingOfAPlaceReachesTheCase() throws Exception {
		QDoc doc = QNetFixture.newNet();
		doc.getDocOptions().setProperty(MocaOptions.MOCA, MocaOptions.NBHISTORY, 4000L);
		doc.getDocOptions().setProperty(MocaOptions.MOCA, MocaOptions.TIMES, "at 100");
		QToolPlace up = QNetFixture.place(doc, "Up", 1);
		QToolPlace down = QNetFixture.place(doc, "Down", 0);
		QToolTrans fail = QNetFixture.trans(doc, "Fail", "exp 0.01");
		QNetFixture.arc(doc, up, fail);
		QNetFixture.arc(doc, fail, down);
		QNetFixture.observe(up.getLogical());

		QMocaCaseAnalysis ca = computeOnTheManager(doc);
		assertTrue(ca.isWithResult());
		assertFalse(ca.withError());
		List<CAResult> results = ca.getFullESTableModelByMocaComputeType(null, MocaComputeType.STAT_TYPE3);
		CAResult upResult = results.stream().filter(r -> r.getTarget().getTargetName().equals("Up")).findFirst().orElse(null);
		assertNotNull(upResult);
		@SuppressWarnings("unchecked")
		List<Object> points = (List<Object>) upResult.stream().collect(Collectors.toList());
		MocaCAPointTime last = (MocaCAPointTime) points.get(points.size() - 1);
		assertEquals(100.0, last.getTimeInDouble(), 1e-9);
		// the place stays marked while the exponential delay is not over: exp(-0.01 * 100)
		assertEquals(Math.exp(-1), last.getValue(), 0.03);
	}

	@Test
	void aLoopOfTheNetIsReportedWithItsTransitions() throws Exception {
		QDoc doc = QNetFixture.newNet();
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

		CaseAnalysis ca = compute(doc);
		assertTrue(ca.withError());
		String report = Files.readString(ca.getFile(MocaEngineManager.FILE_ERRORS).toPath());
		assertEquals(Set.of(go.getLogical(), back.getLogical()), new HashSet<>(QBoxLoopAnalysis.getLoopTransitions(doc, report)));
	}
}

/*
 * Builds a risk document by hand, with cause CI feeding barrier node BN1 and then central event
 * ER, both with laws, and computes it with CmdComputeAlbizia. The model written for the engine and
 * the value of ER at 8760 in the results are then read from the default case's files.
 */
package Risk.Doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.BoolFixture;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.AlbiziaEngineManager;

import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;

import Util.Bean.CvtBool;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Risk study of an initiating cause reaching a central event through a barrier, written for the
 * BDD engine (with its layer of protection analysis) and computed.
 */
class DComputeHelperTest {

	private Document _doc;

	/**
	 * The name is set before the logical is added to the manager.
	 */
	private <T extends Logical> T add(T log, String name) {
		log.setProperty(Logical.PROP_NAME, name);
		_doc.getLogicalManager().addLogical(log);
		return log;
	}

	@Test
	void centralEvent() throws Exception {
		_doc = BoolFixture.newDoc(DLogDefineFactory.MNG_TYPE);
		_doc.getDocOptions().setProperty("Aralia", "Probaw", true);
		_doc.getDocOptions().setProperty("Aralia", "Mean", true);
		DLogState cause = add(new DLogState(), "CI");
		BoolFixture.law(cause, 1e-3);
		DLogState event = add(new DLogState(), "ER");
		DLogStateNode causeNode = new DLogStateNode();
		causeNode.setProperty(DLogStateNode.PROP_STATE, FormatLogicals.createUnAttachedFormatLogicals(cause, causeNode));
		add(causeNode, "SN1");
		DLogStateNode eventNode = new DLogStateNode();
		eventNode.setProperty(DLogStateNode.PROP_STATE, FormatLogicals.createUnAttachedFormatLogicals(event, eventNode));
		// Only the event node carries the PROP_CCE flag.
		eventNode.setProperty(DLogStateNode.PROP_CCE, new CvtBool(true));
		add(eventNode, "SN2");
		ELogBarrierLaw barrier = add(new ELogBarrierLaw(), "BL1");
		BoolFixture.law(barrier, 1e-4);
		DLogBarrierNode barrierNode = new DLogBarrierNode();
		barrierNode.setProperty(DLogBarrierNode.PROP_BARRIER_INTERN, FormatLogicals.createUnAttachedFormatLogicals(barrier, barrierNode));
		add(barrierNode, "BN1");
		// Links run from cause node to barrier node, then from barrier node to event node.
		add(new DLogLink(), "L1").setConnect(causeNode, barrierNode);
		add(new DLogLink(), "L2").setConnect(barrierNode, eventNode);
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(_doc, (java.awt.Window) null);
		// Blocking is set before firstdo, and the result files are read right after it returns.
		cmd.setBlocking(true);
		cmd.firstdo();
		CaseAnalysis ca = _doc.getResultBank().getDefaultCaseAnalysis(AlbiziaEngineManager.ID);
		String dag = Files.readString(ca.getFile("Data").toPath());
		assertTrue(dag.contains("ER := (L2);"), dag);
		assertTrue(dag.contains("L2 := ((BN1 & BL1));"), dag);
		String xml = Files.readString(ca.getFile("Result").toPath());
		Matcher m = Pattern.compile("system='ER'>\\s*<pt t='8760.0' v='([^']+)'").matcher(xml);
		assertTrue(m.find(), xml);
		// Both must fail by 8760: (1 - exp(-8.76)), about 0.99984, times (1 - exp(-0.876)), about
		// 0.5836, gives about 0.5835.
		assertEquals((1 - Math.exp(-1e-3 * 8760)) * (1 - Math.exp(-1e-4 * 8760)), Double.parseDouble(m.group(1)), 1e-9);
	}
}

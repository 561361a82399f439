package ETree.Doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.BoolFixture;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.AlbiziaEngineManager;

import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Event tree of an initiating event and one barrier (two sequences: the barrier works or fails),
 * written for the BDD engine and computed.
 */
class ETreeComputeHelperTest {

	private Document _doc;

	private <T extends Logical> T add(T log, String name) {
		log.setProperty(Logical.PROP_NAME, name);
		_doc.getLogicalManager().addLogical(log);
		return log;
	}

	private static double value(String xml, String system) {
		Matcher m = Pattern.compile("system='" + system + "'>\\s*<pt t='8760.0' v='([^']+)'").matcher(xml);
		assertTrue(m.find(), xml);
		return Double.parseDouble(m.group(1));
	}

	@Test
	void sequences() throws Exception {
		_doc = BoolFixture.newDoc(ELogDefineFactory.MNG_TYPE);
		ELogInitEvt init = add(new ELogInitEvt(), "I1");
		BoolFixture.law(init, 1e-3);
		ELogBarrierLaw barrier = add(new ELogBarrierLaw(), "BL1");
		BoolFixture.law(barrier, 1e-4);
		ELogNodeBarrier node = new ELogNodeBarrier();
		node.setProperty(ELogNodeBarrier.PROP_BARRIER, FormatLogicals.createUnAttachedFormatLogicals(barrier, node));
		add(node, "NB1");
		ELogSequence ok = add(new ELogSequence(), "S1");
		ELogSequence ko = add(new ELogSequence(), "S2");
		add(new ELogLink(), "L1").setConnect(init, node);
		ELogLink success = add(new ELogLink(), "L2");
		success.setProperty(ELogLink.PROP_SUCCESS_TYPE, new CvtLong(0));
		success.setConnect(node, ok);
		ELogLink failure = add(new ELogLink(), "L3");
		failure.setProperty(ELogLink.PROP_SUCCESS_TYPE, new CvtLong(1));
		failure.setConnect(node, ko);
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(_doc, (java.awt.Window) null);
		cmd.setBlocking(true);
		cmd.firstdo();
		CaseAnalysis ca = _doc.getResultBank().getDefaultCaseAnalysis(AlbiziaEngineManager.ID);
		String dag = Files.readString(ca.getFile("Data").toPath());
		assertTrue(dag.contains("L2 := (L1 & -NB1);"), dag);
		assertTrue(dag.contains("L3 := (L1 & NB1);"), dag);
		String xml = Files.readString(ca.getFile("Result").toPath());
		double qi = 1 - Math.exp(-1e-3 * 8760);
		double qb = 1 - Math.exp(-1e-4 * 8760);
		assertEquals(qi * (1 - qb), value(xml, "S1"), 1e-9);
		assertEquals(qi * qb, value(xml, "S2"), 1e-9);
	}
}

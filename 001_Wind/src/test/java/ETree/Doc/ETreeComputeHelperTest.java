package ETree.Doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.BoolFixture;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;

import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdCreateLink;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.ToolsMode.ToolsMode;

import Util.Bean.CvtLong;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Event tree drawn with the tools of an event tree page of the program: an initiating event, the
 * column of a barrier with its node, the column of the sequences with two sequences (the barrier
 * works or fails), written for the BDD engine and computed to the frequencies of the sequences.
 */
class ETreeComputeHelperTest {

	private Document _doc;
	private ToolsMode _mode;

	/** A graph made by the tool of the page at (x, y), as a click of the user makes it. */
	private ToolGraph draw(String tool, double x, double y) {
		ToolGraph proto = _mode.getTool(tool);
		proto.setCoord(x, y);
		return proto.create(_doc);
	}

	private static double value(String xml, String type, String system) {
		Matcher m = Pattern.compile("type='" + type + "' system='" + system + "'>\\s*<pt t='100.0' v='([^']+)'").matcher(xml);
		assertTrue(m.find(), xml);
		return Double.parseDouble(m.group(1));
	}

	@Test
	void sequences() throws Exception {
		_doc = BoolFixture.newDoc(ELogDefineFactory.MNG_TYPE);
		_mode = _doc.getAppl().getModes().getCreateMode(ELogDefineFactory.MNG_TYPE, _doc.getCurrentPage().getPageType());
		ToolGraph column = draw("Barrier", 200, 10);
		ToolGraph init = draw("InitEvent", 20, 100);
		ToolGraph node = draw("NodeBarrier", 240, 100);
		draw("SequenceColumn", 400, 10);
		ToolGraph ok = draw("Sequence", 410, 60);
		ToolGraph ko = draw("Sequence", 410, 160);
		// the node made in the column of the barrier acts with it
		ELogBarrierLaw barrier = (ELogBarrierLaw) column.getLogical();
		assertSame(barrier, ((ELogNodeBarrier) node.getLogical()).getBarrierLaw());
		BoolFixture.law(init.getLogical(), 1e-3);
		Law pfd = LawManager.getManager("Aralia").createLaw(ArlLawManager.IDLAW_CST2);
		pfd.setParamValue(ParameterMathTypeArl.PROBA, 0.01);
		barrier.setProperty("Law", pfd);
		new CmdCreateLink(_doc, new EToolLink(), (EToolNode) init, (EToolNode) node).firstdo();
		CmdCreateLink success = new CmdCreateLink(_doc, new EToolLink(), (EToolNode) node, (EToolNode) ok);
		success.firstdo();
		success.getCreatedLog().setProperty(ELogLink.PROP_SUCCESS_TYPE, new CvtLong(0));
		new CmdCreateLink(_doc, new EToolLink(), (EToolNode) node, (EToolNode) ko).firstdo();
		_doc.getDocOptions().setProperty("Aralia", "Times", "at 100");
		_doc.getDocOptions().setProperty("Aralia", "Probaw", true);
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(_doc, (java.awt.Window) null);
		cmd.setBlocking(true);
		cmd.firstdo();
		CaseAnalysis ca = _doc.getResultBank().getDefaultCaseAnalysis(AlbiziaEngineManager.ID);
		String dag = Files.readString(ca.getFile("Data").toPath());
		assertTrue(dag.contains("L2 := (L1 & -NB1);") && dag.contains("L3 := (L1 & NB1);") && dag.contains("NB1 := (BL1);"), dag);
		String xml = Files.readString(ca.getFile("Result").toPath());
		// the frequency of the initiating event, times the barrier working (S1) or failing (S2)
		double w = 1e-3 * Math.exp(-1e-3 * 100);
		assertEquals(w * 0.99, value(xml, "UFI", ok.getLogical().getExport()), 1e-15);
		assertEquals(w * 0.01, value(xml, "UFI", ko.getLogical().getExport()), 1e-15);
	}
}

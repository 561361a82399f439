/*
 * Builds a small reliability network with the drawing commands and gives its nodes exponential
 * laws. A source reaches a target through two middle nodes. The test marks the ends, runs a
 * blocking Albizia computation, and checks both the written model file and the result file. The
 * helpers node and link both use the document held in _doc, so twoPaths assigns it before calling
 * either one.
 */
package Torsalio.Doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.AraliaOptions;
import Bool.BoolFixture;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.DagVariable;
import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;

import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;

import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Reliability network drawn by the commands of the tools: a source reaching a target by two paths,
 * written for the BDD engine (the target is lost when both paths are) and computed; its perfect
 * links are not in the model, even selected.
 */
class RComputeHelperTest {

	/**
	 * Document shared by the helpers; twoPaths creates a fresh one before any drawing.
	 */
	private Document _doc;

	/**
	 * Places an RToolNode on the current page and creates it through CmdCreateGraph. It then
	 * attaches an exponential law with the given rate to the logical that the mediator pairs with
	 * the tool. A rate of 0 gives 1-e^0 = 0 failure probability at every time.
	 */
	private ToolNode node(double x, double y, double lambda) {
		ToolNode tool = new RToolNode();
		tool.setParentDoc(_doc);
		tool.setParentPage(_doc.getCurrentPage());
		tool.setCoord(x, y);
		new CmdCreateGraph(_doc, tool).firstdo();
		Law law = LawManager.getManager("Aralia").createLaw(ArlLawManager.IDLAW_EXP);
		law.setParamValue(ParameterMathTypeArl.LAMBDA, lambda);
		log(tool).setProperty("Law", law);
		return tool;
	}

	/**
	 * Looks up, through the document's mediator, the logical object that stands behind a graphic
	 * tool.
	 */
	private Logical log(Cvt.Graphic.ToolGraph tool) {
		return _doc.getMediator().getLogical(tool);
	}

	/**
	 * Draws a link between two existing nodes and marks it reliable. It returns the link's logical
	 * so the caller can pass it on as a DagVariable target.
	 */
	private Logical link(ToolNode src, ToolNode dst) {
		RToolLink link = new RToolLink();
		link.setParentDoc(_doc);
		link.setParentPage(_doc.getCurrentPage());
		new CmdCreateLink(_doc, link, src, dst).firstdo();
		log(link).setProperty(RLogNode.PROP_RELIABLE, new CvtBool(true));
		return log(link);
	}

	@Test
	void twoPaths() throws Exception {
		_doc = BoolFixture.newDoc(RLogDefineFactory.MNG_TYPE);
		ToolNode src = node(10, 10, 0);
		ToolNode a = node(100, 10, 1e-3);
		ToolNode b = node(100, 100, 2e-3);
		ToolNode tgt = node(200, 10, 0);
		link(src, a);
		link(a, tgt);
		link(src, b);
		// the last link drawn stays selected when the computation options are confirmed
		AraliaOptions.setTargetsSelected(_doc.getDocOptions(), List.of((DagVariable) link(b, tgt)));
		// These two times are the two pt entries that the regular expression below captures.
		_doc.getDocOptions().setProperty("Aralia", "Times", "at 100 1000");
		log(src).setProperty(RLogNode.PROP_SRC, new CvtBool(true));
		log(src).setProperty(RLogNode.PROP_RELIABLE, new CvtBool(true));
		log(tgt).setProperty(RLogNode.PROP_TGT, new CvtBool(true));
		log(tgt).setProperty(RLogNode.PROP_RELIABLE, new CvtBool(true));
		// Blocking mode makes firstdo finish the computation before returning, so the case files
		// can be read right away.
		CmdComputeAlbizia cmd = new CmdComputeAlbizia(_doc, (java.awt.Window) null);
		cmd.setBlocking(true);
		cmd.firstdo();
		CaseAnalysis ca = _doc.getResultBank().getDefaultCaseAnalysis(AlbiziaEngineManager.ID);
		String dag = Files.readString(ca.getFile("Data").toPath());
		// The target must be written as the conjunction of two variables, so it is lost only when
		// both paths are lost.
		assertTrue(dag.contains("NF.N.N4 := (NF.N.N2 & NF.N.N3);"), dag);
		String xml = Files.readString(ca.getFile("Result").toPath());
		// Captures the values at t=100 and t=1000 that follow the system entry of the result file.
		Matcher m = Pattern.compile("system='RZA.root'>\\s*<pt t='100.0' v='([^']+)'/>\\s*<pt t='1000.0' v='([^']+)'").matcher(xml);
		assertTrue(m.find(), xml);
		// At t=100 the path failures are 1-e^-0.1 ≈ 0.0951626 and 1-e^-0.2 ≈ 0.1812692, and their
		// product is ≈ 0.0172500. At t=1000 they are 0.6321206 and 0.8646647, giving ≈ 0.5465723.
		assertEquals(0.0172500, Double.parseDouble(m.group(1)), 1e-7);
		assertEquals(0.5465723, Double.parseDouble(m.group(2)), 1e-7);
	}
}

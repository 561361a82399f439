package Tree.Doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bool.BoolFixture;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.ComputationTarget;
import Bool.Doc.GateType;

import Computation.ComputeManager;

import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Tree.Cmd.TCmdOrganisePage;

import Util.Bean.CvtLong;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Fault tree drawn by the commands of the tools (a gate over three events), written for the BDD
 * engine by the type of the gate, and laid out from top to bottom.
 */
class TComputeHelperTest {

	/** A fault tree. */
	public static class TreeDoc extends Document {
		@Override
		protected DataManager createLogicalManager(Document doc) {
			return new TreeManager(doc);
		}

		@Override
		public String getExtNameDoc() {
			return "aral";
		}
	}

	private Document _doc;
	private ToolNode _top;
	private ToolNode[] _events;

	private ToolNode node(ToolNode tool, double x, double y) {
		tool.setParentDoc(_doc);
		tool.setParentPage(_doc.getCurrentPage());
		tool.setCoord(x, y);
		new CmdCreateGraph(_doc, tool).firstdo();
		return tool;
	}

	@BeforeEach
	void draw() {
		_doc = new BoolFixture.TestAppl().newDoc(TreeDoc.class);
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

	private String dag() throws Exception {
		TComputeHelper helper = (TComputeHelper) _doc.getLogicalManager().getComputeHelper();
		_doc.getLogicalManager().resetFlagBinLogicals(4L, _doc.getLogicalManager().getTypesLogical());
		helper.flagDAGChildren(4L, true, ComputationTarget.TARGET_ROOT, _doc.getDocOptions());
		StringBuilder sb = new StringBuilder();
		helper.printDag(ComputeManager.getEngine(AlbiziaEngineManager.ID), _doc.getDocOptions(), sb, sb, true);
		return sb.toString();
	}

	@Test
	void gatesWritten() throws Exception {
		Logical gate = _doc.getMediator().getLogical(_top);
		String name = gate.getExport();
		gate.setProperty(LogGate.PROP_TYPE, GateType.OR);
		assertTrue(dag().contains(name + " := (E1 | E2 | E3);"), dag());
		gate.setProperty(LogGate.PROP_TYPE, GateType.KOFN);
		gate.setProperty(LogGate.PROP_K, new CvtLong(2));
		assertTrue(dag().contains(name + " := @(2, [E1, E2, E3]);"), dag());
	}

	@Test
	void pageOrganised() {
		TCmdOrganisePage cmd = new TCmdOrganisePage(_doc);
		cmd.firstdo();
		for (ToolNode evt : _events) {
			assertTrue(evt.getAlignBounds().getMinY() > _top.getAlignBounds().getMaxY(), "events under their gate");
		}
		assertEquals(_events[1].getAlignBounds().getCenterX(), _top.getAlignBounds().getCenterX(), 1.0);
	}
}

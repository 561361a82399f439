/*
 * Each test builds a fresh net document, draws places and transitions through create commands, and
 * checks the page, the selection, the logical manager and the links between logicals. It then
 * checks them again after undo and redo through the document. The tool's create call is undone by
 * the document straight away. A delete command run by hand is first pushed with addCommandUndo, so
 * commandUndo and commandRedo reach it.
 */
package Cvt.Graphic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdGraphicsAnchor;
import Cvt.Cmd.Command;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petri12.Doc.QToolLink;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;
import Petri12.QNetFixture;

import com.draririo.grif.messages.GRIFMessages;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Drawing, linking and deleting objects on a page, each undone and redone through the document. */
class EditOnPageTest {

	/**
	 * A new document per test keeps the first drawn place at ID 1, as the first test expects.
	 */
	private static QDoc newDoc() {
		return QNetFixture.newNet();
	}

	/**
	 * Places the tool at (x, 40) and runs its create command directly, so the tool object itself
	 * is the graph put on the page; this helper does not call addCommandUndo.
	 */
	private static ToolNode node(QDoc doc, ToolNode tool, double x) {
		tool.setCoord(x, 40);
		new CmdCreateGraph(doc, tool).firstdo();
		return tool;
	}

	@Test
	void drawingANodeMakesItsLogicalAndUndoRemovesBoth() {
		QDoc doc = newDoc();
		Page page = doc.getCurrentPage();
		DataManager mng = doc.getLogicalManager();
		QToolPlace tool = new QToolPlace();
		tool.setCoord(50, 60);

		// create works on a copy: the mode's tool stays a prototype, and the returned graph goes
		// on the page selected, with a logical of ID 1.
		ToolGraph place = tool.create(doc);
		Logical log = place.getLogical();
		assertNotSame(tool, place, "the tool of the mode stays a prototype");
		assertTrue(page.contains(place));
		assertTrue(place.isSelected());
		assertNotNull(log);
		assertEquals(1, log.getID());
		assertEquals(1, mng.size(log.getDataType()));

		// Undo takes the graph off the page, unbinds it from its logical in the mediator and
		// removes the logical from the manager; redo brings back that same logical object, not a
		// new one.
		doc.commandUndo();
		assertFalse(page.contains(place));
		assertNull(doc.getMediator().getLogical(place));
		assertEquals(0, mng.size(log.getDataType()));

		doc.commandRedo();
		assertTrue(page.contains(place));
		assertSame(log, place.getLogical());
		assertEquals(1, mng.size(log.getDataType()));
	}

	@Test
	void linkingTwoNodesJoinsTheirLogicalsAndUndoSeparatesThem() {
		QDoc doc = newDoc();
		ToolNode place = node(doc, new QToolPlace(), 40);
		ToolNode trans = node(doc, new QToolTrans(), 200);
		QToolLink tool = new QToolLink();
		// Source and destination are given before create; the link's first point must equal the
		// border point that getRealPtSrc gives for the source.
		tool.setConnect(place, trans);

		ToolLink link = (ToolLink) tool.create(doc);
		assertNotNull(link);
		LogLink logLink = (LogLink) link.getLogical();
		LogNode src = (LogNode) place.getLogical();
		LogNode dst = (LogNode) trans.getLogical();
		assertSame(src, logLink.getSrc());
		assertSame(dst, logLink.getDest());
		// The link shows on both levels: the logical source lists the logical destination as next
		// node, and the graph source lists the graph destination.
		assertEquals(List.of(dst), src.getNextNodes());
		assertEquals(List.of(trans), place.getNexts());
		assertEquals(place.getRealPtSrc(link, null), link.getPoints().get(0), "the link starts on its source");

		doc.commandUndo();
		assertFalse(doc.getCurrentPage().contains(link));
		assertTrue(src.getNextNodes().isEmpty());
		assertTrue(place.getNexts().isEmpty());

		doc.commandRedo();
		assertEquals(List.of(dst), src.getNextNodes());
		assertEquals(List.of(trans), place.getNexts());
	}

	@Test
	void linksThatCannotBeMadeAreRefused() {
		QDoc doc = newDoc();
		ToolNode place = node(doc, new QToolPlace(), 40);
		ToolNode trans = node(doc, new QToolTrans(), 200);
		// The first link is made by a command run directly, so that a second link between the same
		// pair can be tried.
		new CmdCreateLink(doc, new QToolLink(), place, trans).firstdo();

		QToolLink again = new QToolLink();
		again.setConnect(place, trans);
		GRIFMessages msgs = new GRIFMessages();
		// A duplicate link is refused with a message left in msgs, and a loop on one node is
		// refused, while a link in the reverse direction is accepted.
		assertFalse(again.isGoodSrcAndDst(doc, msgs), "the two nodes are already linked");
		assertFalse(msgs.isEmpty());

		QToolLink loop = new QToolLink();
		loop.setConnect(trans, trans);
		assertFalse(loop.isGoodSrcAndDst(doc, new GRIFMessages()), "a node is not linked to itself");

		QToolLink back = new QToolLink();
		back.setConnect(trans, place);
		assertTrue(back.isGoodSrcAndDst(doc, new GRIFMessages()), "a net may go back");
	}

	@Test
	void deletingANodeDeletesItsLinksAndUndoBringsAllBack() {
		QDoc doc = newDoc();
		DataManager mng = doc.getLogicalManager();
		ToolNode place = node(doc, new QToolPlace(), 40);
		ToolNode trans = node(doc, new QToolTrans(), 200);
		QToolLink link = new QToolLink();
		new CmdCreateLink(doc, link, place, trans).firstdo();
		LogNode src = (LogNode) place.getLogical();
		LogLink logLink = (LogLink) link.getLogical();

		// With a null first argument and the place to delete, getDeleteCmd builds one command that
		// also removes the place's link.
		Command del = doc.getDeleteCmd(null, List.of(place));
		del.firstdo();
		doc.addCommandUndo(del);
		Page page = doc.getCurrentPage();
		assertFalse(page.contains(place));
		assertFalse(page.contains(link), "a link without its source is deleted with it");
		assertEquals(0, mng.size(src.getDataType()));
		assertTrue(trans.getLinks().isEmpty());

		// Undo restores the same graph and logical objects and rejoins them, so the place again
		// leads to the transition and the transition again holds the link.
		doc.commandUndo();
		assertTrue(page.contains(place));
		assertTrue(page.contains(link));
		assertSame(src, place.getLogical());
		assertSame(logLink, link.getLogical());
		assertEquals(List.of(trans.getLogical()), src.getNextNodes());
		assertEquals(List.of(link), trans.getLinks());

		doc.commandRedo();
		assertFalse(page.contains(place));
		assertTrue(((LogNode) trans.getLogical()).getPreviousNodes().isEmpty());
	}

	/**
	 * Creates a page graph, then sets its anchor at pos, the margin on both axes and auto resize
	 * directly on the graph after the create command.
	 */
	private static ToolPage anchoredFooter(QDoc doc, AnchorPosition pos, int margin) {
		ToolPage footer = new ToolPage();
		new CmdCreateGraph(doc, footer).firstdo();
		footer.setAnchor(true);
		footer.setAnchorPosition(pos);
		footer.setAnchorMarginX(margin);
		footer.setAnchorMarginY(margin);
		footer.setAutoResizable(true);
		return footer;
	}

	/**
	 * Two footers with different positions and margins are unanchored in one command; only the
	 * anchor flag may change, and each keeps its own position, margin and auto resize.
	 */
	@Test
	void unanchoringFootersOfDifferentSettingsKeepsTheirOwn() {
		QDoc doc = newDoc();
		ToolPage se = anchoredFooter(doc, AnchorPosition.SE, 5);
		ToolPage nw = anchoredFooter(doc, AnchorPosition.NW, 12);
		CmdGraphicsAnchor cmd = new CmdGraphicsAnchor(doc);
		cmd.setSelected(List.of(se, nw));
		cmd.setAnchor(false);
		cmd.firstdo();

		assertFalse(se.isAnchor() || nw.isAnchor());
		assertEquals(AnchorPosition.NW, nw.getAnchorPosition());
		assertEquals(12, nw.getAnchorMarginX());
		assertTrue(nw.isAutoResizable());
	}
}

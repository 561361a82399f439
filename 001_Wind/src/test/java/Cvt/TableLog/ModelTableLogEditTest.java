/*
 * Each test makes a net with places drawn by commands, then edits them through a table model of
 * the places, a removal command or a sorted list model. It checks the logical, the undo and redo
 * through the document, and the rows shown.
 */
package Cvt.TableLog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.Remove.CmdRemoveDetails;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogBasic;

import Petri12.Doc.QToolPlace;
import Petri12.QDoc;
import Petri12.QNetFixture;

import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** Editing and removing logicals in the table of their type, then undoing it. */
class ModelTableLogEditTest {

	private static QDoc newDoc() {
		return QNetFixture.newNet();
	}

	/**
	 * Each new place goes 80 below the last, by the count of logicals of type 3 already in the
	 * manager; the helper returns the place's logical.
	 */
	private static Logical place(QDoc doc) {
		QToolPlace tool = new QToolPlace();
		tool.setCoord(40, 40 + 80 * doc.getLogicalManager().size(3));
		new CmdCreateGraph(doc, tool).firstdo();
		return tool.getLogical();
	}

	/** The table of the places: ID, name, automatic name, description. */
	private static ModelTableLogWithDelegates table(QDoc doc) {
		// The table shows logicals of data type 3, and its only delegate supplies the basic
		// columns.
		ModelTableLogWithDelegates model = new ModelTableLogWithDelegates(null, 3) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void addDelegates() {
				addDelegate(new ModelTableLogBasic(this));
			}
		};
		model.changeDoc(doc);
		return model;
	}

	@Test
	void aNameTypedInTheTableIsRecordedAndUndone() {
		QDoc doc = newDoc();
		Logical log = place(doc);
		ModelTableLogWithDelegates model = table(doc);
		int row = model.indexOf(log);
		int col = model.getColumnIdxForProp("Name");

		// setValueAt records an undoable change, and the new name shows both in the logical and in
		// the table.
		model.setValueAt("Stock", row, col);
		assertEquals("Stock", log.getProperty("Name"));
		assertEquals("Stock", model.getValueAt(row, col));

		doc.commandUndo();
		// Undo brings back P1, the automatic name of the first place.
		assertEquals("P1", log.getExport());
		doc.commandRedo();
		assertEquals("Stock", log.getExport());
	}

	@Test
	void anIDAlreadyUsedIsExchanged() {
		QDoc doc = newDoc();
		Logical first = place(doc);
		Logical second = place(doc);
		ModelTableLogWithDelegates model = table(doc);

		// Setting ID 1, already held by first, onto second swaps the two IDs in one step that a
		// single undo reverses.
		model.setValueAt(1L, model.indexOf(second), model.getColumnIdxForProp("ID"));
		assertEquals(1, second.getID());
		assertEquals(2, first.getID(), "the place holding the ID takes the old one");

		doc.commandUndo();
		assertEquals(1, first.getID());
		assertEquals(2, second.getID());
	}

	@Test
	void removingFromTheTableTakesTheGraphAwayAndUndoBringsItBack() {
		QDoc doc = newDoc();
		Logical log = place(doc);
		ToolGraph tg = doc.getMediator().getGraph(log);
		CmdRemoveDetails cmd = new CmdRemoveDetails(doc, log);
		// setWithDetails(false) is set before firstdo; the command is then pushed with
		// addCommandUndo so commandUndo reaches it.
		cmd.setWithDetails(false);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
		assertFalse(doc.getCurrentPage().contains(tg));
		assertEquals(0, doc.getLogicalManager().size(3));

		doc.commandUndo();
		assertTrue(doc.getCurrentPage().contains(tg));
		assertSame(log, doc.getMediator().getLogical(tg));
	}

	@Test
	void aSortedTableShowsTheLogsSetThenAdded() {
		QDoc doc = newDoc();
		Logical first = place(doc);
		Logical second = place(doc);
		ModelTableLogList model = new ModelTableLogList();
		model.init(List.of("Name"), List.of("Name"));
		JTable table = new JTable(model);
		table.setAutoCreateRowSorter(true);
		// The sort on column 0 is set before any row exists; with first already listed, adding
		// (first, second) gives 2 rows, not 3, and P2 sorts last.
		table.getRowSorter().toggleSortOrder(0);

		model.setLogicals(List.of(first));
		assertEquals(1, table.getRowCount());
		model.addLogicals(List.of(first, second));
		assertEquals(2, table.getRowCount());
		assertEquals("P2", table.getValueAt(1, 0));
	}
}

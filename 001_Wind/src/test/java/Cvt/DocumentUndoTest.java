/*
 * Exercises a document's undo and redo lists with commands that add constants. addCst runs a
 * CmdLogDataAdd with firstdo, then records it with addCommandUndo. The tests expect undo to remove
 * the constant and detach it from the document, and redo to restore the same object. They also
 * expect a new recording to drop what can be redone, the history to keep 20 commands, a
 * non-undoable command to empty it, and short-circuited commands to be gathered into a CmdArray
 * and undone as one.
 */
package Cvt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogVar;

import Petri12.QDoc;

import Util.Bean.CvtLong;

import org.junit.jupiter.api.Test;

/** The undo / redo lists of a document. */
class DocumentUndoTest {

	private static CmdLogDataAdd addCst(Document doc, String name, long id) {
		DataManager mng = doc.getLogicalManager();
		LogVar cst = mng.createVar(name, 1.0, CvtDomain.FLOAT, null, true);
		cst.setProperty("ID", new CvtLong(id));
		CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, cst);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
		return cmd;
	}

	@Test
	void undoThenRedoOfARecordedCommand() {
		QDoc doc = DocumentFileTest.newDoc();
		CmdLogDataAdd cmd = addCst(doc, "A", 1);
		assertTrue(doc.isCommandUndoPossible());

		doc.commandUndo();
		assertNull(doc.getLogicalManager().findByName(101, "A"));
		// After undo, the created constant belongs to no document.
		assertNull(cmd.getCreatedLog().getDoc());
		assertTrue(doc.isCommandRedoPossible());

		doc.commandRedo();
		assertSame(cmd.getCreatedLog(), doc.getLogicalManager().findByName(101, "A"));
		assertSame(doc, cmd.getCreatedLog().getDoc());
		assertFalse(doc.isCommandRedoPossible());
	}

	@Test
	void listsFollowTheRulesOfRecording() {
		QDoc doc = DocumentFileTest.newDoc();
		addCst(doc, "A", 1);
		doc.commandUndo();
		addCst(doc, "B", 2);
		assertFalse(doc.isCommandRedoPossible(), "a new command drops the undone ones");

		// An anonymous subclass reports no effect; recording it leaves the list holding only the
		// command that added B.
		CmdLogDataAdd none = new CmdLogDataAdd(doc, doc.getLogicalManager(), doc.getLogicalManager().findByName(101, "B")) {
			@Override
			public boolean noEffect() {
				return true;
			}
		};
		doc.addCommandUndo(none);
		assertEquals(1, doc.getUndoCommands().size(), "a command without effect is not recorded");

		// 30 more commands after B make 31 recorded, and only 20 are kept.
		for (int i = 0; i < 30; i++) {
			addCst(doc, "C" + i, 10 + i);
		}
		assertEquals(20, doc.getUndoCommands().size(), "the history is limited");

		// A command whose isUndoable returns false; its empty bodies do nothing.
		doc.addCommandUndo(new Command(doc) {
			@Override
			public void firstdo() {
			}

			@Override
			public void undo() {
			}

			@Override
			public void redo() {
			}

			@Override
			public boolean isUndoable() {
				return false;
			}
		});
		assertFalse(doc.isCommandUndoPossible(), "a command that cannot be undone empties the history");
	}

	@Test
	void commandsAreGatheredWhileShortCircuited() {
		QDoc doc = DocumentFileTest.newDoc();
		Cvt.Cmd.CmdArray gathered = new Cvt.Cmd.CmdArray(doc);
		// Between begin and stop, recorded commands go into gathered instead of the undo list,
		// which stays empty.
		doc.beginCmdShortCircuit(gathered);
		addCst(doc, "A", 1);
		addCst(doc, "B", 2);
		assertSame(gathered, doc.stopCmdShortCicuit());
		assertFalse(doc.isCommandUndoPossible());
		// Recorded as a single entry, so one undo removes both A and B.
		doc.addCommandUndo(gathered);
		doc.commandUndo();
		assertNull(doc.getLogicalManager().findByName(101, "A"));
		assertNull(doc.getLogicalManager().findByName(101, "B"));
	}
}

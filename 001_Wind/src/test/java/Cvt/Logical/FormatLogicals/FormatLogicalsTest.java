/*
 * Variables are added to a net's logical manager, and formulas refer to them by index into a list,
 * {@0} being the first. The checks cover the text shown, which follows renames, and the parent
 * users set by attachs and cleared by detachs. They also cover the correctness check once a
 * referenced variable has left the manager.
 */
package Cvt.Logical.FormatLogicals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogVar;

import Petri12.QDoc;
import Petri12.QNetFixture;

import Util.Bean.CvtLong;

import com.draririo.grif.messages.GRIFMessages;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Formulas referring to logicals: their text, their users, their detached references. */
class FormatLogicalsTest {

	private static QDoc newDoc() {
		return QNetFixture.newNet();
	}

	/**
	 * Creates a float variable of value 2.0, sets its ID property and adds it to the manager; the
	 * tests give a constant and a variable the same ID 1.
	 */
	private static LogVar add(DataManager mng, String name, long id, boolean cst) {
		LogVar var = mng.createVar(name, 2.0, CvtDomain.FLOAT, null, cst);
		var.setProperty("ID", new CvtLong(id));
		mng.addLogical(var);
		return var;
	}

	@Test
	void textFollowsTheNamesAndUsersFollowAttachment() {
		QDoc doc = newDoc();
		DataManager mng = doc.getLogicalManager();
		LogVar a = add(mng, "A", 1, true);
		LogVar b = add(mng, "B", 2, true);
		LogVar v = add(mng, "V", 1, false);
		FormatLogicals list = FormatLogicals.createUnAttachedFormatLogicals(List.of(a, b), v);
		assertEquals("A, B", list.getFormatedText());
		// With list (a, b) this reads A+B*A; after a is renamed Alpha it reads Alpha+B*Alpha, so
		// names are looked up each time the text is asked for.
		FormatLogicals fl = new FormatLogicals("{@0}+{@1}*{@0}", List.of(a, b));
		fl.setParent(v);
		v.setProperty("Init", fl);

		a.setProperty("Name", "Alpha");
		assertEquals("Alpha+B*Alpha", fl.getFormatedText());

		fl.attachs();
		assertTrue(a.getParentUsers().contains(v));
		assertTrue(b.hasParentUser(v, "Init"));
		fl.detachs();
		assertFalse(a.getParentUsers().contains(v));
	}

	@Test
	void formulaReferringToARemovedLogicalIsNotCorrect() {
		QDoc doc = newDoc();
		DataManager mng = doc.getLogicalManager();
		LogVar a = add(mng, "A", 1, true);
		LogVar v = add(mng, "V", 1, false);
		FormatLogicals fl = new FormatLogicals("{@0}*3", List.of(a));
		fl.setParent(v);
		assertFalse(fl.withDetach());
		assertTrue(FormatLogicals.isCorrect(v, new GRIFMessages(), null, fl, "Init", false, false));

		// Undoing a fresh add command on a takes it out of the manager, which leaves the formula
		// with a detached reference.
		new CmdLogDataAdd(doc, mng, a).undo();
		assertTrue(fl.withDetach());
		GRIFMessages msgs = new GRIFMessages();
		assertFalse(FormatLogicals.isCorrect(v, msgs, null, fl, "Init", false, false));
		assertTrue(msgs.containsErrors());

		GRIFMessages empty = new GRIFMessages();
		// An empty formula is refused unless the sixth argument is true.
		assertFalse(FormatLogicals.isCorrect(v, empty, null, new FormatLogicals(""), "Init", false, false));
		assertTrue(FormatLogicals.isCorrect(v, empty, null, new FormatLogicals(""), "Init", true, false));
	}
}

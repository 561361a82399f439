/*
 * Registers a profile table, binds a variable to it with CmdCreateProfilGroup, then runs a
 * simulation up to given times and reads the variable. profile stores the cells row by row with a
 * column count, and follow creates the variable Speed and applies the command. Both run before
 * QNetFixture.start.
 */
package Petri12.Cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri.Simul.PSimulator;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogVar;
import Petri12.QDoc;
import Petri12.QNetFixture;
import Petri12.Utils.ExportUtils;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A variable made to follow a profile takes the value of each row from its time on, during a simulation. */
class CmdCreateProfilGroupTest {

	@AfterEach
	void release() {
		QNetFixture.release();
	}

	/**
	 * Cells are given row-major: with cols 2, the cells "0", "1", "10", "5" make rows (0, 1) and
	 * (10, 5).
	 */
	private static QLogTabProfils profile(QDoc doc, ProfilsType type, long cols, String... cells) {
		QLogTabProfils prof = new QLogTabProfils(type);
		prof.setProperty("Name", "Wind");
		prof.setProperty("colcount", new CvtLong(cols));
		List<FormatLogicals> args = new ArrayList<>();
		for (String c : cells)
			args.add(new FormatLogicals(c));
		prof.setProperty("Args", args);
		ExportUtils.addToManager(doc.getLogicalManager(), prof);
		return prof;
	}

	private static QLogVar follow(QDoc doc, QLogTabProfils prof) {
		QLogVar var = new QLogVar("Speed", 0);
		ExportUtils.addToManager(doc.getLogicalManager(), var);
		CmdCreateProfilGroup cmd = new CmdCreateProfilGroup(doc);
		cmd.setProfil(prof);
		cmd.setLogical(var);
		cmd.firstdo();
		// noEffect returning false shows that the command changed the document.
		assertFalse(cmd.noEffect());
		return var;
	}

	@Test
	void timeValueProfile() throws Exception {
		QDoc doc = QNetFixture.newNet();
		QLogVar var = follow(doc, profile(doc, ProfilsType.TIME_VALUE, 2, "0", "1", "10", "5", "20", "2"));
		PSimulator sim = QNetFixture.start(doc);
		// Rows are (0, 1), (10, 5) and (20, 2): at 15 the row of time 10 holds, giving value 5;
		// from 20 on the last row holds, giving value 2.
		QNetFixture.goUntil(sim, 15);
		assertEquals(5.0, var.getValue(), 1e-9);
		QNetFixture.goUntil(sim, 100);
		assertEquals(2.0, var.getValue(), 1e-9);
	}

	@Test
	void loopProfileGoesBackToItsFirstPhase() throws Exception {
		QDoc doc = QNetFixture.newNet();
		// phases: 10 h at 3 then phase 2; 5 h at 7 then phase 1
		QLogVar var = follow(doc, profile(doc, ProfilsType.TIME_VALUE_LOOP, 3, "10", "3", "2", "5", "7", "1"));
		PSimulator sim = QNetFixture.start(doc);
		// At 12, phase 2 has run since 10, so the value is 7. Phase 2 lasts 5 hours, so at 17
		// phase 1 is back since 15 with value 3, and at 26 phase 2 has run again since 25 with
		// value 7.
		QNetFixture.goUntil(sim, 12);
		assertEquals(7.0, var.getValue(), 1e-9);
		QNetFixture.goUntil(sim, 17);
		assertEquals(3.0, var.getValue(), 1e-9);
		QNetFixture.goUntil(sim, 26);
		assertEquals(7.0, var.getValue(), 1e-9);
	}
}

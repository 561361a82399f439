/*
 * Builds wind-farm documents with WindFixture and WindFarmFixture, runs commands on them and
 * checks their data and view. It covers a table definition with an unreadable cell, a profile
 * group on the wind page, a cable's upstream turbine changed through a link command, and an
 * overview of the selection opened from the context menu. Commands that touch graphics or the view
 * run on the event thread through WindFixture.onEdt.
 */
package Wind.Doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.MiniMap.CvtWithTargetMinimap;

import Petri12.Cmd.CmdCreateProfilGroup;
import Petri12.Cmd.QCmdTabDefine;
import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogVar;

import Util.Bean.CvtLong;

import Wind.Cmd.CmdLogModifierFLLink;
import Wind.Log.Cable.WLogCable;
import Wind.WAppl;
import Wind.WindFarmFixture;
import Wind.WindFixture;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Data of a wind farm made from its tables and its view: tables, profiles, targeted overviews. */
@ExtendWith(WindFixture.class)
class WDocDataTest {

	/**
	 * Makes one FormatLogicals per text, in the given order, for table cells and profile
	 * arguments.
	 */
	private static List<FormatLogicals> cells(String... texts) {
		return List.of(texts).stream().map(FormatLogicals::new).toList();
	}

	@Test
	void aTableWithACellThatCanNotBeEvaluatedIsRefused() {
		WDoc doc = WindFixture.newDoc();
		QLogTab table = new QLogTab();
		table.setProperty("Name", "T");
		table.setProperty("colcount", new CvtLong(1));
		// The table is added to the document before it is defined.
		new CmdLogDataAdd(doc, doc.getLogicalManager(), table).firstdo();
		QCmdTabDefine refused = new QCmdTabDefine(doc, table, cells("1", "abc"));
		// "abc" cannot be evaluated, so the whole definition fails, and not even the readable 1 is
		// kept.
		refused.firstdo();
		assertTrue(refused.isFailed());
		assertTrue(table.getArgs().isEmpty());
		QCmdTabDefine accepted = new QCmdTabDefine(doc, table, cells("1", "2.5"));
		accepted.firstdo();
		assertFalse(accepted.isFailed());
		assertEquals("[1, 2.5]", table.getArgs().toString());
	}

	@Test
	void aProfileMakesNoPetriGroupOnTheWindPage() {
		WDoc doc = WindFixture.openDoc();
		WindFarmFixture.build(doc);
		int graphs = doc.getCurrentPage().size();
		QLogTabProfils profile = new QLogTabProfils(ProfilsType.TIME_VALUE);
		profile.setProperty("colcount", new CvtLong(2));
		// Two columns for the four arguments of the time-value profile.
		profile.setProperty("Args", cells("0", "5", "10", "6"));
		CmdCreateProfilGroup group = new CmdCreateProfilGroup(doc);
		group.setProfil(profile);
		group.setLogical(new QLogVar("Speed", 0));
		WindFixture.onEdt(group::firstdo);
		// On the wind page the command has no effect, and the page keeps its number of graphics.
		assertTrue(group.noEffect());
		assertEquals(graphs, doc.getCurrentPage().size());
	}

	@Test
	void aCableMovedToAnotherUpstreamTurbineLeavesNoCableOnTheFormerOne() {
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture farm = WindFarmFixture.build(doc);
		// The cable whose source is the first turbine.
		WLogCable cable = doc.getLogicalManager().stream(WLogCable.class, 607).filter(c -> c.getSrc() == farm.wtg1).findFirst()
				.orElseThrow();
		// as the cable table sets the upstream of a row
		WindFixture.onEdt(() -> new CmdLogModifierFLLink(doc, cable, "upstream", new FormatLogicals(farm.wtg2.getExport())).firstdo());
		// The source moves to wtg2, and the first turbine's node is left with no link.
		assertEquals(farm.wtg2, cable.getSrc());
		ToolNode w1 = (ToolNode) doc.getMediator().getGraph(farm.wtg1);
		assertEquals(0, w1.getLinks().size());
	}

	@Test
	void theContextMenuAddsAnOverviewOfTheSelectionKeptInTheDocument() {
		WAppl appl = WindFixture.getAppl();
		WDoc doc = WindFixture.openDoc();
		WindFarmFixture farm = WindFarmFixture.build(doc);
		WindFixture.onEdt(() -> {
			ToolGraph oss = doc.getGraphicManager().getMediator().getGraph(farm.ofss);
			doc.getGraphicManager().setSelected(oss, true);
			// A right-button release on the view asks for the context menu of the selected ofss
			// graphic.
			MouseEvent e = new MouseEvent(appl.getView(), MouseEvent.MOUSE_RELEASED, 0, 0, 10, 10, 1, true, MouseEvent.BUTTON3);
			// The first item of that menu is taken as the overview action.
			JMenuItem item = (JMenuItem) appl.getContextualActionManager().getPopupMenu(List.of(oss), e).getComponent(0);
			item.doClick();
			// The selection is kept in the document as the targets of overview 1, and that
			// overview's window is shown.
			assertEquals(List.of(oss), CvtWithTargetMinimap.getSelectedTools(doc, 1));
			assertTrue(appl.getMinimap(1).isVisible());
		});
	}
}

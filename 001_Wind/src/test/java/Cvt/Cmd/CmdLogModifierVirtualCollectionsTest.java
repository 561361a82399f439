/*
 * Tests that a clone of CmdLogModifierVirtualCollections, retargeted with setLogical, gives a
 * second table its own column-name list. The tab helper registers both tables in the document's
 * logical manager. The command sets colnames on the first table and its clone sets it on the
 * second. The first entry of each list must name its own table as parent, so applying the clone
 * does not re-parent the first table's entry.
 */
package Cvt.Cmd;

import static org.junit.jupiter.api.Assertions.assertSame;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.QLogTab;
import Petri12.QDoc;
import Petri12.QNetFixture;
import Petri12.Utils.ExportUtils;

import java.util.List;

import org.junit.jupiter.api.Test;

/** A new list given to a list property of a logical, the same change applied again to another logical. */
class CmdLogModifierVirtualCollectionsTest {

	private static QLogTab tab(QDoc doc, String name) {
		QLogTab tab = new QLogTab();
		tab.setProperty("Name", name);
		ExportUtils.addToManager(doc.getLogicalManager(), tab);
		return tab;
	}

	@Test
	void theCloneAppliedToAnotherTableLeavesTheColumnNamesOfTheFirst() {
		QDoc doc = QNetFixture.newNet();
		QLogTab first = tab(doc, "T1"), second = tab(doc, "T2");
		CmdLogModifierVirtualCollections cmd = new CmdLogModifierVirtualCollections(doc, first, "colnames", List.of(new FormatLogicals("Speed")));
		cmd.firstdo();
		// The clone is taken after firstdo has already run on the first table.
		CmdLogModifierVirtualCollections again = cmd.clone();
		again.setLogical(second);
		again.firstdo();
		assertSame(first, first.getLstProperty("colnames", FormatLogicals.class).get(0).getParent());
		assertSame(second, second.getLstProperty("colnames", FormatLogicals.class).get(0).getParent());
	}
}

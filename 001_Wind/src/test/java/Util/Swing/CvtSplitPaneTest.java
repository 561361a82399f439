/*
 * Checks that collapsing a CvtSplitPane hides its right component and that expanding it puts the
 * divider back at 120.
 */
package Util.Swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.junit.jupiter.api.Test;

class CvtSplitPaneTest {

	@Test
	void collapsingHidesTheRightSideAndExpandingPutsTheDividerBack() {
		JPanel right = new JPanel();
		CvtSplitPane split = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(), right);
		split.setDividerLocation(120);
		split.setExpanded(false);
		assertFalse(split.isExpanded());
		assertFalse(right.isVisible());
		// A second collapse must leave the saved divider location at 120.
		split.setExpanded(false);
		split.setExpanded(true);
		assertTrue(split.isExpanded());
		assertEquals(120, split.getDividerLocation());
	}
}

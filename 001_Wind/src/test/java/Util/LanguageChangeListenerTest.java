/*
 * Checks that refreshUI reaches a label nested in plain panels and in a tabbed pane's tab.
 */
package Util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JLabel;
import javax.swing.JPanel;

import Util.Swing.CvtJTabbedPane;

import org.junit.jupiter.api.Test;

class LanguageChangeListenerTest {

	/**
	 * Panel adds no body, so it runs the interface's default refreshUI.
	 */
	static class Panel extends JPanel implements LanguageChangeListener {
	}

	/**
	 * Sets a fixed text so the test can see that the refresh reached it.
	 */
	static class Label extends JLabel implements LanguageChangeListener {
		@Override
		public void refreshUI() {
			setText("translated");
		}
	}

	@Test
	void aPanelHandsTheChangeOnToItsChildren() {
		Panel outer = new Panel();
		Panel inner = new Panel();
		Label label = new Label();
		inner.add(label);
		outer.add(inner);
		outer.refreshUI();
		assertEquals("translated", label.getText());
	}

	@Test
	void aTabbedPaneHandsTheChangeOnToItsTabs() {
		Panel tab = new Panel();
		Label label = new Label();
		tab.add(label);
		CvtJTabbedPane tabs = new CvtJTabbedPane();
		tabs.addTab("plain title", tab);
		// The tab title is plain text, and the refresh still reaches the tab's content.
		tabs.refreshUI();
		assertEquals("translated", label.getText());
	}
}

/*
 * Checks that with GRIF.TU set, CvtOptionPane's dialogs show nothing and return a set answer: YES
 * by default, or the number stored in OptionPane.RESULT_OPTION.
 */
package Util.Swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CvtOptionPaneTest {

	@BeforeEach
	void testMode() {
		System.setProperty("GRIF.TU", "true");
	}

	@AfterEach
	void reset() {
		System.clearProperty("GRIF.TU");
		System.clearProperty("OptionPane.RESULT_OPTION");
	}

	@Test
	void withoutUserQuestionsGetTheConfiguredAnswer() {
		assertEquals(JOptionPane.YES_OPTION, CvtOptionPane.showConfirmDialog(null, "Save?"));
		System.setProperty("OptionPane.RESULT_OPTION", String.valueOf(JOptionPane.NO_OPTION));
		assertEquals(JOptionPane.NO_OPTION, CvtOptionPane.showConfirmDialog(null, "Save?", "t", JOptionPane.YES_NO_OPTION));
		// A value that is not a number is ignored, and the answer falls back to YES.
		System.setProperty("OptionPane.RESULT_OPTION", "no");
		assertEquals(JOptionPane.YES_OPTION, CvtOptionPane.showOptionDialog(null, "m", "t", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, null, null));
		// An input dialog returns its initial value, 3, as the text "3".
		assertEquals("3", CvtOptionPane.showInputDialog(null, "Count", 3));
	}
}

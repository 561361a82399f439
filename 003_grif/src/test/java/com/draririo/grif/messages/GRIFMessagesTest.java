/*
 * Checks how GRIFMessages gathers messages by level. It also checks how messages are merged into
 * one text, as HTML or plain, and how exceptions are added.
 */
package com.draririo.grif.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.logging.Level;

import org.junit.jupiter.api.Test;

/** The messages that the program gathers and shows at the end of a job. */
class GRIFMessagesTest {

	@Test
	void mergedAsHtmlOnlyWhenEveryMessageIs() {
		GRIFMessages msgs = new GRIFMessages().addError("<html>first &lt;1&gt;</html>").addWarning("<html>second</html>");
		// When every message is HTML, the bodies are joined with a <br/> after each one inside a
		// single <html> wrapper, and entities stay escaped.
		assertEquals("<html>first &lt;1&gt;<br/>second<br/></html>", msgs.getMessages());
		msgs.addInfo("plain");
		// One plain message turns the whole text plain: tags go, "&lt;1&gt;" becomes "<1>" and
		// each message ends with a newline.
		assertEquals("first <1>\nsecond\nplain\n", msgs.getMessages());
		// A single message is returned as is, with no trailing newline.
		assertEquals("alone", new GRIFMessages().addInfo("alone").getMessages());
	}

	@Test
	void levelsAndExceptions() {
		class WithMessages extends RuntimeException implements WithGRIFMessages {
			@Override
			public GRIFMessages getGrifMessages() {
				return new GRIFMessages().addWarning("inner warning");
			}
		}
		GRIFMessages msgs = new GRIFMessages().addInfo("info").addException(new WithMessages());
		assertTrue(msgs.containsWarnings());
		assertFalse(msgs.containsErrors());
		assertEquals(2, msgs.size());
		// An exception that carries its own GRIFMessages adds those inner messages, here one
		// warning, instead of itself.
		assertEquals("inner warning", msgs._msgs.get(1).getMessage());
		msgs.addException(new IllegalStateException("broken")).insertErrorFirst("first");
		assertEquals("first", msgs.getFirst().getMessage());
		// A plain exception adds one error, and insertErrorFirst adds another at the front, so two
		// messages are SEVERE.
		assertEquals(2, msgs.size(Level.SEVERE));
		assertTrue(msgs.getMessages().contains("broken"));
	}
}

/*
 * Runs the options main method with System.out captured. It checks that the output is an
 * ISO-8859-1 HTML table listing each option with its default value, using the Times and Cutslist
 * rows as samples.
 */
package Bool;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class AraliaOptionsTest {

	@Test
	void mainPrintsEachDocumentedOptionWithItsDefaultValue() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			AraliaOptions.main(new String[0]);
		} finally {
			// This is restored in finally, so that a failing main still leaves later tests writing
			// to the real console.
			System.setOut(old);
		}
		// Decoding with the charset the page declares keeps the accented header text comparable.
		String html = out.toString(StandardCharsets.ISO_8859_1);
		assertTrue(html.startsWith("<html>"));
		assertTrue(html.contains("charset=ISO-8859-1") && html.contains("<th>Valeurs par défaut</th>"), html);
		assertTrue(html.matches("(?s).*<tr><td>Aralia\\$Times</td><td>[^<]+</td><td>at 8760\\.0</td></tr>.*"), html);
		assertTrue(html.matches("(?s).*<tr><td>Aralia\\$Cutslist</td><td>[^<]+</td><td>false</td></tr>.*"), html);
	}
}

package Wind.Import;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The DTD of the wind document, printed from the definitions of the logicals.
 */
class WXMLDocCreateHandlerTest {

	@Test
	void mainPrintsAnElementForEachLogicalOfTheWindDocument() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			WXMLDocCreateHandler.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String dtd = buf.toString();
		for (String key : new String[] { "farm", "wtg", "link", "onss", "boat_sov", "helicopter", "tech", "vendor", "part", "spare_type" }) {
			assertTrue(dtd.contains("<!ELEMENT " + key + " (propfl*, logprop*, att-values*, proplaw*)*>\n<!ATTLIST " + key + "\n"), key);
		}
	}
}

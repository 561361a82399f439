package Wind.Import;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The DTD of the wind document, printed from the definitions of the logicals, and the DTD file
 * of the installation (the class-path resource named by WDoc.getDtdLocation()) that holds it.
 */
class WXMLDocCreateHandlerTest {

	@Test
	void mainPrintsAnElementForEachLogicalOfTheWindDocumentAndTheDtdFileHoldsThem() throws Exception {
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

		URL file = WXMLDocCreateHandler.class.getResource("/Dtd/WDoc.dtd");
		assertNotNull(file, "DTD of the installation");
		try (InputStream in = file.openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(dtd.strip()), "the DTD file is the one main prints");
		}
		// a document naming it is read with its DTD (a wrong declaration fails here)
		String xml = "<?xml version=\"1.0\"?>\n<!DOCTYPE WDoc SYSTEM \"" + file + "\">\n<WDoc><farm num=\"1\" Name=\"F\"/></WDoc>";
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler());
	}
}

/*
 * Writes properties through XMLUtils as attributes of one element, plus a property element inside
 * it, saves them to a file, and parses the file with a handler that keeps each element's
 * attributes. The values are then read back with XMLUtils. The element is written by hand, and its
 * opening tag is left open until the attributes are written.
 */
package Util.Xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import Util.Bean.CvtColor;
import Util.IO.IndentWriter;
import Util.Math.TimeUnit;

import java.awt.Color;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXParseException;

class XMLUtilsTest {

	@TempDir
	Path dir;

	/** Keeps the attributes of each element by name. */
	private static class Reader extends CvtXMLDefaultHandler {
		/**
		 * An element met again under the same name replaces the attributes kept earlier.
		 */
		final Map<String, Map> elements = new HashMap<>();

		@Override
		protected void startEntity(String name, Map attribMap) {
			elements.put(name, attribMap);
		}

		@Override
		protected void endEntity(String name, Map attribMap) {
			// the attributes were kept at the start
		}
	}

	@Test
	void writtenValuesAreReadBackAsTheyWere() throws Exception {
		StringWriter sw = new StringWriter();
		IndentWriter out = new IndentWriter(sw);
		out.write("<doc");
		// Quotes, angle brackets, a newline and an ampersand must all come back unchanged.
		XMLUtils.writeStringPropertyXML(out, "desc", true, "a \"b\" <c>\nd & e");
		XMLUtils.writePropertyXML(out, "count", 12L);
		// Written with a value equal to its default, "skipped" leaves no attribute, so the read
		// returns the reader's own default, 2.5.
		XMLUtils.writePropertyXML(out, "skipped", 1.0, 1);
		XMLUtils.writeEnumPropertyXML(out, "unit", TimeUnit.HOUR, TimeUnit.DAY);
		XMLUtils.writeColorPropertyXML(out, "color", Color.BLACK, Color.RED);
		out.write(">\n");
		// Written after the opening tag is closed, this becomes a child element named
		// XMLUtils.LOGPROP with class and value attributes.
		XMLUtils.writeLogPropertyXML(out, "Name", "pump\t1");
		out.write("</doc>\n");
		out.flush();
		Path file = dir.resolve("doc.xml");
		Files.writeString(file, sw.toString());

		Reader reader = new Reader();
		reader.process(file.toFile(), false);
		Map doc = reader.elements.get("doc");
		assertEquals("a \"b\" <c>\nd & e", XMLUtils.readStringPropertyXML(doc, reader, "desc", true));
		assertEquals(12L, XMLUtils.readLongPropertyXML(doc, reader, "count"));
		assertEquals(2.5, XMLUtils.readFloatPropertyXML(doc, reader, "skipped", 2.5));
		assertEquals(TimeUnit.DAY, XMLUtils.readEnumPropertyXML(doc, reader, "unit", TimeUnit.class));
		assertEquals(new CvtColor(Color.RED).getRGB(), XMLUtils.readColorPropertyXML(doc, reader, "color").getRGB());
		Map prop = reader.elements.get(XMLUtils.LOGPROP);
		assertEquals("java.lang.String", prop.get("class"));
		assertEquals("pump\t1", prop.get("value"));
		// A text that is not a number and a required attribute that is missing both make the reads
		// throw SAXParseException.
		assertThrows(SAXParseException.class, () -> XMLUtils.readLongPropertyXML(doc, reader, "desc"));
		assertThrows(SAXParseException.class, () -> XMLUtils.readStringPropertyXML(doc, reader, "missing", false));
	}
}

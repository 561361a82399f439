/*
 * Builds objects during the first XML pass. Each element goes to the parent factory first, and
 * this handler acts only when that returns null. It then makes a Petri12 place or transition from
 * a "node" element, an arc from a link element, or a function. A graphic is matched by comparing
 * the element type with the XML type each candidate tool reports.
 */
package Petri.Import;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

import Petri.Doc.PLogLink;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QToolData;
import Petri12.Doc.QToolLink;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.Function.QLogFunction;

import java.lang.reflect.Method;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * First reading of a file holding a Petri12 net: besides the logicals and graphics the document's
 * definitions know, it creates the places, transitions, arcs and functions of the net.
 */
public class MocaXMLDocCreateHandler extends XMLDocCreateHandler {

	public MocaXMLDocCreateHandler(Document doc, String version, String baseVersion) {
		super(doc, version, baseVersion);
	}

	public MocaXMLDocCreateHandler(XMLHelperReader helper, String version, String baseVersion) {
		super(helper, version, baseVersion);
	}

	@Override
	protected Logical createLogical(String realName, Map attribMap) throws SAXParseException {
		Logical log = super.createLogical(realName, attribMap);
		if (log != null)
			return log;
		// A "node" element needs dt "3" for a place or "4" for a transition; any other or absent
		// dt yields null.
		switch (realName) {
		case "node":
			Object dt = attribMap.get("dt");
			if ("3".equals(dt))
				return new QLogPlace();
			if ("4".equals(dt))
				return new QLogTrans();
			return null;
		case LogLink.ID_XML:
			return new PLogLink();
		case "function":
			return new QLogFunction();
		default:
			return null;
		}
	}

	@Override
	protected ToolGraph createGraphic(String type, Map attribMap) {
		ToolGraph tg = super.createGraphic(type, attribMap);
		if (tg != null)
			return tg;
		// The candidates are created anew on each call, and the first whose XML type equals the
		// element type is returned as the new graphic.
		for (ToolGraph candidate : new ToolGraph[] { new QToolPlace(), new QToolTrans(), new QToolLink(), new QToolData() })
			if (type.equals(xmlType(candidate)))
				return candidate;
		return null;
	}

	/** The type a graphic writes in its element. */
	private static String xmlType(ToolGraph tg) {
		// getXMLType is called through reflection. Any failure returns null, which type.equals
		// never matches, so that candidate is simply skipped.
		try {
			Method m = ToolGraph.class.getDeclaredMethod("getXMLType");
			m.setAccessible(true);
			return (String) m.invoke(tg);
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}
}

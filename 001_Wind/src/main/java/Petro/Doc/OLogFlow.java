package Petro.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.Bean.CvtColor;
import Util.IO.IndentWriter;
import Util.Math.TimeUnit;

import java.awt.Color;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A flow of the model (oil, gas, water, energy...): each flow bloc carries one value per flow. A
 * flow has a volume unit and a time unit, so its values are rates such as "MWh/h".
 */
public class OLogFlow extends Logical {

	public enum FlowType {
		OIL, GAS, WATER, OTHER
	}

	public static final String ID_XML = "flow";

	public OLogFlow() {
		setProperty("Type", FlowType.OTHER);
		setProperty("Color", new CvtColor(Color.BLUE));
		setProperty("VolUnit", "m3");
		setProperty("TimeUnit", TimeUnit.HOUR);
	}

	@Override
	public OLogFlow clone() {
		OLogFlow clone = new OLogFlow();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType() {
		return 89;
	}

	@Override
	public String getXMLKey() {
		return ID_XML;
	}

	@Override
	public String getBaseName() {
		return "Flow";
	}

	/** Units of the flow's values, e.g. "MWh/h". */
	public String formatUnits() {
		TimeUnit unit = getEnumProperty("TimeUnit", TimeUnit.class);
		Object vol = getProperty("VolUnit");
		return (vol == null ? "" : vol.toString()) + "/" + (unit == null ? "" : unit.getSymbol());
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, "Type");
		writeStringPropertyXML(out, "VolUnit", false);
		writeEnumPropertyXML(out, "TimeUnit");
		writeColorPropertyXML(out, "Color");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readEnumPropertyXML(attMap, helper, "Type", FlowType.class, FlowType.OTHER);
		readStringPropertyXML(attMap, helper, "VolUnit", false, "m3");
		readEnumPropertyXML(attMap, helper, "TimeUnit", TimeUnit.class, TimeUnit.HOUR);
		readColorPropertyXML(attMap, helper, "Color", new CvtColor(Color.BLUE));
	}
}

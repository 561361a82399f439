package ETree.Doc;

import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNodeAbstract;
import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Node of an event tree (initiating event, barrier node, sequence). A node may be hidden, when the
 * branches it belongs to are folded.
 */
public abstract class EToolNode extends ToolNodeAbstract {

	private boolean _hidden;

	public boolean getHidden() {
		return _hidden;
	}

	public void setHidden(boolean hidden) {
		_hidden = hidden;
	}

	@Override
	public void copy(ToolGraph src) {
		super.copy(src);
		_hidden = ((EToolNode) src)._hidden;
	}

	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		if (_hidden) {
			out.write(" hidden=\"true\"");
		}
	}

	@Override
	public void readExternalXML(Map map, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(map, helper);
		_hidden = XMLUtils.readBoolPropertyXML(map, helper, "hidden", false);
	}
}

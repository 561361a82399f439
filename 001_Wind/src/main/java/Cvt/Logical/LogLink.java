package Cvt.Logical;

import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Link of a logical graph, from the node _src to the node _dest. An attached link is known by
 * both its nodes.
 */
public abstract class LogLink extends Logical {

	public static final String ID_XML = "link";

	protected LogNode _src;
	protected LogNode _dest;

	public LogNode getSrc() {
		return _src;
	}

	public LogNode getDest() {
		return _dest;
	}

	/** Moves the link between src and dst. */
	public void setConnect(LogNode src, LogNode dst) {
		detach();
		_src = src;
		_dest = dst;
		attach();
	}

	/**
	 * The nodes know the link, once it has both its ends: a link given one end at a time (Wind
	 * cables: upstream then downstream) is not yet among the links of its first node, whose walks
	 * (findLoop, outputs) follow the links to their other end.
	 */
	public void attach() {
		if (_src == null || _dest == null) {
			return;
		}
		_src.addLink(this);
		if (_dest != _src) {
			_dest.addLink(this);
		}
	}

	/** The nodes forget the link. */
	public void detach() {
		if (_src != null) {
			_src.removeLink(this);
		}
		if (_dest != null && _dest != _src) {
			_dest.removeLink(this);
		}
	}

	@Override
	public String getXMLKey() {
		return ID_XML;
	}

	@Override
	public void trash() {
		detach();
		super.trash();
	}

	/** Source and destination, by their creation index. */
	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		if (_src != null) {
			out.write(" src=\"" + _src.getProperty(PROP_CREATE) + "\"");
		}
		if (_dest != null) {
			out.write(" dst=\"" + _dest.getProperty(PROP_CREATE) + "\"");
		}
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		Object src = attMap.get("src") == null ? null : helper.getLogicalsMap().get(helper.getLongAttribut(attMap, "src"));
		Object dst = attMap.get("dst") == null ? null : helper.getLogicalsMap().get(helper.getLongAttribut(attMap, "dst"));
		if (src instanceof LogNode || dst instanceof LogNode) {
			setConnect(src instanceof LogNode ? (LogNode) src : null, dst instanceof LogNode ? (LogNode) dst : null);
		}
	}
}

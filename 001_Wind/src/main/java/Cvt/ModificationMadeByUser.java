/*
 * Holds one note of a change to the document and stores it as a single XML element made only of
 * attributes, since withXMLContent is false. readAttributsXML turns any absent attribute into an
 * empty string, so an element without attributes reads back to the same state as the no-argument
 * constructor.
 */
package Cvt;

import Cvt.Import.XMLHelperReader;

import Util.Bean.XMLExportable;
import Util.IO.IndentWriter;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.util.Map;

/**
 * A modification of the document noted in its general information: date, author and
 * description.
 */
public class ModificationMadeByUser implements XMLExportable, Cloneable {

	public static final String ID_XML = "modif";

	private String _date;
	private String _author;
	private String _desc;

	public ModificationMadeByUser() {
		// Empty strings rather than null, so toString of a fresh note shows blanks instead of
		// "null".
		this("", "", "");
	}

	public ModificationMadeByUser(String date, String author, String desc) {
		_date = date;
		_author = author;
		_desc = desc;
	}

	public String getDate() {
		return _date;
	}

	public void setDate(String date) {
		_date = date;
	}

	public String getAuthor() {
		return _author;
	}

	public void setAuthor(String author) {
		_author = author;
	}

	public String getDesc() {
		return _desc;
	}

	public void setDesc(String desc) {
		_desc = desc;
	}

	@Override
	public ModificationMadeByUser clone() {
		// The three fields are immutable strings, so a new instance built on them is a complete
		// copy.
		return new ModificationMadeByUser(_date, _author, _desc);
	}

	@Override
	public String getXMLKey() {
		return ID_XML;
	}

	@Override
	public boolean withXMLContent() {
		return false;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		// Each value goes through XML escaping before being placed in its quoted attribute.
		out.write("date=\"" + XMLEscape.toXML(_date) + "\" author=\"" + XMLEscape.toXML(_author) + "\" desc=\"" + XMLEscape.toXML(_desc) + "\"");
	}

	@Override
	public void readAttributsXML(Map attMap, XMLHelperReader helper) {
		_date = attMap.get("date") == null ? "" : attMap.get("date").toString();
		_author = attMap.get("author") == null ? "" : attMap.get("author").toString();
		_desc = attMap.get("desc") == null ? "" : attMap.get("desc").toString();
	}

	@Override
	public String toString() {
		return _date + " " + _author + " : " + _desc;
	}
}

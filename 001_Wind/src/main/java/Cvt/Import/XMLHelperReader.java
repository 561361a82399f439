package Cvt.Import;

import Cvt.Document;
import Cvt.Graphic.Page;

import Util.Xml.XMLAttributHelper;

import java.util.Map;

import org.xml.sax.Locator;

/**
 * What the objects of a document file need while they read themselves: the document read, the
 * versions of the file, the page being read, the graphics and logicals already created (by their
 * creation index) and the typed reading of the attributes.
 */
public interface XMLHelperReader extends XMLAttributHelper {

	Document getDoc();

	/** True when the file is added to an open document (the creation indexes are then new). */
	boolean appendDoc();

	/** Page whose graphics are being read. */
	Page getCurPage();

	/** 0 during the first reading (creation), 1 during the second one (connection). */
	int getStartingState();

	/** Version of the format of the module. */
	int getDtdVersion();

	/** Version of the format of the framework part. */
	int getBaseDtdVersion();

	/** Type of the document read. */
	String getDocType();

	/** Position in the file, for the error messages. */
	Locator getLocator();

	/** Graphics created, by creation index. */
	Map<Long, Object> getGraphicsMap();

	/** Logicals created, by creation index. */
	Map<Long, Object> getLogicalsMap();
}

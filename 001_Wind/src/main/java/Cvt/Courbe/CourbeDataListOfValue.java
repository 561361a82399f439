package Cvt.Courbe;

import Cvt.Import.XMLHelperReader;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Base class for list of value in data
 */
public abstract class CourbeDataListOfValue extends AbstractCourbeData {

	/**
	 * Point types passed to readPointXML: a plain value, or the lower or upper bound of an
	 * interval.
	 */
	public static final int NORMAL = 0;
	public static final int INTERVAL_MIN = 1;
	public static final int INTERVAL_MAX = 2;
	
	/**
	 * Read the xml 
	 * @param map
	 * @param xmlReader
	 * @param type
	 * @throws SAXParseException
	 */
	public abstract void readPointXML(Map map, XMLHelperReader xmlReader, int type) throws SAXParseException;

}

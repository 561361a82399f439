/*
 * Page-info logical holding a logo as FormatLogicals together with datasource, revision,
 * proportional and cached settings. It is serialized as a "page-info" element whose attributes
 * carry the settings and whose content carries the logo. A static helper finds the first page info
 * with a cached logo. It searches logicals mapped from graphic pages first, then every PAGE_INFO
 * logical in the document.
 */
package Cvt.Logical;

import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.Graphic.Page;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Util.Collection.TreeRankLog;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;


public class LogPage extends LogicalUtil implements WithCachedFile {
	
	public final static String BASE_NAME="PageInfo" ;
	
	public final static String ID_XML = "page-info" ; 

	public final static String PROP_LOGO = "Logo" ;
	public final static String PROP_DATASOURCE  = "DatasourceFooter" ;
	public final static String PROP_REVISION  = "Revision" ;
	public final static String PROP_PROPORTIONAL  = "Proportional" ;
	public final static String PROP_ISCACHED = "IsCached" ;


	/**
	 * New pages start cached (IsCached true), while readExternalXML falls back to false when the
	 * attribute is absent.
	 */
	public LogPage() {
		setProperty(PROP_LOGO, new FormatLogicals("")) ;
		setProperty(PROP_DATASOURCE, "") ;
		setProperty(PROP_REVISION, "") ;
		setProperty(PROP_PROPORTIONAL, new CvtBool(false)) ;
		setProperty(PROP_ISCACHED, new CvtBool(true)) ;
	}


	public int getDataType() { return DataTypes.PAGE_INFO; }
    
	/**
	 * Returns ID_XML rather than BASE_NAME.
	 */
	public String getBaseName() { return ID_XML ; }
	
	public Logical clone() {
		final LogPage clone = new LogPage();
		clone.copy(this);
		return clone ;
	}

	public String getXMLKey() { return ID_XML ; }
	
	/**
	 * addIndent(1) and addIndent(-1) must stay paired, or the indentation of every later element
	 * shifts.
	 */
	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<") ;
		out.write(getXMLKey());
		writeAttributXML(out) ;
		out.write(">\n") ;
		out.addIndent(1);
		writeContentXML(out);
		out.write("\n");
		out.addIndent(-1);      
		out.write("</") ;
		out.write(getXMLKey());
		out.write(">\n") ;
	}

	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writeStringPropertyXML(out, PROP_DATASOURCE, true);
		writeStringPropertyXML(out, PROP_REVISION, true);
		writePropertyXML(out, PROP_PROPORTIONAL);
		writePropertyXML(out, PROP_ISCACHED);
	}

	public void writeContentXML(IndentWriter out) throws IOException{
		writeFLRessource(out, PROP_LOGO);
	}

	/**
	 * Missing attributes fall back to "" for the strings and false for the booleans.
	 */
	public void readExternalXML(Map attMap, XMLHelperReader reader) throws SAXParseException {
	    super.readExternalXML(attMap, reader);
	    readStringPropertyXML(attMap, reader, LogPage.PROP_DATASOURCE, true, "");
	    readStringPropertyXML(attMap, reader, LogPage.PROP_REVISION, true, "");
	    readBoolPropertyXML(attMap, reader, LogPage.PROP_PROPORTIONAL, false);
	    readBoolPropertyXML(attMap, reader, LogPage.PROP_ISCACHED, false);

	}
	
	/**
	 * Compares Desc, datasource, revision, logo and proportional; IsCached is not compared.
	 */
	public boolean isSameFooter(LogPage pageToCompare) {
		
		return verifySameProp(pageToCompare, "Desc") &&
			   verifySameProp(pageToCompare, PROP_DATASOURCE) &&
			   verifySameProp(pageToCompare, PROP_REVISION) &&
			   verifySameProp(pageToCompare, PROP_LOGO) &&
			   verifySameProp(pageToCompare, PROP_PROPORTIONAL);
	}
	
	private boolean verifySameProp(LogPage pageToCompare, String prop) {
		
		Object val = getProperty(prop);
		Object valToCompare =  pageToCompare.getProperty(prop);
		
		// Two nulls are equal; otherwise the comparison uses val's equals, so a null val against a
		// set value gives false.
		return (val == null && valToCompare == null) || (val != null && val.equals(valToCompare));
		
	}
	
	/**
	 * Returns null for a null doc or when no page info has cached data. Pages are checked in
	 * graphic-manager order before the collected PAGE_INFO logicals.
	 */
	public static LogPage getFirstFooterWithCachedImg(final Document doc) {
		if (doc == null) { return null; }
		
		final List<Page> pages = doc.getGraphicManager().getPages();

		for (Page page : pages) {
			final Object logical = doc.getLogicalManager().getMediator().getLogical(page.getToolPage()); 
			if(logical instanceof LogPage) {
				final LogPage logPage = (LogPage) logical;
				if(logPage.isWithCachedData()) {
					return logPage;
				}
			}
		}
		
		TreeRankLog logPages = doc.getLogicalManager().collect(DataTypes.PAGE_INFO);		
	    if(logPages != null) {
	    	for (Object obj : logPages) {
	    		LogPage page = (LogPage) obj;
	    		if(page.isWithCachedData()) {
	    			return page;
	    		}
	    	}
	    }
		
		return null;
	}
	
	@Override
	public boolean isWithCachedData() {
		// Requires a logo property, a first logical inside it and IsCached true.
		return (getProperty(PROP_LOGO) != null) && 
				(getFLProperty(PROP_LOGO).getFirstLogical() != null) && isBoolProperty(PROP_ISCACHED);
	}
	
	@Override
	public LogFile getCachedData() {			
		FormatLogicals fl = getFLProperty(PROP_LOGO);
		// Casts the logo's first logical to LogFile; null when there is no logo property.
		return fl != null ? (LogFile)fl.getFirstLogical() : null;
	}
	
	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		// The logo's formats are compiled before the superclass compiles its own.
		if (getProperty(LogPage.PROP_LOGO) != null) {
            getFLProperty(LogPage.PROP_LOGO).compilFormat(lfc);
        }
		
		super.compilFormat(lfc);
	}
 
}

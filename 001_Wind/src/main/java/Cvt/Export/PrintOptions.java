package Cvt.Export;

import Cvt.Document;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Images.DocImage;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Option.PageFormatOption;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.awt.Color;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Print and report settings, written as the "printer" element. Its attributes come from
 * writeAttributXML, and its children are the text configurations, pages, tables, cases, files and
 * printables. readExternalXML reads back only the attributes.
 */
public class PrintOptions
	implements CompilFormater {

  /**
   * Pairs a text and a shape configuration under one id. Either one may be null, and a null part
   * is skipped when writing.
   */
  private static class TextConf {
    private TextPaintConfiguration textPaintConfiguration;
    private ShapePaintConfiguration shapePaintConfiguration;
    private final PrintOptionTextConfID id;

    public TextConf(final PrintOptionTextConfID id) {
      this.id = id;
    }

    public TextConf(final PrintOptionTextConfID id, final TextPaintConfiguration textPaintConfiguration) {
      this.id = id;
      this.textPaintConfiguration = textPaintConfiguration;
    }
  }

/**
 * EnumMap iterates in enum declaration order, so text configurations are written HEADER_CONF first
 * and PAGE_NUM last.
 */
private final EnumMap<PrintOptionTextConfID, TextConf> textConfs = new EnumMap(PrintOptionTextConfID.class);

  /**
   * Default configuration for the watermark text for document printout
   */
  public static TextPaintConfiguration DEFAULT_WATERMARK_CONFIGURATION =
      new TextPaintConfiguration(
          //Default color
          new Color(153, 0, 0),
          //Default font (logical font)
          "SansSerif",
          //Default font style
          true, true,
          //Default font size
          48);
  static {
    // This mutates the shared public default. Any later change to it also alters the body
    // configuration of PrintOptions created afterwards, though not of existing ones, which hold
    // clones.
    DEFAULT_WATERMARK_CONFIGURATION.setRotation(UtilDrawText.RotationEnum.ROT_315.getValue());
    DEFAULT_WATERMARK_CONFIGURATION.setXAlignment(2);
    DEFAULT_WATERMARK_CONFIGURATION.setYAlignment(2);
  }

  /**
   * Page setup
   */
  private PageFormatOption _pageFormat = null;
  /**
   * Logo of printed pages
   */
  private DocImage _logoHeader;
  /**
   * Alignement of the logo Header
   */
  private int _xLogoHeaderAlignment;
  /**
   * File name display
   */
  private boolean _displayFileName;
	/**
	 * Text of the file name
	 */
	public String _txtFileName;
  /**
   * Date display
   */
  private boolean _displayDate;
  /**
   * Current date
   */
  private Date _currentDate = null;
  /**
   * Version display
   */
  private boolean _displayVersion;
  /**
   * Header information
   */
  private String _headerTxt;
  /**
   * Logo of printed pages
   */
  private DocImage _logoFooter;
  /**
   * Alignement of the logo Footer
   */
  private int _xLogoFooterAlignment;
  /**
   * Page number display
   */
  private boolean _displayNumPage;
  /**
   * Page number start
   */
  private int _numPageStart;
  /**
   * Footer information
   */
  private String _footerTxt;
  /**
   * Border display
   */
  private boolean _displayBorder;
  /**
   * Image display
   */
  private DocImage _image;
  /**
   * Zoom factor of the image
   */
  private double _imageZoom;
  /**
   * Body text
   */
  private String _bodyTxt;

  /**
   * Page selection
   */
  private PrintOptionPage _optionsPages = null;
  /**
   * Selected data tables.
   */
  private List<PrintOptionDataTable> _optionTables = null;
  /**
   * Selected C&A.
   */
  private List<PrintOptionCA> _optionCAs = null;
  /**
   * File options.
   */
  private PrintOptionFile _optionFiles = null;
  /**
   * Selected Printables (diagrams, ...)
   */
  private PrintableOptions _optionPrintables = null;

  /**
   * Create print options with default values.
   */
  public PrintOptions() {
    // Null tables and cases mean no printer-tables or printer-cases element is written. Pages,
    // printables and files start non-null.
    _pageFormat = new PageFormatOption();
    _displayBorder = true;
    _displayFileName = true;
    _displayNumPage = true;
    _displayDate = true;
    _displayVersion = false;
    _optionsPages = new PrintOptionPage();
    _optionTables = null;
    _optionCAs = null;
    _optionPrintables = new PrintableOptions();
    _numPageStart = 1;
    _optionFiles = new PrintOptionFile();
    _imageZoom = 1.0;
    _xLogoHeaderAlignment = 0;
    _xLogoFooterAlignment = 0;
    //Body text uses the watermark configuration by default.
    textConfs.put(PrintOptionTextConfID.BODY_CONF,
        new TextConf(PrintOptionTextConfID.BODY_CONF, DEFAULT_WATERMARK_CONFIGURATION.clone()));
  }

  /**
   * Initialise parameters by link with document structure
  * @param document document structure
   */
  public void initialise(Document document) {
    // Run after readExternalXML, which only stores the ids as strings. An empty or null id leaves
    // the current image unchanged, and a non-numeric id throws NumberFormatException. The cast
    // requires the image found under that id to be a DocImage.
    if (_tmpImageId!=null && !_tmpImageId.isEmpty()) {
      _image = document.getGenInfo().getImages().getWithId(Long.parseLong(_tmpImageId));
    }
    //Compile logo header as DocImage instance.
    if (_tmpLogoHeaderId!=null && !_tmpLogoHeaderId.isEmpty()) {
      _logoHeader = document.getGenInfo().getImages().
        getWithId(Long.parseLong(_tmpLogoHeaderId));
    } //end if
    //Compile logo footer as DocImage instance.
    if (_tmpLogoFooterId!=null && !_tmpLogoFooterId.isEmpty()) {
      _logoFooter = document.getGenInfo().getImages().
        getWithId(Long.parseLong(_tmpLogoFooterId));
    } //end if
  }

  @Override
	public void compilFormat(FormatLogsCompiler lfc) {
		// Only the file options take part in format compilation.
		_optionFiles.compilFormat(lfc);
	}
  /**
   * Set the page setup
   * @param pageFormat page setup
   */
  public void setPrintPageFormat(PageFormatOption pageFormat){
    _pageFormat =  pageFormat;
  }
  /**
   * Choose page setup
   * @return page setup
   */
  public PageFormat selectedPageFormat() {
    // pageDialog opens a modal dialog and throws HeadlessException without a display. On cancel it
    // returns the format it was given, which is then wrapped in a new PageFormatOption all the
    // same.
    PrinterJob printJob = PrinterJob.getPrinterJob();
    PageFormat pf = printJob.pageDialog(_pageFormat);
    _pageFormat = new PageFormatOption(pf);
    return _pageFormat;
  }

	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<" + ID_XML);
		// Attributes must be written before the ">" that closes the opening tag.
		writeAttributXML(out);
		out.write(">\n");
		out.addIndent(1);
    for (TextConf conf : textConfs.values()) {
      if (conf==null) continue;
      if (conf.textPaintConfiguration!=null) {
        // The enum's numeric id tags each configuration, so the header, body and other entries
        // stay distinguishable.
        conf.textPaintConfiguration.writeXML(out, conf.id.getId());
        out.write("\n");
      }
      if (conf.shapePaintConfiguration!=null) {
        conf.shapePaintConfiguration.writeExternalXML(out, conf.id.getId());
        out.write("\n");
      }
    }
    // Written unconditionally, so the page options must not be null here.
    _optionsPages.writePagesXML(out);
    // Optional sections are omitted entirely when null.
    if (_optionTables!=null) {
      writeTablesXML(out);
    }
    if (_optionCAs!=null) {
      writeCasesXML(out);
    }
    if (_optionFiles!=null) {
      _optionFiles.writeExternalXML(out);
    }
    if (_optionPrintables!=null) {
      _optionPrintables.writeExternalXML(out);
    }
    out.addIndent(-1);
    out.write("</" + ID_XML + ">\n");
	}

  public void writeAttributXML(IndentWriter out) throws IOException {
    // The page format must be non-null; it is written as one attribute.
    XMLUtils.writePropertyXML(out, "PageFormat", _pageFormat.writeToXML());
    if (_logoHeader!=null) {
      // The logo id and its alignment are written only when a logo is set. On reading, a missing
      // alignment becomes 0.
      XMLUtils.writeStringPropertyXML(out, "logoHeaderID", false, "",
                        String.valueOf(_logoHeader.getId()));
      XMLUtils.writePropertyXML(out, "logoHeaderXAlignement", new Integer(_xLogoHeaderAlignment));
    }

    XMLUtils.writePropertyXML(out, "Filename", CvtBool.False, Boolean.valueOf(_displayFileName));
    XMLUtils.writePropertyXML(out, "Date", CvtBool.False, Boolean.valueOf(_displayDate));
    XMLUtils.writePropertyXML(out, "Version", CvtBool.False, Boolean.valueOf(_displayVersion));
    XMLUtils.writeStringPropertyXML(out, "headerTxt", true, "", _headerTxt);
    XMLUtils.writePropertyXML(out, "Border", CvtBool.False, Boolean.valueOf(_displayBorder));
    if (_image!=null) {
      XMLUtils.writeStringPropertyXML(out, "imageID", false, "",
                        String.valueOf(_image.getId()));
      XMLUtils.writePropertyXML(out, "imageZoom", new Double(_imageZoom));
    }
    XMLUtils.writeStringPropertyXML(out, "bodyTxt", true, "", _bodyTxt);
    if (_logoFooter!=null) {
      XMLUtils.writeStringPropertyXML(out, "logoFooterID", false, "",
                        String.valueOf(_logoFooter.getId()));
      XMLUtils.writePropertyXML(out, "logoFooterXAlignement", new Integer(_xLogoFooterAlignment));
    }
    XMLUtils.writePropertyXML(out, "PageNumber", CvtBool.False, Boolean.valueOf(_displayNumPage));
    // Matches the read side, which uses 1 when FirstPageNumber is absent.
    XMLUtils.writePropertyXML(out, "FirstPageNumber", new CvtLong(1L), new Integer(_numPageStart));
    XMLUtils.writeStringPropertyXML(out, "footerTxt", true, "", _footerTxt);

  }

  /**
   * Temporary ids of the body, header and footer images, read from XML and resolved in initialise.
   */
  private String _tmpImageId = null;
  private String _tmpLogoHeaderId = null;
  private String _tmpLogoFooterId = null;

  /**
   * The page format is read into the existing instance, so it must be non-null. Image and logo ids
   * are kept as strings until initialise resolves them against a document.
   */
  public void readExternalXML(Map attribMap, XMLHelperReader helper)
      throws SAXParseException {
    _pageFormat.readFromXML(XMLUtils.readStringPropertyXML(attribMap, helper, "PageFormat", true));
    _tmpLogoHeaderId = XMLUtils.readStringPropertyXML(attribMap, helper, "logoHeaderID", false, "");
    _xLogoHeaderAlignment =
        XMLUtils.readLongPropertyXML(attribMap, helper, "logoHeaderXAlignement", 0L).intValue();
    _displayFileName = XMLUtils.readBoolPropertyXML(attribMap, helper, "Filename");
    _displayDate = XMLUtils.readBoolPropertyXML(attribMap, helper, "Date");
    // Version alone among these flags is read with an explicit default of false.
    _displayVersion = XMLUtils.readBoolPropertyXML(attribMap, helper, "Version", Boolean.valueOf(false));
    _headerTxt = XMLUtils.readStringPropertyXML(attribMap, helper, "headerTxt", true, "");
    _displayBorder = XMLUtils.readBoolPropertyXML(attribMap, helper, "Border");
    _tmpImageId = XMLUtils.readStringPropertyXML(attribMap, helper, "imageID", false, "");
    _imageZoom = XMLUtils.readFloatPropertyXML(attribMap, helper, "imageZoom", new Double(1.0));
    _bodyTxt = XMLUtils.readStringPropertyXML(attribMap, helper, "bodyTxt", true, "");
    _tmpLogoFooterId = XMLUtils.readStringPropertyXML(attribMap, helper, "logoFooterID", false, "");
    _xLogoFooterAlignment =
        XMLUtils.readLongPropertyXML(attribMap, helper, "logoFooterXAlignement", 0L).intValue();
    _displayNumPage = XMLUtils.readBoolPropertyXML(attribMap, helper, "PageNumber");
    _numPageStart = XMLUtils.readLongPropertyXML(attribMap, helper, "FirstPageNumber", 1L).intValue();
    _footerTxt = XMLUtils.readStringPropertyXML(attribMap, helper, "footerTxt", true, "");
  }

  /**
   * write output tables options
   * @param out output stream
   */
  private void writeTablesXML(IndentWriter out) throws IOException {
    out.write("<" + ID_XML_TABLES + ">\n");
    out.addIndent(1);
    for (PrintOptionDataTable table : _optionTables) {
      table.writeExternalXML(out);
    }
    out.addIndent(-1);
    out.write("</" + ID_XML_TABLES + ">\n");
  }
  /**
   * write output cases options
   * @param out output stream
   */
  private void writeCasesXML(IndentWriter out) throws IOException {
    out.write("<" + ID_XML_CASES + ">\n");
    out.addIndent(1);
    for (PrintOptionCA table : _optionCAs) {
      table.writeExternalXML(out);
    }
    out.addIndent(-1);
    out.write("</" + ID_XML_CASES + ">\n");
  }

  /**
   * Set page option structure
   * @param options value.
   */
  public void setPrintOptionPages(PrintOptionPage options) {
    _optionsPages = options;
  }
  /**
   * Set printer option structure
   * @param tables value.
   */
  public void setPrintOptionTables(List<PrintOptionDataTable> tables) {
    _optionTables = tables;
  }
  /**
   * Set printer option structure for cases
   * @param tables value.
   */
  public void setPrintOptionCA(List<PrintOptionCA> tables) {
    _optionCAs = tables;
  }
  /**
   * Set printer option structure for printables
   * @param opts value.
   */
  public void setOptionPrintables(PrintableOptions opts) {
    _optionPrintables = opts;
  }
  /**
   * Set printer option structure for files
   * @param opts value.
   */
  public void setPrintOptionFiles(PrintOptionFile opts) {
    _optionFiles = opts;
  }
  /**
   * Set display border value.
   * @param displayBorder value.
   */
  public void setDisplayBorder(boolean displayBorder) {
    _displayBorder = displayBorder;
  }
  /**
   * set display FileName value.
   * @param displayName value.
   */
  public void setDisplayName(boolean displayName) {
    _displayFileName = displayName;
  }
  /**
   * Get logo Header
   * @return logo.
   */
  public DocImage getLogoHeader() {
    return _logoHeader;
  }

  /**
   * Set logo Header value.
   * @param _logo logo.
   */
  public void setLogoHeader(DocImage _logo) {
    _logoHeader = _logo;
  }
  /**
   * Get logo Footer
   * @return logo.
   */
  public DocImage getLogoFooter() {
    return _logoFooter;
  }

  /**
   * Set logo Footer value.
   * @param _logo logo.
   */
  public void setLogoFooter(DocImage _logo) {
    _logoFooter = _logo;
  }
  /**
   * Get the logo Header alignment
   * @return X logo Header alignment
   */
  public int getXLogoHeaderAlignment() {
    return _xLogoHeaderAlignment;
  }

  /**
   * Set the logo X alignment
   * @param _xLogoAlignment the x alignment.
   */
  public void setXLogoHeaderAlignment(int _xLogoAlignment) {
    this._xLogoHeaderAlignment = _xLogoAlignment;
  }
  /**
   * Get the logo Footer alignment
   * @return X logo Footer alignment
   */
  public int getXLogoFooterAlignment() {
    return _xLogoFooterAlignment;
  }

  /**
   * Set the logo X alignment
   * @param _xLogoAlignment the x alignment.
   */
  public void setXLogoFooterAlignment(int _xLogoAlignment) {
    this._xLogoFooterAlignment = _xLogoAlignment;
  }
  /**
   * set display PageNumber value.
   * @param displayNumPage value.
   */
  public void setDisplayNumPage(boolean displayNumPage) {
    _displayNumPage = displayNumPage;
  }
  /**
   * set display Date value.
   * @param displayDate value.
   */
  public void setDisplayDate(boolean displayDate) {
    _displayDate = displayDate;
  }
  /**
   * set display Version value.
   * @param displayVersion value.
   */
  public void setDisplayVersion(boolean displayVersion) {
    _displayVersion = displayVersion;
  }
  /**
   * get page option structure
   * @return page option structure
   */
  public PrintOptionPage getPrintOptionPages() {
    return _optionsPages;
  }

  /**
   * get printer option structure
   * @return tables option structure
   */
  public List<PrintOptionDataTable> getPrintOptionTables() {
    return _optionTables;
  }
  /**
   * get printer option structure for cases
   * @return cases option structure
   */
  public List<PrintOptionCA> getPrintOptionCA() {
    return _optionCAs;
  }
  /**
   * Get printable structure for printables
   * @return printables option structure
   */
  public PrintableOptions getOptionPrintables() {
    return _optionPrintables;
  }
  /**
   * get printer option structure
   * @return files option structure
   */
  public PrintOptionFile getPrintOptionFiles() {
    return _optionFiles;
  }
  /**
   * get display border value.
   * @return display border value
   */
  public boolean getDisplayBorder() {
    return _displayBorder;
  }
  /**
   * get FileName DisplayValue
   * @return display FileName value
   */
  public boolean getDisplayName() {
    return _displayFileName;
  }
  /**
   * get display Number page value
   * @return display Number page value
   */
  public boolean getDisplayNumPage() {
    return _displayNumPage;
  }
  /**
   * get Date display value
   * @return display Date value
   */
  public boolean getDisplayDate() {
    return _displayDate;
  }
  /**
   * get Version display value
   * @return display Version value
   */
  public boolean getDisplayVersion() {
    return _displayVersion;
  }

  /**
   * set current date in reporting
   * @param date the date.
   */
  public void setCurrentDate(Date date) {
    _currentDate = date;
  }

  /**
   * get date in print format
   * @return current date
   */
  public String getCurrentDate() {
    // The date is fixed on first use, so every page and both getCurrentDate and getCurrentTime
    // show the same instant. The format follows the default locale.
    if (_currentDate == null) {
      //Compile current date.
      _currentDate = new Date();
    } //end if
    return DateFormat.getDateInstance().format(_currentDate);
  }

  /**
   * get time in print format
   * @return current time
   */
  public String getCurrentTime() {
    if (_currentDate == null) {
      //Compile current date.
      _currentDate = new Date();
    } //end if
    return DateFormat.getTimeInstance().format(_currentDate);
  }


  /**
   * Return the page setup
   * @return page setup
   */
  public PageFormat getPrintPageFormat() {
    return _pageFormat;
  }

  public int getNumPageStart() {
    return _numPageStart;
  }

  public void setNumPageStart(int _numPageStart) {
    this._numPageStart = _numPageStart;
  }

  public String getHeaderTxt() {
    return _headerTxt;
  }

  public void setHeaderTxt(String _headerTxt) {
    this._headerTxt = _headerTxt;
  }

  public String getFooterTxt() {
    return _footerTxt;
  }

  public void setFooterTxt(String _footerTxt) {
    this._footerTxt = _footerTxt;
  }

  /**
   * Get the image to dispaly
   * @return image the image.
   */
  public DocImage getImage() {
    return _image;
  }

  /**
   * Set the image to display.
   * @param _image the image.
   */
  public void setImage(DocImage _image) {
    this._image = _image;
  }

  /**
   * Get the image zoom;
   * @return the zoom.
   */
  public double getImageZoom() {
    return _imageZoom;
  }

  /**
   * Set the image zoom factor
   * @param zoom the zoom factor.
   */
  public void setImageZoom(double zoom) {
    _imageZoom = zoom;
  }

  public String getBodyTxt() {
    return _bodyTxt;
  }

  public void setBodyTxt(String _bodyTxt) {
    this._bodyTxt = _bodyTxt;
  }

  /**
   * Get the configuration of the given id. If none exists, null is returned instead.
   * @return the configuration.
   */
  public TextPaintConfiguration getTextPaintConfiguration(final PrintOptionTextConfID id) {
    final TextConf conf = textConfs.get(id);
    // Null both for an id never set and for one holding only a shape configuration. The
    // constructor sets only BODY_CONF.
    if (conf!=null) return conf.textPaintConfiguration;
    else return null;
  }

  /**
   * Set the configuration of the given id.
   * @param textPaintConfiguration the configuration.
   */
  public void setTextPaintConfiguration(final PrintOptionTextConfID id, final TextPaintConfiguration textPaintConfiguration) {
    // A new entry holds only this configuration; its shape part stays null and is skipped on
    // writing.
    TextConf conf = textConfs.computeIfAbsent(id, k -> new TextConf(id) );
    conf.textPaintConfiguration = textPaintConfiguration;
  }

  /**
   * Get the configuration of the given id. If none exists, null is returned instead.
   * @return the configuration.
   */
  public ShapePaintConfiguration getShapePaintConfiguration(final PrintOptionTextConfID id) {
    final TextConf conf = textConfs.get(id);
    if (conf!=null) return conf.shapePaintConfiguration;
    else return null;
   }

  /**
   * Set the configuration of the given id.
   * @param shapePaintConfiguration the configuration.
   */
  public void setShapePaintConfiguration(final PrintOptionTextConfID id, final ShapePaintConfiguration shapePaintConfiguration) {
    // A new entry holds only this configuration; its text part stays null and is skipped on
    // writing.
    TextConf conf = textConfs.computeIfAbsent(id, k -> new TextConf(id) );
    conf.shapePaintConfiguration = shapePaintConfiguration;
  }

  //Constant

  /**
   * XML id for the main node
   */
	public static final String ID_XML = "printer";
  /**
   * XML id for the tables nodes.
   */
  public static final String ID_XML_TABLES = "printer-tables";
  /**
   * XML id for the cases nodes.
   */
  public static final String ID_XML_CASES = "printer-cases";
}

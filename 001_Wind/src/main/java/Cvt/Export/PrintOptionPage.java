package Cvt.Export;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Class to choose exported pages and informations.
 *
 */
public class PrintOptionPage
{

  /**
   * Export all pages
   */
  public static final int SELECT_MODE_ALL = 0;
  /**
   * Export only current page
   */
  public static final int SELECT_MODE_CURRENT = 1;
  /**
   * Export only selected pages
   */
  public static final int SELECT_MODE_TREE = 2;
  /**
   * Page selection mode, all or selected pages
   */
  private int _selectionMode;
  /**
   * boolean indicating dig in mode for export in selected mode.
   */
  private boolean _diginMode;
  /**
   * Pages selected in tree.
   */
  private List<Page> _selectedPages = null;
  /**
   * Pages to print
   */
  private List<Page> _printablePages = null;

  /**
   * Defaults are all pages with dig in on and no selected pages, so SELECT_MODE_TREE needs
   * setSelectedPages before computePrintablePages.
   */
  public PrintOptionPage() {
    _printablePages = new ArrayList<Page>();
    _selectionMode = SELECT_MODE_ALL;
    _selectedPages = null;
    _diginMode = true;
  }

  /**
   * Compile list of printable pages.
   *
   * @param document the document
   */
  public void computePrintablePages(Document document) {
    //Compile pages.
    if (_selectionMode == PrintOptionPage.SELECT_MODE_TREE) {
      // Copies the selected list, so later edits to it do not change the printable pages. A null
      // selected list throws NullPointerException here. A mode other than the three constants
      // leaves the previous printable list in place.
      _printablePages = new ArrayList<Page>(_selectedPages);
    } else if (_selectionMode == PrintOptionPage.SELECT_MODE_ALL) {
      _printablePages = new ArrayList<Page>();
      //Add all pages of document to the print list.
      Iterator pageGroupIt = document.getGraphicManager().pageIterator();
      while (pageGroupIt.hasNext()) {
        Page page = (Page) pageGroupIt.next();
        _printablePages.add(page);
      } //end while()
    } else if (_selectionMode == PrintOptionPage.SELECT_MODE_CURRENT) {
      _printablePages = new ArrayList<Page>();
      _printablePages.add(document.getCurrentPage());
    }
    //end if
  }

  /**
   * Write the structure to the given output stream.
   *
   * @param out write stream.
   * @exception IOException IO problem
   */
  public void writePagesXML(IndentWriter out) throws IOException {
    //Output tag.
    out.write("<" + ID_XML_PAGES);
    //Selection mode.
    XMLUtils.writePropertyXML(out, "selectionMode",
              new Integer(_selectionMode));
    //Dig in mode.
    XMLUtils.writePropertyXML(out, "digin", Boolean.valueOf(_diginMode));
    out.write(">\n");
    // Balanced by the addIndent(-1) before the closing tag; otherwise the elements written after
    // this one are indented one level too deep.
    out.addIndent(1);
    //Write list of printable pages.
    for (Page page : _printablePages) {
      // Each page is written as a self-closing element carrying only its path.
      out.write("<" + ID_XML_PAGE + " ");
      XMLUtils.writeStringPropertyXML(out, "path", true, page.getPath());
      out.write(" />\n");
    }
    //End of printable pages.
    out.addIndent(-1);
    out.write("</" + ID_XML_PAGES + ">\n");
  }

  /**
   * Reads back only the selectionMode and digin attributes written by writePagesXML; the selected
   * and printable lists are left unchanged. The mode is read as a long and narrowed with intValue.
   */
  public void readPagesExternalXML(Map attribMap, XMLHelperReader helper)
      throws SAXParseException {
    //Compile selection mode.
    _selectionMode = XMLUtils.readLongPropertyXML(attribMap, helper,
                                                  "selectionMode").intValue();
    //Dig in mode.
    _diginMode = XMLUtils.readBoolPropertyXML(attribMap, helper, "digin");
  }

  /**
   * Set the page selection mode
   *
   * @param selectionMode value.
   */
  public void setSelectionMode(int selectionMode) {
    _selectionMode = selectionMode;
  }

  /**
   * Get page selection mode
   *
   * @return the selection mode.
   */
  public int getSelectionMode() {
    return _selectionMode;
  }

  /**
   * Set the digin mode for selected mode
   *
   * @param digIn the digin boolean.
   */
  public void setDigInMode(boolean digIn) {
    _diginMode = digIn;
  }

  /**
   * Get the digin mode
   *
   * @return the digin boolean.
   */
  public boolean getDigInMode() {
    return _diginMode;
  }

  /**
   * Set the selected pages.
   *
   * @param pages selected pages.
   */
  public void setSelectedPages(List<Page> pages) {
    // Stored by reference; computePrintablePages copies it.
    _selectedPages = pages;
  }

  /**
   * Get the selected pages.
   *
   * @return selected pages.
   */
  public List<Page> getSelectedePages() {
    return _selectedPages;
  }

  /**
   * Get the printable pages.
   *
   * @return printable pages.
   */
  public List<Page> getPrintablePages() {
    // Internal list, replaced by each computePrintablePages call.
    return _printablePages;
  }

  /**
   * XML id for the pages nodes.
   */
  public static final String ID_XML_PAGES = "printer-pages";
  /**
   * XML id for a node per item of the list of printable pages.
   */
  public static final String ID_XML_PAGE = "printer-page";
}

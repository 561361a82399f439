/*
 * Menu action labelled "Export Flex" that exports a document, with an optional logical that is
 * null when omitted, through a WExportDocFlex exporter.
 */
package Wind.Export.Flex;

import Cvt.Logical.Logical;

import Wind.Doc.WDoc;
import Wind.Export.WExportAction;
import Wind.Export.WExportDoc;

public class WExportActionFlex extends WExportAction {

  public WExportActionFlex(WDoc doc, Logical wLog) {
    super("Export Flex", doc, wLog);
  }

  public WExportActionFlex(WDoc doc) {
    this(doc, null);
  }

  /**
   * Supplies the Flex exporter for the source document and logical.
   */
  @Override
  protected WExportDoc createExporter(WDoc srcDoc, Logical wLog) {
    return new WExportDocFlex(srcDoc, wLog);
  }

}

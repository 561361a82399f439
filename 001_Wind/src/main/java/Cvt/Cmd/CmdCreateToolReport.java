package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.ToolReport;

/**
 * Matter : command thats creates report <b>ToolReport</b>.
 * 
 * 
 */
public class CmdCreateToolReport extends CmdCreateGraph {

  /**
   * The observed node is captured at construction so that redo can restore the link that undo
   * clears.
   */
  protected NodeObservable _source;

  /** Creates a command which adds the designated report <b>grf</b> to document <b>doc</b>.
   * 
   * @param doc
   *          : document where the 'insert' is performed
   * @param grf
   *          : report to add */
  public CmdCreateToolReport(Document doc, ToolReport grf) {
    super(doc, grf);
    _source = grf.getObserved();
  }

  /** Returns the added report */
  public ToolReport getReport() {
    return (ToolReport) _graf;
  }

  /**
   * The link to the observed node is cleared before the parent undo removes the report; redo
   * restores it before the parent redo.
   */
  @Override
  public void undo() {
    // on supprime le lien entre le report et le noeud de resultat
    getReport().setObserved(null);
    super.undo();
  }

  @Override
  public void redo() {
    // on active le report
    getReport().setObserved(_source);
    // tell document that the report has been created
    super.redo();
  }

}

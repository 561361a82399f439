package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolData;
import Cvt.Logical.LogVar;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

/**
 * Class : CmdDeleteToolData
 * Manage : A class to manage the part of code that execute the command to delete from cvt document a tool data
 */
public class CmdDeleteToolData extends Command {

  private ToolData _tool;
  private LogVar   _log;
  private Page     _pge;
  int              _idx;

  /**
   * @param doc
   *          Document
   * @param tooldata
   *          ToolData to delete from the document
   */
  public CmdDeleteToolData(Document doc, ToolData tooldata) {
    super(doc);

    assert tooldata != null;

    _tool = tooldata;
    // The page, the index and the logical are captured at construction so that undo can reinsert
    // the tool at its original position with its logical.
    _pge = tooldata.getParentPage();
    _idx = _pge.indexOf(_tool);
    _log = (LogVar) _doc.getMediator().getLogical(tooldata);
  }

  @Override
  public void firstdo() {
    // A tool that is part of a glue cannot be deleted; the user is told and the command has no
    // effect.
    if (_tool.isInGlue()) {
      CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), ResCvt.getString("DLG_MSG_GLUE_CAN_NOT_DELETE_PART"));
      withoutEffect = true;
      return;
    }
    redo();
  }

  @Override
  public boolean isUndoable() {
    return true;
  }

  @Override
  public void redo() {
    // The clip area is taken before removal, while the bounds still match the tool's place on the
    // page.
    addClipArea(_tool.getBounds());
    _pge.remove(_tool);

    // Suppression de l'objet d'origine.
    _doc.getMediator().removeLogical(_tool);
    refresh();
  }

  @Override
  public void undo() {
    addClipArea(_tool.getBounds());
    // Restores in the reverse order of redo: the logical first, then the tool at its old index.
    _doc.getMediator().addLogical(_tool, _log);
    _pge.add(_idx, _tool);
    refresh();
  }

} // CmdDeleteToolData

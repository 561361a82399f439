package Cvt.Cmd;

import Cvt.Box.BoxEditOneLog;
import Cvt.Document;
import Cvt.Graphic.ToolData;
import Cvt.Logical.Logical;

/**
 * Edits the logical of a data shown on a page (a variable, a constant) in the box of its type.
 */
public abstract class CmdEditLocalData extends CmdWithCmds implements CmdCancelable
{
  protected final ToolData _graf;
  private boolean _canceled;

  protected CmdEditLocalData (Document doc, ToolData graf)
  {
    super(doc);
    _graf = graf;
  }

  protected abstract BoxEditOneLog getDlg ();

  @Override
  public void firstdo ()
  {
    Logical log = _doc.getMediator().getLogical(_graf);
    if (log == null)
    {
      withoutEffect = true;
      return;
    }
    BoxEditOneLog dlg = getDlg();
    dlg.setLogical(log, _cmds);
    if (!dlg.DoModal())
      _canceled = true;
    withoutEffect = _canceled || _cmds.noEffect();
    addClipArea(_graf);
    refresh();
  }

  @Override
  public boolean isCanceled ()
  {
    return _canceled;
  }
}

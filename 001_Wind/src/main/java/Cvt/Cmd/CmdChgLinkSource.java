/*
 * Reconnects a logical link to a new source node, keeping its destination, and tells the logical
 * manager about the change; undo puts back the source that firstdo read.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;

/**
 * Makes a logical link start from another node (its destination is kept).
 */
public class CmdChgLinkSource extends Command
{
  private final LogLink _link;
  private final LogNode _newSrc;
  private LogNode _oldSrc;

  public CmdChgLinkSource (Document doc, LogLink link, LogNode newSrc)
  {
    super(doc);
    _link = link;
    _newSrc = newSrc;
  }

  @Override
  public void firstdo ()
  {
    _oldSrc = _link.getSrc();
    // Reconnecting to the same node would change nothing, so the step is marked without effect.
    if (_oldSrc == _newSrc)
    {
      withoutEffect = true;
      return;
    }
    redo();
  }

  private void setSource (LogNode src)
  {
    _link.setConnect(src, _link.getDest());
    _doc.getLogicalManager().fireLogicalModified(_link, "Src");
    _doc.setModified(true);
  }

  @Override
  public void redo ()
  {
    setSource(_newSrc);
  }

  @Override
  public void undo ()
  {
    setSource(_oldSrc);
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}

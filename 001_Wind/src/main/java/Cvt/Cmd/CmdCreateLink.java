/*
 * Creates a link graph and, through the mediator, its logical link. The graph attaches to its end
 * nodes before the usual graph creation. Undo and redo detach or reattach it, and clear or restore
 * the logical ends kept at creation.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;

/**
 * Adds a link between two nodes: the link observes them, and its logical link joins their logical
 * nodes. Undo takes the link away from both.
 */
public class CmdCreateLink extends CmdCreateGraph
{
  /**
   * Logical ends as set by initLogical, kept so that redo can reconnect them after undo cleared
   * them.
   */
  private LogNode _srcLog;
  private LogNode _dstLog;

  public CmdCreateLink (Document doc, ToolLink link)
  {
    super(doc, link);
  }

  public CmdCreateLink (Document doc, ToolLink link, ToolNode src, ToolNode dst)
  {
    super(doc, link);
    link.setConnect(src, dst);
  }

  /** Link between the graphs of two logical nodes. */
  public CmdCreateLink (Document doc, ToolLink link, LogNode src, LogNode dst)
  {
    // When a logical node has no graph, that end is null, and firstdo then has no effect.
    this(doc, link, (ToolNode) doc.getMediator().getGraph(src), (ToolNode) doc.getMediator().getGraph(dst));
  }

  private ToolLink getLink ()
  {
    return (ToolLink) _graf;
  }

  @Override
  protected Logical createLogical ()
  {
    Mediator med = _doc.getMediator();
    Logical log = med.createLogical(_graf);
    if (log == null)
      return null;
    // A LogLink is wired to the link's ends by initLogical and its ends are kept; a logical of
    // another kind only gets the document before it is registered.
    if (log instanceof LogLink link)
    {
      med.initLogical(link, getLink());
      _srcLog = link.getSrc();
      _dstLog = link.getDest();
    }
    else
      log.setDoc(_doc);
    med.addLogical(_graf, log);
    return log;
  }

  @Override
  public void firstdo ()
  {
    ToolLink link = getLink();
    if (link.getSource() == null || link.getDestination() == null)
    {
      withoutEffect = true;
      return;
    }
    link.attach();
    super.firstdo();
  }

  @Override
  public void undo ()
  {
    // The link is detached first, then the logical link loses its ends, and only then does the
    // graph leave the page.
    getLink().detach();
    if (_log instanceof LogLink link)
      link.setConnect(null, null);
    super.undo();
  }

  @Override
  public void redo ()
  {
    getLink().attach();
    if (_log instanceof LogLink link)
      link.setConnect(_srcLog, _dstLog);
    super.redo();
  }

  @Override
  public LogLink getCreatedLog ()
  {
    return _log instanceof LogLink link ? link : null;
  }
}

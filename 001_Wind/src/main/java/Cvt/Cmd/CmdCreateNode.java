package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogNode;

/**
 * Adds a node to the page with its logical node: the given one (already named), or a new one made
 * by the mediator.
 */
public class CmdCreateNode extends CmdCreateGraph
{
  public CmdCreateNode (Document doc, ToolNode node)
  {
    super(doc, node);
  }

  public CmdCreateNode (Document doc, ToolNode node, LogNode log)
  {
    super(doc, node);
    _log = log;
  }

  @Override
  public LogNode getCreatedLog ()
  {
    return (LogNode) _log;
  }
}

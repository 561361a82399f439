package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

/**
 * Adds a shape (rectangle, ellipse, line...) to the page; shapes have no logical.
 */
public class CmdCreateShape extends CmdCreateGraph
{
  public CmdCreateShape (Document doc, ToolGraph shape)
  {
    super(doc, shape);
  }

  @Override
  protected Cvt.Logical.Logical createLogical ()
  {
    return null;
  }
}

package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

/**
 * Adds a drawing tool of the page (comment, dynamic field, footer...) with its logical.
 */
public class CmdCreateLogicalUtil extends CmdCreateGraph
{
  public CmdCreateLogicalUtil (Document doc, ToolGraph tool)
  {
    super(doc, tool);
  }
}

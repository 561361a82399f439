package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolGraph;

/**
 * Gives an image of the document, chosen by the user, to the comments worked on.
 */
public class CmdCommentChangeImage extends CmdChgImage
{
  public CmdCommentChangeImage (Document doc)
  {
    super(doc);
  }

  @Override
  protected boolean accept (ToolGraph tg)
  {
    return tg instanceof ToolComment;
  }
}

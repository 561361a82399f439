package Cvt.Cmd.CopyPaste;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.util.Arrays;

/**
 * Copies the given graphs (not the selection) into the clipboard of the application.
 */
public class CmdClipboardCopyTools extends CmdClipboardCopy
{
  public CmdClipboardCopyTools (Document doc, ToolGraph... tgs)
  {
    super(doc);
    _toCopy = Arrays.asList(tgs);
  }
}

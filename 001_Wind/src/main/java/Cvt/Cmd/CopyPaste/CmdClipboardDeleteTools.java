package Cvt.Cmd.CopyPaste;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.util.Arrays;
import java.util.Collection;

/**
 * Deletes the given graphs (whatever the selection), with what goes with them.
 */
public class CmdClipboardDeleteTools extends CmdClipboardDelete
{
  public CmdClipboardDeleteTools (Document doc, ToolGraph... tgs)
  {
    this(doc, Arrays.asList(tgs));
  }

  public CmdClipboardDeleteTools (Document doc, Collection<? extends ToolGraph> tgs)
  {
    super(doc);
    _toDelete.addAll(tgs);
  }
}

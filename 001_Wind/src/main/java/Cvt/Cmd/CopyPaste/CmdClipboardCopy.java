package Cvt.Cmd.CopyPaste;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import Util.Logging.Loggeur;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.List;

/**
 * Copies the selected graphs of the page, with their logicals, into the clipboard of the
 * application; an image of them goes to the clipboard of the system too (unless asked not to). The
 * document does not change, so the command is not undone.
 */
public class CmdClipboardCopy extends Command
{
  private boolean _copyImgToSystemClipBoard = true;
  /** Graphs to copy; null for the selection of the page. */
  protected List<ToolGraph> _toCopy;

  public CmdClipboardCopy (Document doc)
  {
    super(doc);
  }

  public void setCopyImgToSystemClipBoard (boolean copyImg)
  {
    _copyImgToSystemClipBoard = copyImg;
  }

  @Override
  public void firstdo ()
  {
    withoutEffect = true;
    List<ToolGraph> tgs = _toCopy != null ? _toCopy : _page.getSelectedGraphs();
    if (tgs.isEmpty())
      return;
    ClipboardGraphs.getClipboard(_doc).setContents(new ClipboardGraphs(_doc, _page, tgs), null);
    if (_copyImgToSystemClipBoard && !GraphicsEnvironment.isHeadless() && _toCopy == null)
    {
      Image img = _page.getImage(true, 1);
      if (img == null)
        return;
      try
      {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable()
        {
          @Override
          public DataFlavor[] getTransferDataFlavors ()
          {
            return new DataFlavor[] { DataFlavor.imageFlavor };
          }

          @Override
          public boolean isDataFlavorSupported (DataFlavor flavor)
          {
            return DataFlavor.imageFlavor.equals(flavor);
          }

          @Override
          public Object getTransferData (DataFlavor flavor) throws UnsupportedFlavorException
          {
            if (!isDataFlavorSupported(flavor))
              throw new UnsupportedFlavorException(flavor);
            return img;
          }
        }, null);
      }
      catch (IllegalStateException e)
      {
        // the system clipboard is busy: the copy stays in the application's clipboard
        Loggeur.log(e);
      }
    }
  }

  @Override
  public void undo ()
  {
    // the copy did not change the document
  }

  @Override
  public void redo ()
  {
    // the copy did not change the document
  }

  @Override
  public boolean isUndoable ()
  {
    return false;
  }
}

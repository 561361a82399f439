/*
 * Replaces the image list of each graph that accept keeps, or clears it, as one undoable step.
 * firstdo fills the graph list and keeps the accepted graphs. When no image was given and no reset
 * was asked, it asks the user for one. It then records, for each graph, its current list and its
 * new one, and undo and redo both pass one of these two maps to apply.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolGraph;
import Cvt.Images.DocImage;
import Cvt.Images.ToolNodeImagesList;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Gives an image of the document to the graphs worked on: the one given, or one the user chooses
 * among the images of the document; with setResetImg, the graphs lose their image.
 */
public class CmdChgImage extends AbstractContextualCommand
{
  /**
   * Image put into each new list. Passing null through setNewImage makes firstdo end without
   * effect unless a reset is asked.
   */
  private DocImage _newImage;
  private boolean _imageGiven;
  private boolean _reset;
  private final Map<ToolDraw, ToolNodeImagesList> _oldImages = new LinkedHashMap<>();
  private final Map<ToolDraw, ToolNodeImagesList> _newImages = new LinkedHashMap<>();

  public CmdChgImage (Document doc)
  {
    super(doc);
  }

  /** Works on the graph of the logical. */
  public void setSelected (Logical log)
  {
    // Replaces any list gathered before, so only this graph is worked on; when the logical has no
    // graph the list stays empty and firstdo ends without effect.
    _graphsList = new ArrayList<>();
    ToolGraph tg = _doc.getMediator().getGraph(log);
    if (tg != null)
      _graphsList.add(tg);
  }

  public void setNewImage (DocImage img)
  {
    _newImage = img;
    _imageGiven = true;
  }

  public void setResetImg ()
  {
    _reset = true;
  }

  /** Whether the graph may take an image. */
  protected boolean accept (ToolGraph tg)
  {
    return tg instanceof ToolDraw;
  }

  /** An image of the document chosen by the user, null when none. */
  private DocImage askImage ()
  {
    List<DocImage> imgs = new ArrayList<>();
    _doc.getGenInfo().getImages().forEach(imgs::add);
    if (imgs.isEmpty())
    {
      JOptionPane.showMessageDialog(getComponent(), ResCvt.getString("DLG_IMAGE_NONE"));
      return null;
    }
    return (DocImage) JOptionPane.showInputDialog(getComponent(), ResCvt.getString("MENU_EDIT_CHANGE_IMG"),
                                                  ResCvt.getString("MENU_EDIT_CHANGE_IMG"), JOptionPane.QUESTION_MESSAGE, null,
                                                  imgs.toArray(), imgs.get(0));
  }

  @Override
  public void firstdo ()
  {
    populateGraphListIfEmpty();
    List<ToolDraw> draws = new ArrayList<>();
    for (ToolGraph tg : _graphsList)
      if (accept(tg))
        draws.add((ToolDraw) tg);
    if (!draws.isEmpty() && !_reset && !_imageGiven)
      _newImage = askImage();
    // No effect when no graph was accepted, or when an image is needed but none came, as with a
    // cancelled dialog or a document without images.
    if (draws.isEmpty() || (!_reset && _newImage == null))
    {
      withoutEffect = true;
      return;
    }
    for (ToolDraw draw : draws)
    {
      // A reset stores null as the new list, so the graph is left with no image list at all;
      // otherwise each graph gets its own list holding the one image.
      ToolNodeImagesList images = null;
      if (!_reset)
      {
        images = new ToolNodeImagesList();
        images.add(_newImage);
      }
      _oldImages.put(draw, draw.getImagesList());
      _newImages.put(draw, images);
    }
    redo();
  }

  private void apply (Map<ToolDraw, ToolNodeImagesList> images)
  {
    for (Map.Entry<ToolDraw, ToolNodeImagesList> e : images.entrySet())
    {
      // The area is added before and after the change so the repaint covers both the old and the
      // new look of the graph.
      addClipArea(e.getKey());
      e.getKey().setImagesList(e.getValue());
      e.getKey().updateRessources(null);
      addClipArea(e.getKey());
    }
    refresh();
    _doc.setModified(true);
  }

  @Override
  public void undo ()
  {
    apply(_oldImages);
  }

  @Override
  public void redo ()
  {
    apply(_newImages);
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}

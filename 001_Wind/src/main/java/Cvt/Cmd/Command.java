package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.View;
import Cvt.Logging.GRIFMessagesBox;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.util.logging.Level;

/**
 * Base of every user action on a document. firstdo runs the action the first time, undo and redo
 * replay it backward and forward; an undoable command is then pushed on the document's undo list.
 * A command that changed nothing sets withoutEffect and is not recorded.
 */
public abstract class Command
{
  protected Document     _doc;
  /** Current page of the document when the command was built. */
  protected Page         _page;
  protected GraphManager _grfManager;
  /** View showing the document when the command was built (null in console or for another doc). */
  protected View         _view;
  protected boolean      withoutEffect = false;
  /** Area of the view to repaint on the next refresh. */
  private Rectangle2D    _clip;

  protected Command (Document doc)
  {
    _doc = doc;
    if (doc != null)
    {
      _page = doc.getCurrentPage();
      _grfManager = doc.getGraphicManager();
      Appl appl = doc.getAppl();
      if (appl != null && appl.getDocument() == doc)
        _view = appl.getView();
    }
  }

  /** Runs the command for the first time. */
  public abstract void firstdo ();

  public abstract void undo ();

  public abstract void redo ();

  public abstract boolean isUndoable ();

  public boolean noEffect ()
  {
    return withoutEffect;
  }

  public Document getDoc ()
  {
    return _doc;
  }

  /** Used by commands run on another page than the current one. */
  public void setCurrentPage (Page page)
  {
    _page = page;
  }

  /** Parent of the dialogs the command shows. */
  protected Component getComponent ()
  {
    if (_doc == null || _doc.getAppl() == null)
      return null;
    return _doc.getAppl().getCurrentModal();
  }

  /** The view of the command's document, or null when the document is not displayed. */
  protected View getView ()
  {
    if (_doc == null || _doc.getAppl() == null || _doc.getAppl().getDocument() != _doc)
      return _view;
    return _doc.getAppl().getView();
  }

  protected void addClipArea (Rectangle2D rect)
  {
    if (rect == null)
      return;
    if (_clip == null)
      _clip = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    else
      _clip.add(rect);
  }

  protected void addClipArea (ToolGraph tg)
  {
    if (tg != null)
      addClipArea(tg.getBounds(true));
  }

  /** Repaints what the command changed, then the dependent displays of the document. */
  protected void refresh ()
  {
    refresh(true);
  }

  protected void refresh (boolean updateView)
  {
    if (updateView)
      updateView();
    _clip = null;
  }

  /** Repaints the clip area gathered by addClipArea, or the whole view when none was gathered. */
  protected void updateView ()
  {
    View view = getView();
    if (view == null)
      return;
    if (_clip != null)
    {
      view.addClipArea(_clip);
      view.updateView();
    }
    else
      view.updateAllView();
  }

  /** Checks the model of the document before the command uses it (messages shown from warnings up). */
  protected boolean verifyDoc ()
  {
    return verifyDoc(Level.WARNING);
  }

  /**
   * Checks the model of the document and shows the messages of the given level and above.
   * @return false when the model has errors or the user cancels
   */
  public boolean verifyDoc (Level level)
  {
    GRIFMessages msgs = new GRIFMessages();
    boolean ok = _doc.getLogicalManager().isCorrect(msgs, _doc.getDocOptions());
    int res = GRIFMessagesBox.showMessages(getComponent(), msgs, null, null, level);
    return ok && !msgs.containsErrors() && res != GRIFMessagesBox.CANCEL;
  }

  /** Repaints the whole view of the document. */
  protected void updateAllView ()
  {
    View view = getView();
    if (view != null)
      view.updateAllView();
  }

  @Override
  public String toString ()
  {
    return getClass().getSimpleName() + (withoutEffect ? " (no effect)" : "");
  }
}

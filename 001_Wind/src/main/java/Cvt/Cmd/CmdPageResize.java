package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.WithAnchorRelative;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

import lombok.Setter;

/**Resize of the page.
   <blockquote>
   Si dim est <CODE>null</CODE> alors la dimension est calculé automatiquement en fonction
   du contour des objets (rectangle minimal des objets).
   </blockquote>
 */
public class CmdPageResize extends Command 
{
  private Dimension _newDim, _oldDim;
  private double _newCoeff, _oldCoeff;
  @Setter
  private boolean increaseOnly=false;

  /**
   * A null dimension means automatic sizing from the object bounds, keeping the current zoom.
   * increaseOnly is set after delegation.
   */
  public CmdPageResize (Document doc, Page page, boolean increaseOnly)
  {
    this(doc, page, null, page.getZoom());
    this.increaseOnly=increaseOnly;
  }
  
  public CmdPageResize (Document doc, Page page)
  {
    this(doc, page, false);
  }
  
  /**
   * Scales the current size, truncating to int: 800x600 at 1.5 gives 1200x900. Zoom is unchanged,
   * and firstdo still clamps to the standard size.
   */
  public CmdPageResize (Document doc, Page page, double percent)
  {
    super (doc);
    setCurrentPage(page);
    _oldDim = new Dimension(_page.getSize());
    _newDim =new Dimension((int)(page.getSize().width*percent), (int)(page.getSize().height*percent));
    _oldCoeff = page.getZoom();
    _newCoeff = _oldCoeff;
  }

  /**
   *  Resize a page.
   *  @param doc Document
   *  @param page Page to resize
   *  @param newDim new Dimension for page <CODE>null</CODE> for automatic resize
   *   depending on rectagle of objects in page
   */
  public CmdPageResize (Document doc, Page page, Dimension newDim)
  {
    this(doc, page, newDim, page.getZoom());
  }
  public CmdPageResize (Document doc, Page page, Dimension newDim, double newPageCoeff)
  {
    super (doc);
    setCurrentPage(page);
    if (newDim != null)
      _newDim = new Dimension(newDim);
    _oldDim = new Dimension(_page.getSize());
    _oldCoeff = page.getZoom();
    _newCoeff = newPageCoeff;
  }

  @Override
  public void firstdo ()
  {
    // Objects with a relative anchor are left out of the bounds. They never drive automatic sizing
    // or block a shrink.
    Rectangle2D bounds = _page.getBounds(tg->
    {
      return !((tg instanceof WithAnchorRelative)
           && ((WithAnchorRelative)tg).isAnchorRelative());
    }, ToolGraph::getBounds);
    if (_newDim == null)
    {
      // The page is never smaller than the document's standard size. With a standard of 800x600
      // and objects reaching 1000,400, the result is 1000x600.
      int maxX = (int)Math.max (_doc.getStandardSizePage().width, bounds.getMaxX ());
      int maxY = (int)Math.max (_doc.getStandardSizePage().height, bounds.getMaxY ());
      _newDim = new Dimension(maxX,maxY);
    }
    else
    {
      // An explicit size is also raised to the standard size on each axis.
      int maxX = (int)Math.max (_doc.getStandardSizePage().width, _newDim.getWidth());
      int maxY = (int)Math.max (_doc.getStandardSizePage().height, _newDim.getHeight());
      _newDim = new Dimension (maxX,maxY);
    }

    // Each axis keeps at least its old size. With an old size of 1000x500 and a new one of
    // 800x700, the result is 1000x700.
    if (increaseOnly)
    {
      int maxW=(int)Math.max(_newDim.getWidth(), _oldDim.getWidth());
      int maxH=(int)Math.max(_newDim.getHeight(), _oldDim.getHeight());
      _newDim=new Dimension(maxW, maxH);
    }

    // Shrinking is refused only when the objects' width or height exceeds the new size by more
    // than one unit.
    if ((_newDim.getWidth ()<_oldDim.getWidth () || _newDim.getHeight ()<_oldDim.getHeight ())
      && (_newDim.width+1 < bounds.getWidth()
         || _newDim.height+1 < bounds.getHeight()))
    {
      CvtOptionPane.showMessageDialog(
        getView (),
        _page.getName () + "->" + ResCvt.getString ("DLG_PAGE_RESIZE_NOT_POSSIBLE"));
      withoutEffect = true;
      return;
    }
    redo ();
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }

  @Override
  public void redo ()
  {
    // Nothing is set or fired when neither size nor zoom changes.
    if ((_newDim.equals(_oldDim))&&(_newCoeff == _oldCoeff))
      return;
    _page.setSize(_newDim);
    _page.setZoom(_newCoeff);
    _doc.getGraphicManager().fireBoundsChange (_page);
    // Views are refreshed only when the resized page is the one displayed.
    if (_page == _doc.getCurrentPage())
      updateAllView ();
  }

  @Override
  public void undo ()
  {
    if ((_newDim.equals(_oldDim))&&(_newCoeff == _oldCoeff))
      return;
    _page.setSize(_oldDim);
    _page.setZoom(_oldCoeff);
    _doc.getGraphicManager().fireBoundsChange(_page);
    if (_page == _doc.getCurrentPage())
      updateAllView ();
  }
}

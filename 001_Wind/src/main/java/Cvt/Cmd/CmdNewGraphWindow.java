package Cvt.Cmd;

import Cvt.Appl;
import Cvt.ApplProperties;
import Cvt.Document;
import Cvt.Graphic.Drawable;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * Shows the graphs worked on (the selection of the page by default) in a window of their own,
 * drawn to fit it as they are now each time it is painted. The document does not change.
 */
public class CmdNewGraphWindow extends AbstractContextualCommand
{
  public CmdNewGraphWindow (Document doc)
  {
    super(doc);
  }

  @Override
  public void firstdo ()
  {
    withoutEffect = true;
    populateGraphListIfEmpty();
    Appl appl = _doc.getAppl();
    if (_graphsList.isEmpty() || appl == null)
      return;
    _grfManager.setSelected(_graphsList, true);
    Drawable drawable = _page.getGraphics(true);
    JPanel panel = new JPanel()
    {
      private static final long serialVersionUID = 1L;

      @Override
      protected void paintComponent (Graphics g)
      {
        super.paintComponent(g);
        Rectangle2D bounds = drawable.getBounds();
        if (bounds.isEmpty())
          return;
        Graphics2D g2 = (Graphics2D) g.create();
        double scale = Math.min(getWidth() / bounds.getWidth(), getHeight() / bounds.getHeight());
        g2.scale(scale, scale);
        g2.translate(-bounds.getX(), -bounds.getY());
        drawable.draw(g2);
        g2.dispose();
      }
    };
    panel.setPreferredSize(new Dimension(400, 300));
    String title = _graphsList.size() == 1 ? _graphsList.get(0).getDisplayedName() : _page.getName();
    appl.createFrame(title, panel, new ApplProperties(), "GraphWindow").setVisible(true);
  }

  @Override
  public void undo ()
  {
    // showing a window changed nothing in the document
  }

  @Override
  public void redo ()
  {
    // showing a window changed nothing in the document
  }

  @Override
  public boolean isUndoable ()
  {
    return false;
  }
}

package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolDraw;

/**
 * Gives a box new coordinates and size (or the size of another box).
 */
public class CmdEditGraphDimension extends Command
{
  private final ToolDraw _tool;
  private final double[] _new;
  private double[] _old;

  public CmdEditGraphDimension (Document doc, ToolDraw tool, double x, double y, double width, double height)
  {
    super(doc);
    _tool = tool;
    _new = new double[] { x, y, width, height };
  }

  /** Keeps the place of the box, changes its size. */
  public CmdEditGraphDimension (Document doc, ToolDraw tool, double width, double height)
  {
    this(doc, tool, tool.getX(), tool.getY(), width, height);
  }

  /** The box gets the place and size of ref. */
  public CmdEditGraphDimension (Document doc, ToolDraw tool, ToolDraw ref)
  {
    this(doc, tool, ref.getX(), ref.getY(), ref.getWidth(), ref.getHeight());
  }

  private void set (double[] dim)
  {
    addClipArea(_tool.getBounds(true));
    _tool.setCoord(dim[0], dim[1]);
    _tool.setWidth(dim[2]);
    _tool.setHeight(dim[3]);
    _tool.updateRessources(null);
    addClipArea(_tool.getBounds(true));
    _doc.setModified(true);
    refresh();
  }

  @Override
  public void firstdo ()
  {
    _old = new double[] { _tool.getX(), _tool.getY(), _tool.getWidth(), _tool.getHeight() };
    if (java.util.Arrays.equals(_old, _new))
    {
      withoutEffect = true;
      return;
    }
    set(_new);
  }

  @Override
  public void undo ()
  {
    set(_old);
  }

  @Override
  public void redo ()
  {
    set(_new);
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}

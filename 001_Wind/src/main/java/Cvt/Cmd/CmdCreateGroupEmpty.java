package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;

import java.awt.geom.Point2D;

/**
 * Adds an empty group (a new sub-page and the box showing it) to the current page: at the given
 * point, or at the upper-left of the page. The box is the one of the group tool of the current
 * mode. Without a name, the group is named "Group" followed by the first free number.
 */
public class CmdCreateGroupEmpty extends CmdCreateGraph
{
  public CmdCreateGroupEmpty (Document doc)
  {
    this(doc, null, null);
  }

  public CmdCreateGroupEmpty (Document doc, String name, Point2D point)
  {
    super(doc, newToolGroup(doc));
    Group group = new Group(doc);
    group.setName(name != null ? name : newName(doc));
    getToolGroup().setGroup(group);
    Point2D pt = point != null ? point : new Point2D.Double(20, 20);
    _graf.setCoord(pt.getX(), pt.getY());
  }

  private static ToolGroup newToolGroup (Document doc)
  {
    Appl appl = doc.getAppl();
    ToolGraph tool = appl == null || appl.getCurrentMode() == null ? null : appl.getCurrentMode().getTool(Appl.TOOL_ID_GROUP);
    return tool instanceof ToolGroup grp ? grp.cloneWithoutGroup() : new ToolGroup();
  }

  private static String newName (Document doc)
  {
    int i = 1;
    boolean used = true;
    while (used)
    {
      used = false;
      for (Page page : doc.getGraphicManager().getAllPages())
        if (("Group" + i).equals(page.getName()))
        {
          used = true;
          i++;
          break;
        }
    }
    return "Group" + i;
  }

  public ToolGroup getToolGroup ()
  {
    return (ToolGroup) _graf;
  }
}

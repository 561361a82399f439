package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;

import java.util.ArrayList;
import java.util.List;

/**
 * Repairs a document: the links whose source or destination is no longer on a page are deleted,
 * then the IDs and names are made unique.
 */
public class CmdRepareDocument extends CmdWithCmds
{

  public CmdRepareDocument (Document doc)
  {
    super(doc);
  }

  @Override
  public void firstdo ()
  {
    List<ToolGraph> orphans = new ArrayList<>();
    for (Page page : _grfManager.getAllPages())
      for (ToolGraph tg : page)
        if (tg instanceof ToolLink link && (link.getSource() == null || link.getDestination() == null
            || link.getSource().getParentPage() == null || !link.getSource().getParentPage().contains(link.getSource())
            || link.getDestination().getParentPage() == null || !link.getDestination().getParentPage().contains(link.getDestination())))
          orphans.add(link);
    if (!orphans.isEmpty())
    {
      Command del = _doc.getDeleteCmd(null, orphans);
      del.firstdo();
      _cmds.add(del);
    }
    CmdUniqNameAndID uniq = new CmdUniqNameAndID(_doc, false, false);
    uniq.firstdo();
    _cmds.add(uniq);
    withoutEffect = _cmds.noEffect();
  }
}

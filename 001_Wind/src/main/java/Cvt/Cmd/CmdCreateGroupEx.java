/*
 * Turns the selected free nodes of the current page into a group and routes each crossing link
 * through a pair of tags, as one undoable step built from sub-commands. firstdo sorts the page's
 * links against the selection, creates the group and moves the nodes and inner links into it. For
 * each crossing link it then adds tags, relinks the link and adds an inner link, and finally glues
 * the group with its outer tags. Every sub-command is kept in one CmdArray, which undo and redo
 * replay.
 */
package Cvt.Cmd;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Bloc.ToolTagInput;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a sub-system of the selected nodes of the page: they go into a new group, and each link
 * crossing the selection is cut by a pair of tags. A link coming in ends on an output tag glued
 * before the group, an input tag repeating it inside the group leading on; a link going out starts,
 * inside, to an output tag, repeated by an input tag glued after the group. The subclasses give the
 * tags and links of their module.
 */
public abstract class CmdCreateGroupEx extends Command
{
  /**
   * Gap in page units: tags sit this far outside the group box and stack this far apart. For
   * example, the second incoming link (i = 1) gets its output tag at box.minX - 40, box.minY + 40.
   */
  private static final double TAG_SPACE = 40;

  private final String _name;
  private final CmdArray _cmds;

  protected CmdCreateGroupEx (Document doc, String name)
  {
    super(doc);
    _name = name;
    _cmds = new CmdArray(doc);
  }

  protected abstract ToolTagOutput createTagOutPut ();

  protected abstract ToolTagInput createTagInPut ();

  protected abstract ToolLink createLink ();

  @Override
  public void firstdo ()
  {
    // Nodes already in a glue are left out, and so are selected links; with no node left there is
    // nothing to group.
    List<ToolGraph> nodes = new ArrayList<>();
    for (ToolGraph tg : _page.getSelectedGraphs())
      if (tg instanceof ToolNode && !tg.isInGlue())
        nodes.add(tg);
    if (nodes.isEmpty())
    {
      withoutEffect = true;
      return;
    }
    List<ToolLink> incoming = new ArrayList<>(), outgoing = new ArrayList<>();
    List<ToolGraph> toMove = new ArrayList<>(nodes);
    // Links with both ends selected move into the group with the nodes, links touching the
    // selection at one end are cut, and links touching neither end stay as they are.
    for (ToolGraph tg : _page)
      if (tg instanceof ToolLink link)
      {
        boolean srcIn = nodes.contains(link.getSource()), dstIn = nodes.contains(link.getDestination());
        if (srcIn && dstIn)
          toMove.add(link);
        else if (dstIn)
          incoming.add(link);
        else if (srcIn)
          outgoing.add(link);
      }
    Rectangle2D bounds = _grfManager.getAlignBounds(nodes);

    // The group box is placed so that its centre falls on the centre of the selected nodes'
    // bounds.
    CmdCreateGroupEmpty grpCmd = new CmdCreateGroupEmpty(_doc, _name, new Point2D.Double(bounds.getCenterX() - ToolGroup.DEFAULT_WIDTH / 2,
                                                                                       bounds.getCenterY() - ToolGroup.DEFAULT_HEIGHT / 2));
    run(grpCmd, _page);
    ToolGroup tgrp = grpCmd.getToolGroup();
    Group group = tgrp.getGroup();
    CmdPageChange move = new CmdPageChange(_doc);
    move.setSelected(toMove);
    move.setDestinationPage(group);
    // Crossing links are not in toMove, so they stay on the outer page, where the loops below
    // relink them to the tags.
    run(move, _page);

    List<ToolGraph> glued = new ArrayList<>();
    glued.add(tgrp);
    Rectangle2D box = tgrp.getAlignBounds();
    for (int i = 0; i < incoming.size(); i++)
    {
      ToolLink link = incoming.get(i);
      ToolNode inside = link.getDestination();
      ToolTagOutput out = createTagOutPut();
      create(out, _page, box.getMinX() - TAG_SPACE, box.getMinY() + i * TAG_SPACE);
      // The incoming link keeps its outer source and now ends on the output tag. Inside, an input
      // tag repeating that tag, placed 80 units left of the node, leads to the node through a new
      // link.
      run(new CmdRelink(_doc, link, link.getSource(), out), _page);
      ToolTagInput in = createInput(out, group, inside.getAlignBounds().getMinX() - 2 * TAG_SPACE, inside.getAlignBounds().getY());
      createLink(in, inside, group);
      glued.add(out);
    }
    for (int i = 0; i < outgoing.size(); i++)
    {
      ToolLink link = outgoing.get(i);
      ToolNode inside = link.getSource();
      ToolTagOutput out = createTagOutPut();
      // Mirror of the incoming case: inside, the node leads to an output tag 80 units to its
      // right, and the outer link now starts from an input tag that repeats it.
      create(out, group, inside.getAlignBounds().getMaxX() + 2 * TAG_SPACE, inside.getAlignBounds().getY());
      createLink(inside, out, group);
      ToolTagInput in = createInput(out, _page, box.getMaxX() + TAG_SPACE, box.getMinY() + i * TAG_SPACE);
      run(new CmdRelink(_doc, link, in, link.getDestination()), _page);
      glued.add(in);
    }
    // The group box and every outer tag are glued into one glue group.
    CmdGlueCreate glue = new CmdGlueCreate(_doc, new ToolGlueGroup());
    glue.setSelected(glued);
    run(glue, _page);
  }

  private void run (Command cmd, Page page)
  {
    // The page is set before firstdo, which works on the command's _page, and the command is kept
    // only after it has run.
    cmd.setCurrentPage(page);
    cmd.firstdo();
    _cmds.add(cmd);
  }

  private void create (ToolNode node, Page page, double x, double y)
  {
    node.setParentDoc(_doc);
    node.setParentPage(page);
    node.setCoord(x, y);
    run(new CmdCreateGraph(_doc, node), page);
  }

  private ToolTagInput createInput (ToolTagOutput repeated, Page page, double x, double y)
  {
    ToolTagInput in = createTagInPut();
    in.setObserved(repeated);
    in.setParentDoc(_doc);
    in.setParentPage(page);
    in.setCoord(x, y);
    // The anonymous subclass clears the observed tag on undo and sets it again on redo, around the
    // usual removal and re-adding of the graph.
    run(new CmdCreateGraph(_doc, in)
    {
      @Override
      public void undo ()
      {
        in.setObserved(null);
        super.undo();
      }

      @Override
      public void redo ()
      {
        in.setObserved(repeated);
        super.redo();
      }
    }, page);
    return in;
  }

  private void createLink (ToolNode src, ToolNode dst, Page page)
  {
    ToolLink link = createLink();
    link.setParentDoc(_doc);
    link.setParentPage(page);
    run(new CmdCreateLink(_doc, link, src, dst), page);
  }

  @Override
  public void undo ()
  {
    _cmds.undo();
  }

  @Override
  public void redo ()
  {
    _cmds.redo();
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }

  /**
   * Gives a link other ends. Its logical link follows the logical nodes of the new ends, an end
   * without logical node keeping its old one.
   */
  private static class CmdRelink extends Command
  {
    private final ToolLink _link;
    private final ToolNode _oldSrc, _oldDst, _newSrc, _newDst;
    private LogNode _oldLogSrc, _oldLogDst, _newLogSrc, _newLogDst;
    private LogLink _log;

    CmdRelink (Document doc, ToolLink link, ToolNode newSrc, ToolNode newDst)
    {
      super(doc);
      _link = link;
      _oldSrc = link.getSource();
      _oldDst = link.getDestination();
      _newSrc = newSrc;
      _newDst = newDst;
    }

    private LogNode logOf (ToolNode node, LogNode dflt)
    {
      Logical log = _doc.getMediator().getLogical(node.getSource());
      return log instanceof LogNode n ? n : dflt;
    }

    @Override
    public void firstdo ()
    {
      Mediator med = _doc.getMediator();
      // A link without a LogLink is only reconnected on the page. Its old logical ends are read
      // here at the first run, while the old graphic ends were read at construction.
      _log = med.getLogical(_link) instanceof LogLink l ? l : null;
      if (_log != null)
      {
        _oldLogSrc = _log.getSrc();
        _oldLogDst = _log.getDest();
        _newLogSrc = logOf(_newSrc, _oldLogSrc);
        _newLogDst = logOf(_newDst, _oldLogDst);
      }
      redo();
    }

    private void connect (ToolNode src, ToolNode dst, LogNode logSrc, LogNode logDst)
    {
      // The area is added before and after so the repaint covers both the old and the new path of
      // the link.
      addClipArea(_link);
      _link.setConnectAndAttach(src, dst, true);
      if (_log != null)
        _log.setConnect(logSrc, logDst);
      addClipArea(_link);
      refresh();
      _doc.setModified(true);
    }

    @Override
    public void redo ()
    {
      connect(_newSrc, _newDst, _newLogSrc, _newLogDst);
    }

    @Override
    public void undo ()
    {
      connect(_oldSrc, _oldDst, _oldLogSrc, _oldLogDst);
    }

    @Override
    public boolean isUndoable ()
    {
      return true;
    }
  }
}

package Cvt.Cmd.CopyPaste;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Deletes the selected graphs of the current page (Edit menu), with what goes with them: the
 * links and reports of a deleted node, the graphs of a deleted glue, the content of a deleted
 * group. Their logicals leave the document. Undo puts everything back at its place.
 */
public class CmdClipboardDelete extends Command
{
  /** Graphs asked to be deleted (empty: the selection of the current page). */
  protected final List<ToolGraph> _toDelete = new ArrayList<>();
  private final List<Removed> _removed = new ArrayList<>();

  /** A graph taken away, and what is needed to put it back. */
  private static final class Removed
  {
    ToolGraph tg;
    Page page;
    int idx;
    Logical log;
    NodeObservable observed;
    LogNode srcLog;
    LogNode dstLog;
    /** Only the logical leaves the document (graph inside a deleted group). */
    boolean logOnly;
  }

  public CmdClipboardDelete (Document doc)
  {
    super(doc);
  }

  @Override
  public void firstdo ()
  {
    if (_toDelete.isEmpty() && _page != null)
      _toDelete.addAll(_page.getSelectedGraphs());
    if (_toDelete.isEmpty())
    {
      withoutEffect = true;
      return;
    }
    List<ToolGlue> glues = new ArrayList<>();
    for (ToolGraph tg : _toDelete)
      if (tg instanceof ToolGlue glue)
        glues.add(glue);
    GRIFMessages msgs = new GRIFMessages();
    for (ToolGraph tg : _toDelete)
      if (!tg.canBeDeleted(glues, msgs))
      {
        GRIFMessagesBox.showMessages(getComponent(), msgs);
        withoutEffect = true;
        return;
      }
    Set<ToolGraph> all = new LinkedHashSet<>();
    for (ToolGraph tg : _toDelete)
      collect(tg, all);
    // links first, so that the nodes they join are still there when they leave
    for (ToolGraph tg : all)
      if (tg instanceof ToolLink)
        record(tg, false);
    for (ToolGraph tg : all)
      if (!(tg instanceof ToolLink))
        record(tg, false);
    for (ToolGraph tg : all)
      if (tg instanceof ToolGroup grp && grp.getGroup() != null)
        recordGroupContent(grp);
    redo();
  }

  /** tg and what goes with it. */
  private static void collect (ToolGraph tg, Set<ToolGraph> all)
  {
    if (!all.add(tg))
      return;
    if (tg instanceof ToolGlue glue)
      for (ToolGraph g : glue.getGluedList())
        collect(g, all);
    if (tg instanceof ToolNode node)
      for (NodeObserver obs : node.getObservers())
        if (obs instanceof ToolGraph g && g.getParentPage() != null)
          collect(g, all);
  }

  private void recordGroupContent (ToolGroup grp)
  {
    for (ToolGraph tg : grp.getGroup())
    {
      if (tg.getLogical() != null)
        record(tg, true);
      if (tg instanceof ToolGroup sub && sub.getGroup() != null)
        recordGroupContent(sub);
    }
  }

  private void record (ToolGraph tg, boolean logOnly)
  {
    Removed r = new Removed();
    r.tg = tg;
    r.page = tg.getParentPage();
    r.logOnly = logOnly;
    r.log = _doc.getMediator().getLogical(tg);
    if (tg instanceof ToolReport report)
      r.observed = report.getObserved();
    if (r.log instanceof LogLink link)
    {
      r.srcLog = link.getSrc();
      r.dstLog = link.getDest();
    }
    _removed.add(r);
  }

  @Override
  public void redo ()
  {
    for (Removed r : _removed)
    {
      if (!r.logOnly)
      {
        addClipArea(r.tg.getBounds(true));
        _grfManager.setSelected(r.tg, false);
        r.idx = r.page.indexOf(r.tg);
        r.page.remove(r.tg);
        if (r.tg instanceof ToolLink link)
          link.detach();
        if (r.tg instanceof ToolReport report)
          report.setObserved(null);
      }
      if (r.log != null)
      {
        if (r.log instanceof LogLink link)
          link.setConnect(null, null);
        _doc.getMediator().removeLogical(r.tg);
      }
      if (!r.logOnly)
        _grfManager.fireGraphRemove(r.page, r.tg);
    }
    _doc.setModified(true);
    refresh();
  }

  @Override
  public void undo ()
  {
    for (int i = _removed.size() - 1; i >= 0; i--)
    {
      Removed r = _removed.get(i);
      if (!r.logOnly)
      {
        r.page.add(Math.min(Math.max(r.idx, 0), r.page.size()), r.tg);
        if (r.tg instanceof ToolReport report)
          report.setObserved(r.observed);
        if (r.tg instanceof ToolLink link)
          link.attach();
      }
      if (r.log != null)
      {
        _doc.getMediator().addLogical(r.tg, r.log);
        if (r.log instanceof LogLink link)
          link.setConnect(r.srcLog, r.dstLog);
      }
      if (!r.logOnly)
      {
        r.tg.updateRessources(null);
        addClipArea(r.tg.getBounds(true));
        _grfManager.fireGraphAdd(r.page, r.tg);
      }
    }
    _doc.setModified(true);
    refresh();
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}

package Cvt.Cmd.CopyPaste;

import Cvt.Box.BoxPasteConflict;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Util.ConflictRename;
import Cvt.Util.LogicalRenamer;

import Util.Bean.CvtLong;

import java.awt.Window;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pastes the graphs of the clipboard on the page, with copies of their logicals. A name or an ID
 * already used in the document is replaced by a free one (always with setAutoRenumAndRename). The
 * data the formulas of the pasted logicals use, when pasted into another document, are the
 * document's ones of the same names (setUsedExistingLogWhenConflictsName), or else the user
 * chooses between them and copies; data missing there are copied with them.
 */
public class CmdClipboardPaste extends Command
{
  private static final double PASTE_STEP = 20;

  private boolean _autoRenumAndRename;
  private boolean _usedExistingLogWhenConflictsName;
  private Point2D _pastePoint;

  /** Graphs to paste; null for the ones of the clipboard. */
  private ClipboardGraphs _graphs;
  private ClipboardGraphs.Copy _copy;
  /** Data copied with the graphs (used by their formulas, missing in the document). */
  private final List<Logical> _dataCopies = new ArrayList<>();
  /** Every graph pasted, the content of the groups included. */
  private final List<ToolGraph> _allGraphs = new ArrayList<>();
  private final Map<Logical, Logical> _switchMap = new LinkedHashMap<>();
  private final Map<LogLink, LogNode[]> _linkEnds = new HashMap<>();

  public CmdClipboardPaste (Document doc)
  {
    super(doc);
  }

  /** Command pasting into doc a copy of all the graphs of a page of another document. */
  public static CmdClipboardPaste ofPage (Document doc, Document srcDoc, Page srcPage)
  {
    return ofGraphs(doc, srcDoc, srcPage, new ArrayList<>(srcPage));
  }

  /** Command pasting into doc a copy of graphs of a page of another document. */
  public static CmdClipboardPaste ofGraphs (Document doc, Document srcDoc, Page srcPage, List<ToolGraph> tgs)
  {
    CmdClipboardPaste cmd = new CmdClipboardPaste(doc);
    cmd._graphs = new ClipboardGraphs(srcDoc, srcPage, tgs);
    return cmd;
  }

  public void setAutoRenumAndRename (boolean auto)
  {
    _autoRenumAndRename = auto;
  }

  public void setUsedExistingLogWhenConflictsName (boolean usedExisting)
  {
    _usedExistingLogWhenConflictsName = usedExisting;
  }

  /** The pasted graphs are placed with their upper-left corner there. */
  public void setPastePoint (Point2D pastePoint)
  {
    _pastePoint = pastePoint;
  }

  /** Each logical copied (of the source) with the logical pasted for it. */
  public Map<Logical, Logical> getSwitchMapLogSrcDst ()
  {
    return _switchMap;
  }

  /** Renamer of the pasted logicals of the type; null for the default rule. */
  protected LogicalRenamer getRenamer (int dataType)
  {
    return _autoRenumAndRename ? LogicalRenamer.AUTO_RENAME : null;
  }

  /** Whether the pasted logicals always get new IDs. */
  protected boolean isRenum ()
  {
    return _autoRenumAndRename;
  }

  /** Hook after the naming of a pasted logical, with its name in the source. */
  protected void afterRename (Logical log, String oldName)
  {
  }

  @Override
  public void firstdo ()
  {
    ClipboardGraphs clip = _graphs != null ? _graphs : ClipboardGraphs.get(_doc);
    if (clip == null)
    {
      withoutEffect = true;
      return;
    }
    _copy = clip.copyAgain();
    place(clip);
    DataManager mng = _doc.getLogicalManager();
    Map<Logical, Logical> newOf = new HashMap<>();
    for (Map.Entry<Logical, Logical> e : _copy.sources.entrySet())
    {
      newOf.put(e.getValue(), e.getKey());
      _switchMap.put(e.getValue(), e.getKey());
    }
    if (clip.srcDoc != _doc && !matchData(mng, newOf))
    {
      withoutEffect = true;
      return;
    }
    rename(mng, new ArrayList<>(_copy.logicals.values()));
    rename(mng, _dataCopies);
    List<Logical> all = new ArrayList<>(_copy.logicals.values());
    all.addAll(_dataCopies);
    for (Logical log : all)
    {
      log.setDoc(_doc);
      log.compilFormat(fl -> remap(fl, log, newOf));
    }
    collect(_copy.graphs);
    redo();
  }

  /** Moves the copies: to the paste point, one step further on the page copied, else where they were. */
  private void place (ClipboardGraphs clip)
  {
    Rectangle2D bounds = null;
    for (ToolGraph tg : _copy.graphs)
      if (!(tg instanceof ToolGlue))
      {
        if (bounds == null)
          bounds = (Rectangle2D) tg.getAlignBounds().clone();
        else
          bounds.add(tg.getAlignBounds());
      }
    double dx = 0, dy = 0;
    if (_pastePoint != null && bounds != null)
    {
      dx = _pastePoint.getX() - bounds.getX();
      dy = _pastePoint.getY() - bounds.getY();
    }
    else if (clip.srcDoc == _doc && clip.srcPage == _page)
      dx = dy = PASTE_STEP * ++clip.pasteCount;
    for (ToolGraph tg : _copy.graphs)
      if (!(tg instanceof ToolGlue))
        tg.translate(dx, dy, true);
  }

  /**
   * The data of the source document used by the pasted formulas: the document's ones of the same
   * names, or copies. False when the user gives up.
   */
  private boolean matchData (DataManager mng, Map<Logical, Logical> newOf)
  {
    Set<Logical> used = new HashSet<>();
    for (Logical log : _copy.logicals.values())
      log.compilFormat(fl -> {
        if (fl != null && fl.getLogicals() != null)
          for (Logical ref : fl.getLogicals())
            if (ref != null && !newOf.containsKey(ref))
              used.add(ref);
        return true;
      });
    Map<Logical, ConflictRename> conflicts = new LinkedHashMap<>();
    for (Logical ref : used)
    {
      Logical existing = mng.findByNamespace(ref.getDataType(), ref.getExport());
      if (existing == null)
        newOf.put(ref, copyData(ref));
      else if (_usedExistingLogWhenConflictsName)
        newOf.put(ref, existing);
      else
        conflicts.put(ref, new ConflictRename(ref.getExport(), ref.getDataType()));
    }
    if (conflicts.isEmpty())
      return true;
    BoxPasteConflict box = new BoxPasteConflict((Window) getComponent());
    box.init(_doc, conflicts, new HashMap<>());
    if (!box.DoModal())
      return false;
    for (Logical ref : conflicts.keySet())
      if (!box.useDuplicate() && box.isConnectToDest(ref))
        newOf.put(ref, box.getExistingLog(ref));
      else
      {
        Logical copy = copyData(ref);
        copy.setProperty(Logical.PROP_NAME, box.getNewName(ref));
        newOf.put(ref, copy);
      }
    return true;
  }

  private Logical copyData (Logical ref)
  {
    Logical copy = ref.clone();
    copy.setProperty(Logical.PROP_CREATE, new CvtLong(-1));
    _dataCopies.add(copy);
    _switchMap.put(ref, copy);
    return copy;
  }

  /** Free IDs and names for the pasted logicals. */
  private void rename (DataManager mng, List<Logical> logs)
  {
    Map<Integer, Long> lastIds = new HashMap<>();
    if (!isRenum())
      for (Logical log : logs)
      {
        int type = log.getDataType();
        if (mng.findByIdspace(type, new CvtLong(log.getID())) == null)
          lastIds.merge(type, Math.max(log.getID(), mng.getLastID(type)), Math::max);
      }
    Set<String> names = new HashSet<>();
    for (Logical log : logs)
    {
      int type = log.getDataType();
      if (isRenum() || mng.findByIdspace(type, new CvtLong(log.getID())) != null)
      {
        long id = Math.max(lastIds.getOrDefault(type, mng.getLastID(type)), 0) + 1;
        lastIds.put(type, id);
        log.setProperty(Logical.PROP_ID, new CvtLong(id));
      }
      String oldName = log.getExport();
      LogicalRenamer renamer = getRenamer(type);
      if (log.isAutoName())
        log.updateAutoname();
      else if (renamer != null)
        log.setProperty(Logical.PROP_NAME, renamer.getNewName(mng, log, names));
      else if (mng.findByNamespace(type, oldName) != null || names.contains(oldName))
        log.setProperty(Logical.PROP_NAME, LogicalRenamer.AUTO_RENAME.getNewName(mng, log, names));
      names.add(log.getExport());
      afterRename(log, oldName);
    }
  }

  /** The formula of a pasted logical uses the pasted logicals in place of the ones copied. */
  private static boolean remap (FormatLogicals fl, Logical parent, Map<Logical, Logical> newOf)
  {
    if (fl == null)
      return true;
    fl.setParent(parent);
    if (fl.getLogicals() != null)
    {
      List<Logical> refs = new ArrayList<>();
      for (Logical ref : fl.getLogicals())
        refs.add(newOf.getOrDefault(ref, ref));
      fl.compile(fl.getCompiled(), refs);
    }
    return true;
  }

  private void collect (List<ToolGraph> tgs)
  {
    for (ToolGraph tg : tgs)
    {
      _allGraphs.add(tg);
      if (tg instanceof ToolGroup grp && grp.getGroup() != null)
        collect(grp.getGroup());
    }
  }

  /** The logical node a pasted link joins for a graph end. */
  private LogNode logOf (ToolNode node)
  {
    ToolNode src = node.getSource();
    Logical log = _copy.logicals.containsKey(src) ? _copy.logicals.get(src) : _doc.getMediator().getLogical(src);
    return log instanceof LogNode n ? n : null;
  }

  @Override
  public void redo ()
  {
    Mediator med = _doc.getMediator();
    DataManager mng = _doc.getLogicalManager();
    for (ToolGraph tg : _allGraphs)
    {
      tg.setParentDoc(_doc);
      if (_copy.graphs.contains(tg))
      {
        tg.setParentPage(_page);
        _page.add(tg);
      }
    }
    for (Map.Entry<NodeReport, NodeObservable> e : _copy.observed.entrySet())
      e.getKey().setObserved(e.getValue());
    for (Logical data : _dataCopies)
      mng.addLogical(data);
    for (ToolGraph tg : _allGraphs)
    {
      Logical log = _copy.logicals.get(tg);
      if (log != null)
        med.addLogical(tg, log);
    }
    for (ToolGraph tg : _allGraphs)
      if (tg instanceof ToolLink link)
      {
        link.attach();
        if (_copy.logicals.get(tg) instanceof LogLink logLink)
        {
          LogNode[] ends = _linkEnds.computeIfAbsent(logLink, l -> new LogNode[] { logOf(link.getSource()), logOf(link.getDestination()) });
          logLink.setConnect(ends[0], ends[1]);
        }
      }
    _grfManager.clearSelectionPage(_page);
    for (ToolGraph tg : _allGraphs)
      tg.updateRessources(null);
    for (ToolGraph tg : _copy.graphs)
    {
      _grfManager.setSelected(tg, true);
      _grfManager.fireGraphAdd(_page, tg);
      addClipArea(tg);
    }
    refresh();
    _doc.setModified(true);
  }

  @Override
  public void undo ()
  {
    Mediator med = _doc.getMediator();
    for (ToolGraph tg : _allGraphs)
    {
      if (tg instanceof ToolLink link)
      {
        link.detach();
        if (_copy.logicals.get(tg) instanceof LogLink logLink)
          logLink.setConnect(null, null);
      }
      if (_copy.logicals.containsKey(tg))
        med.removeLogical(tg);
    }
    for (Logical data : _dataCopies)
      _doc.getLogicalManager().removeLogical(data);
    for (NodeReport report : _copy.observed.keySet())
      report.setObserved(null);
    for (ToolGraph tg : _copy.graphs)
    {
      addClipArea(tg);
      _grfManager.setSelected(tg, false);
      _page.remove(tg);
      _grfManager.fireGraphRemove(_page, tg);
    }
    refresh();
    _doc.setModified(true);
  }

  @Override
  public boolean isUndoable ()
  {
    return true;
  }
}

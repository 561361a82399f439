package Cvt.Cmd.CopyPaste;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Graphs copied with their logicals, kept in the clipboard of the application: each paste takes
 * new copies of them.
 */
final class ClipboardGraphs implements Transferable
{
  static final DataFlavor FLAVOR = new DataFlavor(ClipboardGraphs.class, "Cvt.Graphs");
  /** Clipboard used when there is no application (no window). */
  private static final Clipboard LOCAL = new Clipboard("Cvt");

  /** A set of copies of graphs, with their logicals. */
  static final class Copy
  {
    /** Graphs of the page (the content of the groups stays in their group). */
    final List<ToolGraph> graphs = new ArrayList<>();
    /** Copy of the logical of each copied graph (the content of the groups included). */
    final Map<ToolGraph, Logical> logicals = new LinkedHashMap<>();
    /** Logical copied by each copy of logical. */
    final Map<Logical, Logical> sources = new HashMap<>();
    /** Node repeated by each copied report: a copied node or the node of the document. */
    final Map<NodeReport, NodeObservable> observed = new HashMap<>();
  }

  final Document srcDoc;
  final Page srcPage;
  final Copy content;
  /** Number of pastes made on the page copied, each one a step further. */
  int pasteCount;

  ClipboardGraphs (Document srcDoc, Page srcPage, Collection<ToolGraph> tgs)
  {
    this.srcDoc = srcDoc;
    this.srcPage = srcPage;
    content = new Copy();
    copyInto(tgs, content, content.graphs, srcDoc.getMediator()::getLogical, log -> log,
             tg -> tg instanceof NodeReport report ? report.getObserved() : null);
  }

  static Clipboard getClipboard (Document doc)
  {
    Appl appl = doc.getAppl();
    return appl != null && appl.getClipboard() != null ? appl.getClipboard() : LOCAL;
  }

  /** The graphs in the clipboard of the document's application, null when there are none. */
  static ClipboardGraphs get (Document doc)
  {
    Transferable t = getClipboard(doc).getContents(null);
    return t instanceof ClipboardGraphs graphs ? graphs : null;
  }

  /** New copies of the graphs of the clipboard. */
  Copy copyAgain ()
  {
    Copy res = new Copy();
    copyInto(content.graphs, res, res.graphs, content.logicals::get, content.sources::get,
             tg -> tg instanceof NodeReport report ? content.observed.get(report) : null);
    return res;
  }

  /**
   * Copies the graphs into out: nodes and shapes, groups with their content, links between two
   * copied nodes, glues of copied graphs.
   */
  private static void copyInto (Collection<ToolGraph> tgs, Copy res, List<ToolGraph> out, Function<ToolGraph, Logical> logOf,
                                Function<Logical, Logical> sourceOf, Function<ToolGraph, NodeObservable> observedOf)
  {
    Map<ToolGraph, ToolGraph> map = new HashMap<>();
    for (ToolGraph tg : tgs)
      if (!(tg instanceof ToolLink) && !(tg instanceof ToolGlue))
      {
        ToolGraph c = tg instanceof ToolGroup grp && grp.getGroup() != null ? copyGroup(grp, res, logOf, sourceOf, observedOf) : (ToolGraph) tg.clone();
        map.put(tg, c);
        out.add(c);
        copyLogical(tg, c, res, logOf, sourceOf);
      }
    for (ToolGraph tg : tgs)
      if (tg instanceof ToolLink link && map.containsKey(link.getSource()) && map.containsKey(link.getDestination()))
      {
        ToolLink c = (ToolLink) link.clone();
        c.setConnect((ToolNode) map.get(link.getSource()), (ToolNode) map.get(link.getDestination()));
        map.put(tg, c);
        out.add(c);
        copyLogical(tg, c, res, logOf, sourceOf);
      }
    for (ToolGraph tg : tgs)
      if (tg instanceof ToolGlue glue)
      {
        List<ToolGraph> glued = new ArrayList<>();
        for (ToolGraph g : glue.getGluedList())
          if (map.containsKey(g))
            glued.add(map.get(g));
        ToolGlue c = (ToolGlue) glue.clone();
        c.glue(glued);
        out.add(c);
      }
    for (ToolGraph tg : tgs)
    {
      NodeObservable observed = observedOf.apply(tg);
      if (observed != null)
        res.observed.put((NodeReport) map.get(tg), map.containsKey(observed) ? (NodeObservable) map.get(observed) : observed);
    }
  }

  private static ToolGroup copyGroup (ToolGroup grp, Copy res, Function<ToolGraph, Logical> logOf, Function<Logical, Logical> sourceOf,
                                       Function<ToolGraph, NodeObservable> observedOf)
  {
    ToolGroup c = grp.cloneWithoutGroup();
    Group src = grp.getGroup();
    Group group = new Group(src.getParentDoc());
    group.setName(src.getName());
    group.setSize(src.getSize());
    group.setZoom(src.getZoom());
    group.setMngType(src.getMngType());
    group.setPageType(src.getPageType());
    List<ToolGraph> content = new ArrayList<>();
    copyInto(src, res, content, logOf, sourceOf, observedOf);
    for (ToolGraph tg : content)
    {
      tg.setParentPage(group);
      group.add(tg);
    }
    c.setGroup(group);
    return c;
  }

  private static void copyLogical (ToolGraph tg, ToolGraph c, Copy res, Function<ToolGraph, Logical> logOf, Function<Logical, Logical> sourceOf)
  {
    Logical log = logOf.apply(tg);
    if (log == null)
      return;
    Logical copy = log.clone();
    copy.setProperty(Logical.PROP_CREATE, new CvtLong(-1));
    res.logicals.put(c, copy);
    res.sources.put(copy, sourceOf.apply(log));
  }

  @Override
  public DataFlavor[] getTransferDataFlavors ()
  {
    return new DataFlavor[] { FLAVOR };
  }

  @Override
  public boolean isDataFlavorSupported (DataFlavor flavor)
  {
    return FLAVOR.equals(flavor);
  }

  @Override
  public Object getTransferData (DataFlavor flavor) throws UnsupportedFlavorException
  {
    if (!FLAVOR.equals(flavor))
      throw new UnsupportedFlavorException(flavor);
    return this;
  }
}

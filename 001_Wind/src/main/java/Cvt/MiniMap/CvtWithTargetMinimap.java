/*
 * Minimap for layers 1 and above that shows only a chosen set of tools instead of the whole page.
 * The selection lives in the document options as a FormatLogicals under the layer's option key, is
 * mapped back to graph tools through the graphic mediator, and is cached until setSelectedTools
 * writes a new one. Instances stack down the right side of the scroll view, a click focuses the
 * view on the selected tools, and a popup entry removes the minimap and marks the document
 * modified.
 */
package Cvt.MiniMap;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.Loggeur;
import Util.Txt.TextWrapper;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.stream.Stream;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class CvtWithTargetMinimap extends CvtDefaultMiniMap {

  public CvtWithTargetMinimap(
      Appl appl, int layerId, Supplier<OptionsToolsInterface> optSuplier) {
    this(appl, layerId, optSuplier, null, "Brand1");
  }

  public CvtWithTargetMinimap(
      Appl appl, int layerId, Supplier<OptionsToolsInterface> optSuplier, String style, String rectBrand) {
    super(appl, layerId, optSuplier, style, rectBrand);
  }

  @Override
  protected Point getDefaultLocation(JScrollPane parent, Dimension compSize) {
    Dimension parentDim = getRealJScrollPaneSize(parent);
    // Stacks layers downward: layer 1 sits at y 20, layer 2 with a 100-pixel height at 140; the
    // height used is the panel's current one.
    return new Point(parentDim.width - (int) compSize.getWidth() - 20, 20 + (layerId - 1) * (getHeight() + 20));
  }

  @Override
  protected void addPopupMenu() {
    // Create the popup menu
    final JPopupMenu popupMenu = new JPopupMenu();
    // Add items to the popup menu
    JMenuItem deleteItem = new JMenuItem(ResCvt.getString("GLOBAL_REMOVE"), ResIcon.getIcon("REMOVE"));
    popupMenu.add(deleteItem);

    // Add listeners to the items
    deleteItem.addActionListener(
        e -> {
          appl.removeMinimap(layerId);
          // The selection is stored in the document's options, so removing the minimap is a
          // document change.
          getDocument().setModified(true);
        });

    // Add a mouse listener to show the popup menu
    this.addMouseListener(
        new MouseAdapter() {
          @Override
          public void mousePressed(MouseEvent e) {
            showPopup(e);
          }

          @Override
          public void mouseReleased(MouseEvent e) {
            showPopup(e);
          }

          private void showPopup(MouseEvent e) {
            if (e.isPopupTrigger()) popupMenu.show(e.getComponent(), e.getX(), e.getY());
          }
        });
  }

  @Override
  protected void refreshToolTips() {
    String tools = "?";
    List<ToolGraph> toolGraphs = this.getSelectedTools();
    if (toolGraphs != null) {
      // Only ToolNode instances are listed in the tooltip text.
      tools = toolGraphs.stream().filter(ToolNode.class::isInstance).toList().toString();
      tools = ResCvt.msgFormat("TARGETED_MINIMAP_TIP", layerId, tools);
      // Wrap width grows with the square root of the text length, at least 50: a 900-character tip
      // wraps at 60.
      int width = (int) Math.max(Math.floor(Math.sqrt(tools.length()) * 2), 50);
      tools = TextWrapper.wrap(tools, width, "\n");
    }
    setToolTipText(tools);
  }

  @Override
  protected void moveViewOnEventClick(MouseEvent e) {
    List<ToolGraph> toolGraphs = this.getSelectedTools();
    // With an empty selection a click does nothing.
    if (!toolGraphs.isEmpty()) {
      ToolGraph tools[] = toolGraphs.toArray(new ToolGraph[0]);
      try {
        appl.displayGraphOnView(true, tools);
        // Scrolls using the frame computed from the tool bounds, then repaints all views; failures
        // are only logged.
        appl.getView().scrollToSelection(framePageDim);
        appl.getView().updateAllView();
      } catch (Exception ex) {
        Loggeur.log(Level.WARNING, ex);
      }
    }
  }

  @Override
  public Stream<ToolGraph> stream() {
    return this.getSelectedTools().stream();
  }

  @Override
  protected boolean fitOnPage() {
    return false;
  }

  /**
   * Null means "read again from options"; the initializer runs after the superclass constructor,
   * so anything cached during it is cleared.
   */
  protected List<ToolGraph> _cachedSelectedTools = null;

  public List<ToolGraph> getSelectedTools() {
    if (_cachedSelectedTools != null) return _cachedSelectedTools;
    _cachedSelectedTools = getSelectedTools(this.getDocument(), this.getLayerId());
    return _cachedSelectedTools;
  }

  public static List<ToolGraph> getSelectedTools(Document doc, int layerId) {
    // No document or no stored property yields an empty immutable list; otherwise a new list that
    // skips logicals with no graph.
    if (doc == null) return List.of();
    OptionsToolsInterface opts = doc.getDocOptions();
    FormatLogicals fl =
        (FormatLogicals) opts.getProperty(getOptionKey(layerId), "Selected.Tools");
    if (fl == null) return List.of();
    List<Logical> logs = fl.getAttachedLogicals(Logical.class);

    List<ToolGraph> tools = new ArrayList<>();
    logs.forEach(
        log -> {
          ToolGraph tg = doc.getGraphicManager().getMediator().getGraph(log);
          if (tg != null) tools.add(tg);
        });
    return tools;
  }

  public void setSelectedTools(List<ToolGraph> toolGraphs) {
    Document doc = this.getDocument();
    // Without a document the minimap is simply deactivated.
    if (doc == null) {setActive(false); return;}
    OptionsToolsInterface opts = doc.getDocOptions();

    List<Logical> logs =
        toolGraphs.stream()
            .map(toolGraph -> doc.getLogicalManager().getMediator().getLogical(toolGraph))
            .toList();

    FormatLogicals fl = new FormatLogicals(logs);
    fl.attachs();
    opts.setProperty(getOptionKey(), "Selected.Tools", fl);
    // Clearing the cache makes the next getSelectedTools read the stored selection; the minimap
    // stays active only with at least one logical, and changeDocument then calls updateVisibility.
    _cachedSelectedTools = null;
    setActive(!logs.isEmpty());
    refreshToolTips();
  }
}

/*
 * On each bounds change, moves anchored graphs that have a relative position against the page
 * edges. Graphs are grouped by AnchorPosition, and the top row (NW, N, NE) and bottom row (SW, S,
 * SE) are laid out separately; only these six positions are read from the map. Each row splits the
 * page width into as many zones as it has non-empty positions, or into three when N or S shares
 * the row. Auto-resizable drawing tools are resized to their zone before placement, and
 * updateRessources runs after each move.
 */
package Cvt.Graphic;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithAnchorRelativeListener implements GraphListener {

 public WithAnchorRelativeListener() {}

 @Override
 public void boundsChanged(GraphEvent evt) {
  Page page = evt.getPage();
  Dimension dimension = page.getSize();
  double pageWidth = dimension.getWidth();
  double pageHeight = dimension.getHeight();

  Map<AnchorPosition, List<ToolGraph>> map = new HashMap<>();
  page.forEach(tg1 -> {
   if (!tg1.isAnchor()) {
    return;
   }
   if (tg1 instanceof WithAnchorRelative tgRel) {
    AnchorPosition pos = tgRel.getAnchorPosition();
    if (pos == null) {
     return;
    }
    map.computeIfAbsent(pos, k -> new ArrayList<>()).add(tg1);
   }
  });

  // NW and NE alone give 2 zones, N alone gives 1, and NW with N gives 3. An empty row leaves 0,
  // but its loops then run on nothing, so computeWidth never divides by zero.
  int nbZones = 0;

  List<ToolGraph> tgsNW = map.getOrDefault(AnchorPosition.NW, new ArrayList<>());
  nbZones += (tgsNW.isEmpty() ? 0 : 1);

  List<ToolGraph> tgsN = map.getOrDefault(AnchorPosition.N, new ArrayList<>());
  nbZones += (tgsN.isEmpty() ? 0 : 1);

  List<ToolGraph> tgsNE = map.getOrDefault(AnchorPosition.NE, new ArrayList<>());
  nbZones += (tgsNE.isEmpty() ? 0 : 1);

  // When N shares the row with others, it keeps the middle third.
  if (nbZones > 1 && !tgsN.isEmpty()) {
   nbZones = 3;
  }

  for (ToolGraph tg : tgsNW) {
   double marginX = marginX(tg);
   double marginY = marginY(tg);
   computeWidth(pageWidth, nbZones, tg, marginX);
   tg.setCoord(marginX, marginY);
   tg.updateRessources(null);
  }

  for (ToolGraph tg : tgsN) {
   double marginX = marginX(tg);
   double marginY = marginY(tg);
   double width = computeWidth(pageWidth, nbZones, tg, marginX);
   // Centred: on a 600-wide page a 200-wide graph gets x = 200.
   double x = pageWidth/2 - width/2;
   tg.setCoord(x, marginY);
   tg.updateRessources(null);
  }

  for (ToolGraph tg : tgsNE) {
   double marginX = marginX(tg);
   double marginY = marginY(tg);
   double width = computeWidth(pageWidth, nbZones, tg, marginX);
   // Right-aligned: x = 600 - 180 - 10 = 410 for a 180-wide graph with margin 10.
   double x = pageWidth - width - marginX;
   tg.setCoord(x, marginY);
   tg.updateRessources(null);
  }

  nbZones = 0;

  List<ToolGraph> tgsSW = map.getOrDefault(AnchorPosition.SW, new ArrayList<>());
  nbZones += (tgsSW.isEmpty() ? 0 : 1);

  List<ToolGraph> tgsS = map.getOrDefault(AnchorPosition.S, new ArrayList<>());
  nbZones += (tgsS.isEmpty() ? 0 : 1);

  List<ToolGraph> tgsSE = map.getOrDefault(AnchorPosition.SE, new ArrayList<>());
  nbZones += (tgsSE.isEmpty() ? 0 : 1);

  if (nbZones > 1 && !tgsS.isEmpty()) {
   nbZones = 3;
  }

  for (ToolGraph tg : tgsSW) {
   double marginX = marginX(tg);
   double marginY = marginY(tg);
   computeWidth(pageWidth, nbZones, tg, marginX);
   // Uses the height after any width change: page height 800, margin 10 and height 50 give y =
   // 740.
   double y = pageHeight - marginY - tg.getBounds(false).getHeight();
   tg.setCoord(marginX, y);
   tg.updateRessources(null);
  }

  for (ToolGraph tg : tgsS) {
   double marginX = marginX(tg);
   double marginY = marginY(tg);
   double width = computeWidth(pageWidth, nbZones, tg, marginX);
   double x = pageWidth/2 - width/2;
   double y = pageHeight - marginY - tg.getBounds(false).getHeight();
   tg.setCoord(x, y);
   tg.updateRessources(null);
  }

  for (ToolGraph tg : tgsSE) {
   double marginX = marginX(tg);
   double marginY = marginY(tg);
   double width = computeWidth(pageWidth, nbZones, tg, marginX);
   double x = pageWidth - width - marginX;
   double y = pageHeight - marginY - tg.getBounds(false).getHeight();
   tg.setCoord(x, y);
   tg.updateRessources(null);
  }
 }

 /**
  * The cast holds because only WithAnchorRelative graphs enter the map.
  */
 private double marginX(ToolGraph tg) {
  return ((WithAnchorRelative)tg).getAnchorMarginX();
 }

 private double marginY(ToolGraph tg) {
  return ((WithAnchorRelative)tg).getAnchorMarginY();
 }

 /**
  * Auto-resizable drawing tools get the zone width minus both margins: page 600, 3 zones and
  * margin 10 give 180. Other graphs keep the width of their current bounds.
  */
 private double computeWidth(double pageWidth, int nbZones, ToolGraph tg, double margin) {
  if (tg instanceof WithAnchorAutoResizable autoResizable) {
   if (autoResizable.isAutoResizable() && tg instanceof ToolDraw toolDraw) {
    double width = pageWidth / nbZones;
    width = width - 2 * margin;
    toolDraw.setWidth(width);
    return width;
   }
  }
  return tg.getBounds(false).getWidth();
 }
}

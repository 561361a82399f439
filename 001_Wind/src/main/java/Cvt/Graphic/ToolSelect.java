/*
 * Selection tool. A press on a graph prepares selecting or dragging it, and a press on empty space
 * starts a rubber-band rectangle; _typeSelect (1 or -2) tells the drag and release handlers which
 * mode applies. The press stores its position in oldDx/oldDy, which the XOR rectangle and the
 * final selection area both use. On release the tool either performs the drag or selects the
 * graphs inside the rectangle and sets the mode back to 1, then refreshes the enabled commands.
 * Drag translation builds one command per selected, draggable graph that is not in glue.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Util.Draw.StrokeUtils;
import Cvt.View;

import Util.Event.CvtEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class ToolSelect extends ToolGraphAdapter {

 // 1: selection/drag of a graph, -2: rectangle selection
 protected int _typeSelect = 1;

 /**
  * Heat point of _selectGraph hit at the last press; Selected means the body rather than a handle.
  */
 protected int _heatPoint = NoSelect;

 public ToolSelect() {
 }

 @Override
 public void onMouseMove(MouseEvent e, Document doc, Graphics g) {
  GraphManager grMng = doc.getGraphicManager();
  // Keeps _selectGraph on the graph under the cursor, so clearReticule clears that graph's
  // reticule.
  _selectGraph = grMng.findToolGraphForSelection(e);
 }

 @Override
 public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
  clearReticule(g);
  View vw = doc.getAppl().getView();
  vw.requestFocus();

  // Called while _typeSelect still holds the previous gesture's mode, which is set to 1 on the
  // following lines.
  resetOnPressFlags(doc);
  oldDx = e.getX();
  oldDy = e.getY();

  _typeSelect = 1;
  Page pg = doc.getCurrentPage();
  GraphManager grMng = doc.getGraphicManager();
  _selectGraph = grMng.findToolGraphForSelection(e);

  if (_selectGraph != null) {

   _wasSelectedOnPress = _selectGraph.isSelected();

   _heatPoint = _selectGraph.getHeatPoint(e);
   // A body hit sets up selection and a limited drag. Any other heat point takes the else branch,
   // which selects only this graph and lets the cursor cover the whole page.
   if (_heatPoint == Selected) {
    // A right click selects the graph and shows it, then returns without any drag setup.
    if (CvtEvent.isRightClic(e)) {
     grMng.setSelected(_selectGraph, true);
     doc.getAppl().displayGraphical(_selectGraph, "view");
     return;
    } else

    if (e.isShiftDown()) {
     grMng.setSelected(_selectGraph, !_selectGraph.isSelected());
     if (CvtEvent.isCtrlDown(e)) {
      Rectangle2D cr = grMng.selectConnexGraph(_selectGraph, _selectGraph.isSelected(), GraphManager.Direction.BIDIR);
      vw.addClipArea(cr);
     }
    }
    else {
     // A plain click on an already selected graph keeps the whole selection, so the drag moves
     // every selected graph; otherwise only this graph stays selected.
     boolean select = _selectGraph.isSelected();
     if (!select) {
      grMng.setSelectAllGraph(pg, false);
      grMng.setSelected(_selectGraph, true);
      doc.getAppl().displayGraphical(_selectGraph, "view");
     }
     if (CvtEvent.isCtrlDown(e)) {
      Rectangle2D cr = grMng.selectConnexGraph(_selectGraph, true, GraphManager.Direction.BIDIR);
      vw.addClipArea(cr);
     }
    }
    vw.addClipArea(_selectGraph.getBounds(true));

    Rectangle2D r = _selectGraph.getPossibleLimit(e, doc);
    vw.setLimitCursor(r );

    vw.setActionWithGrid(true, e.getX(), e.getY());
    
    displayReticule(doc, e, g, _heatPoint);
    
   } else {
    assert _heatPoint != NoSelect: "_selectGraph != null && _heatPoint == NoSelect";
    Dimension s = doc.getCurrentSize();
    vw.setLimitCursor(0, 0, s.width, s.height);
    vw.setActionWithGrid(true );

    grMng.setSelectAllGraph(pg, false);
    grMng.setSelected(_selectGraph, true);
    doc.getAppl().displayGraphical(_selectGraph, "view");
   }

  } else
  {
   // Empty space: without Shift the selection is cleared; with Shift it is kept so the rectangle
   // can toggle more graphs.
   if (!e.isShiftDown()) {
    Rectangle2D r = grMng.setSelectAllGraph(pg, false);
    vw.addClipArea(r);
   }
   _typeSelect = -2;
   Dimension s = doc.getCurrentSize();
   vw.setLimitCursor(0, 0, s.width, s.height);
   vw.setActionWithGrid(true);
  }
 }

 @Override
 public void onCreateDrag(MouseEvent e, Document doc, Graphics g) {
  if (_typeSelect == 1) {
   drawForDrag(e, doc, g, _heatPoint);
  } else if (_typeSelect == -2) {
   drawRectSelect(doc, e.getX(), e.getY(), (Graphics2D) g);
  }
 }

 @Override
 public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
 if (CvtEvent.isRightClic(e)) {
  return;
 }
 if (_typeSelect == 1) {
  // If tryTabletEdit returns true, the release ends there, before the drag and the command
  // refresh.
  if (tryTabletEdit(e))
  return;
  performDrag(e, doc, g, _heatPoint);
 } else if (_typeSelect == -2) {
  clearRectSelect(doc, (Graphics2D) g);

  int xOrigin = oldDx;
  int yOrigin = oldDy;
  int xOld = e.getX();
  int yOld = e.getY();
  // Normalises the rectangle: press at (50,80) and release at (20,100) give x2 20, y2 80, width
  // 30, height 20.
  int x2 = Math.min(xOrigin, xOld);
  int y2 = Math.min(yOrigin, yOld);
  int width2 = Math.abs(xOrigin - xOld);
  int height2 = Math.abs(yOrigin - yOld);
  Page pg = doc.getCurrentPage();
  GraphManager grMng = doc.getGraphicManager();
  List<ToolGraph> selecteds = grMng.findToolGraphForSelection(e, pg, x2, y2, width2, height2);
  Rectangle2D futurRect = null;
  for (ToolGraph graf : selecteds) {
   // With Shift, each hit graph is toggled on its own. Without Shift, their bounds are merged for
   // repainting and all are selected together after the loop.
   if (e.isShiftDown()) {
    grMng.setSelected(graf, !graf.isSelected());
    doc.getAppl().displayGraphical(graf, "view");
   } else {
	if (futurRect == null) {
	 futurRect = graf.getBounds(true);
	} else {
	 futurRect = futurRect.createUnion(graf.getBounds(true));
	}
   }
  }
  if (!e.isShiftDown()) {
   grMng.setSelected(selecteds, true);
   doc.getAppl().displayGraphical(selecteds, "view");
  }
  View vw = doc.getAppl().getView();
  // If no bounds were merged (Shift held or nothing hit), only the rectangle plus a 1-pixel margin
  // is repainted to erase it.
  if (futurRect == null) {
   vw.addClipArea(x2 - 1,y2 - 1,width2 + 2,height2 + 2);   
  } else {
   vw.addClipArea(futurRect.getBounds());
  }
  vw.updateView();

  _typeSelect = 1;
 }
 doc.modifEnabledCommand();
 }

 @Override
 protected boolean displayReticule() {
 return _heatPoint == Selected;
 }
 private int _oldDragDx = 0, _oldDragDy = 0;

 private void drawRectSelect(Document doc, int x, int y, Graphics2D g) {
  int xOrigin = oldDx;
  int yOrigin = oldDy;
  g.setStroke(StrokeUtils.DASHED_5);
  g.setXORMode(doc.getAppl().getView().getBackground());
  g.setColor(Color.black);
  // In XOR mode, drawing the same rectangle twice restores the background. The first block erases
  // the previous rectangle and the second draws the new one, and (0,0) means nothing is drawn.
  // clearRectSelect relies on this to erase without redrawing, so a drag point exactly at (0,0) is
  // never shown.
  if (_oldDragDx != 0 || _oldDragDy != 0) {
   g.drawLine(xOrigin, yOrigin, xOrigin, _oldDragDy);
   g.drawLine(xOrigin, _oldDragDy, _oldDragDx, _oldDragDy);
   g.drawLine(_oldDragDx, yOrigin, _oldDragDx, _oldDragDy);
   g.drawLine(xOrigin, yOrigin, _oldDragDx, yOrigin);
  }
  _oldDragDx = x;
  _oldDragDy = y;
  if (_oldDragDx != 0 || _oldDragDy != 0) {
   g.drawLine(xOrigin, yOrigin, xOrigin, _oldDragDy);
   g.drawLine(xOrigin, _oldDragDy, _oldDragDx, _oldDragDy);
   g.drawLine(_oldDragDx, yOrigin, _oldDragDx, _oldDragDy);
   g.drawLine(xOrigin, yOrigin, _oldDragDx, yOrigin);
  }
  g.setPaintMode();
 }

 private void clearRectSelect(Document doc, Graphics2D g) {
  drawRectSelect(doc, 0, 0, g);
 }

 @Override
 public void displayReticule(Document doc, MouseEvent e, Graphics g, int heatpointID) {
  // The graph draws its own reticule only for a body press on a resizable graph when heatpointID
  // is neither -1 nor 1; otherwise the adapter's reticule is used.
  if (displayReticule() && _selectGraph != null && _selectGraph.isResizable() && heatpointID != -1 && heatpointID != 1) {
		_selectGraph.displayReticule(doc, e, g, heatpointID);
	} else {
		super.displayReticule(doc, e, g, heatpointID);
	}
 }

 @Override
 public void clearReticule(Graphics g) {
  if (_selectGraph != null) {
   _selectGraph.clearReticule(g);
  } else {
   super.clearReticule(g);
  }
 }

 @Override
 protected Command getPerformDragCommandTranslateFromToolMode(Document doc, int dx, int dy) {
  // Collects one translate command per movable selected graph into a CmdArray, so the whole move
  // forms a single command.
  if (_typeSelect == 1) {
   Page pg = doc.getCurrentPage();
   CmdArray cmds = new CmdArray(doc);
   for (int i = 0; i < pg.size();i++) {
    ToolGraph graf = pg.graphAt(i);
    if (graf.isSelected() && graf.isDraggable() && !graf.isInGlue()) {
     cmds.add(graf.getPerformDragCommandTranslate(doc,dx,dy));
    }
   }
   return cmds;
  } else {
   return super.getPerformDragCommandTranslate(doc, dx, dy);
  }
 }

 @Override
 protected void resetOnPressFlags(Document doc) {
  if (_typeSelect == 1) {
   Page pg = doc.getCurrentPage();
   for (int i = 0; i < pg.size();i++) {
    ToolGraph graf = pg.graphAt(i);
    // Uses the same filter as the translate commands, so flags are reset on exactly the graphs
    // that will move.
    if (graf.isSelected() && graf.isDraggable() && !graf.isInGlue()) {
     graf.resetOnPressFlags(doc);
    }
   }
  }
 }
}

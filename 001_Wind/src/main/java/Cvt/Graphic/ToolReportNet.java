/*
 * Sizes a rectangular report node to a base box scaled by the zoom, widens it to fit its text, and
 * centres the text inside it. updateRessources recomputes size, text position, alignment and
 * selection bounds, then refreshes heat points and notifies observers; initialize sets the
 * unzoomed size first, and update re-enters updateRessources when the observed node reports type
 * 2. getRealPtSrc and getRealPtDst clip link ends to the rectangle border through getExternPoint,
 * working from _pointSrc toward the other end. One display icon is built on first use and shared
 * by all instances.
 */
package Cvt.Graphic;

import Cvt.Res.Icon.RepeatedPlaceIcon;
import Cvt.Res.Icon.ToolIcon;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import javax.swing.Icon;

public abstract class ToolReportNet extends ToolReport {

	static final long serialVersionUID = -5660797559507717769L; 

 protected int getRectWidth() {
  return 30;
 }

 protected int getRectHeight() {
  return 19;
 }

 protected ToolReportNet() {
  initialize();
 }

 @Override
 public void initialize() {
  super.initialize();
  _x = 0;
  _y = 0;
  _width = getRectWidth();
  _height = getRectHeight();
 }

 

 @Override
 public void updateRessources(Graphics2D g) {
  // At zoom 2 the base box becomes 60 by 38 before the text can make it larger.
  double taux = getZoomElement();
  _width = (int) (getRectWidth() * taux);
  _height = (int) (getRectHeight() * taux);

  _drawTxt.setBorder(getTxtBorder());
  _drawTxt.setInterLine(1);

  // With no graphics passed, the view's graphics are tried; if both are null, the text measuring
  // step is skipped and the text's current dimensions are used.
  if (g == null) {
   g = getViewGraphics();
  }
  if (g != null) {
   computeDrawInfoDimension(g);
  }

  _width = (int) Math.max(_drawTxt.getWidth(), _width);
  _height = (int) Math.max(_drawTxt.getHeight(), _height);

  // Centres the text: a 60-wide box holding 40-wide text puts the text at _x + 10.
  _drawTxt.setCoord(_x + (_width - _drawTxt.getWidth()) / 2.0, _y + (_height - _drawTxt.getHeight()) / 2.0);

  m_alignBounds.setRect(_x, _y, _width, _height);
  // The selection area extends 2 units beyond the box on each side.
  _boundsSelect.setRect(_x - 2, _y - 2, _width + 4, _height + 4);

  refreshHeatPoint();

  notifyObservers(1);
 }

 protected int getTxtBorder() {
  return 1;
 }

 

 /**
  * Picks whether the line leaves through a vertical side (dxCst) or a horizontal side by comparing
  * the direction's angle with baseAngle. It then moves half the width, or half the height, along
  * that axis and moves along the other axis by the slope. Example with _width 30, DX 20, DY 10 on
  * a vertical side: x moves 15 and y moves 0.5 × 15 = 7.5.
  */
 private Point2D getExternPoint(Point2D direction) {
  double DX = direction.getX() - _pointSrc.getX(), DY = direction.getY() - _pointSrc.getY();
  double baseAngle = Math.atan(_height / _width);
  boolean dxCst = false;
  // When DX is zero, dxCst stays false, so the point moves half the height straight up or down.
  if (DX != 0) {
   if (DX > 0) {
    if (DY > 0) {
     if (Math.atan(DY / DX) < baseAngle) {
      dxCst = true;
     }
    } else {
     if (Math.atan(-DY / DX) < baseAngle) {
      dxCst = true;
     }
    }
   } else {
    if (DY > 0) {
     if (Math.atan(DY / (-DX)) < baseAngle) {
      dxCst = true;
     }
    } else {
     if (Math.atan(-DY / (-DX)) < baseAngle) {
      dxCst = true;
     }
    }
   }
  }
  double x = _pointSrc.getX(), y = _pointSrc.getY();
  if (dxCst) {
   x += (DX > 0 ? 1 : -1) * _width / 2;
   y += (DY > 0 ? 1 : -1) * Math.abs(DY / DX) * _width / 2;
  } else {
   y += (DY > 0 ? 1 : -1) * _height / 2;
   x += (DX > 0 ? 1 : -1) * Math.abs(DX / DY) * _height / 2;
  }

  return new Point2D.Double(x, y);
 }

 @Override
 public Point2D getRealPtSrc(ToolLink askingLink, Point2D specPoint) {
 // With no explicit point, the link's destination point gives the direction.
 if (specPoint == null) {
  return getExternPoint(askingLink.getDestination().getPtDst());
 } else {
  return getExternPoint(specPoint);
 }
 }

 @Override
 public Point2D getRealPtDst(ToolLink askingLink, Point2D specPoint) {
 if (specPoint == null) {
  return getExternPoint(askingLink.getSource().getPtSrc());
 } else {
  return getExternPoint(specPoint);
 }
}

  @Override
 public void update(NodeObservable node, int type) {
  // Only type 2 triggers a resize. refresh is called once with the old bounds and again after
  // updateRessources with the new ones.
  assert _observed == node;
  if (type == 2) {
   getParentDoc().refresh(this);
   updateRessources(null);
   getParentDoc().refresh(this);
  }
 }
 
 /**
  * Static, so all subclasses share one icon.
  */
 private static Icon _iconImg;

 @Override
 public final Icon getDisplayedIcon() {
  if (_iconImg == null) {
   _iconImg = new RepeatedPlaceIcon().configure(ToolIcon.IconConfiguration.TREENODE);
  }
  return _iconImg;
 }
}

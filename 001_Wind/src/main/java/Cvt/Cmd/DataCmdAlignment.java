package Cvt.Cmd;

import Cvt.Graphic.ToolGraph;

/**
 * A graph moved by an alignment and how far (the graph is moved by minus the delta).
 */
class DataCmdAlignment
{
  final ToolGraph graf;
  double dx;
  double dy;

  DataCmdAlignment (ToolGraph graf)
  {
    this.graf = graf;
  }

  void setDelta (double dx, double dy)
  {
    this.dx = dx;
    this.dy = dy;
  }

  void addDelta (double dx, double dy)
  {
    this.dx += dx;
    this.dy += dy;
  }
}

package Cvt.Cmd;

import Cvt.Graphic.ToolGraph;

/**
 * A graph and its index in its page before a move.
 */
class IndexingGraph
{
  final ToolGraph graf;
  final int idx;

  IndexingGraph (ToolGraph graf, int idx)
  {
    this.graf = graf;
    this.idx = idx;
  }

  @Override
  public String toString ()
  {
    return idx + ":" + graf;
  }
}

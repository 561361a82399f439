package Cvt.Cmd;

import Cvt.Graphic.ToolGraph;

import java.util.List;

/**
 * A command run from the contextual menu on the graphs selected at that time.
 */
public interface ContextualCommand
{
  void setSelected (List<ToolGraph> selection);
}

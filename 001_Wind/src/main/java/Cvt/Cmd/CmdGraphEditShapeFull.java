package Cvt.Cmd;

import Cvt.Document;
import Cvt.Util.Draw.BoxShapePaintConfig;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Window;

/**
 * Changes how the shapes of the graphs are drawn to what is chosen in the shape box (outline,
 * colours), the box starting from the drawing of the first graph.
 */
public class CmdGraphEditShapeFull extends CmdGraphEditShape
{
  public CmdGraphEditShapeFull (Document doc)
  {
    super(doc);
  }

  @Override
  protected boolean prepare (ShapePaintConfiguration firstCfg)
  {
    if (!_askCfgObject)
      return super.prepare(firstCfg);
    BoxShapePaintConfig box = new BoxShapePaintConfig((Window) getComponent(), false);
    box.setConfiguration(firstCfg);
    if (!box.DoModal())
      return false;
    _lastUsedCfgObject = box.getConfiguration();
    return true;
  }

  @Override
  protected ShapePaintConfiguration getNewConfiguration (ShapePaintConfiguration oldCfg)
  {
    if (_lastUsedCfgObject instanceof ShapePaintConfiguration cfg)
      return cfg.clone();
    return super.getNewConfiguration(oldCfg);
  }
}

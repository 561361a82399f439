package Cvt.Cmd;

import Cvt.Document;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Util.Draw.BoxPaintConfig;

import Util.Graphics.TextPaintConfiguration;

import java.awt.Window;

import javax.swing.Icon;

/**
 * Changes a text style of the graphs to the one chosen in the text style box (font, size, style,
 * colour), the box starting from the style of the first graph.
 */
public class CmdGraphEditFontFull extends CmdGraphEditFont
{
  public static final Icon FONT_ICON = new TxtIcon("Aa");

  public CmdGraphEditFontFull (Document doc)
  {
    super(doc);
  }

  @Override
  protected boolean prepare (TextPaintConfiguration oldConf)
  {
    if (!_askCfgObject)
      return super.prepare(oldConf);
    BoxPaintConfig box = BoxPaintConfig.createBoxPaintConfig((Window) getComponent());
    box.setConfiguration(oldConf);
    box.setPreviewTxt(_previewTxt);
    if (!box.DoModal())
      return false;
    _lastUsedCfgObject = box.getConfiguration();
    return true;
  }

  @Override
  protected TextPaintConfiguration getNewConfiguration (TextPaintConfiguration oldCfg)
  {
    if (_lastUsedCfgObject instanceof TextPaintConfiguration cfg)
      return cfg.clone();
    return super.getNewConfiguration(oldCfg);
  }
}

/*
 * Panel holding a scrollable JTextPane whose right-click menu and configuration button come from a
 * WithConfiguration helper. The text is read and written on the editor. The text and rectangle
 * configurations are read and written through the helper, which receives getText as its text
 * source.
 */
package Cvt.Util.Swing;

import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Swing.textComponent.WithConfiguration;

import Util.Graphics.TextPaintConfiguration;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class CvtJTextPane extends CvtJPanel
{
  private final JTextPane _textEditor = new JTextPane();
  private final WithConfiguration _withconfiguration;

  public CvtJTextPane(boolean transparencyFirst, boolean withRectConf)
  {
    // Passing this::getText lets the helper read the editor's current text whenever it needs it;
    // transparencyFirst and withRectConf are forwarded as given.
    _withconfiguration = new WithConfiguration(this::getText, true, transparencyFirst, withRectConf);
    // The helper's text configuration menu becomes the editor's right-click menu.
    _textEditor.setComponentPopupMenu(_withconfiguration.getTextConfigMenu());
    // Fill BOTH with weight 100 lets the editor grow with the panel.
    add(new JScrollPane(_textEditor), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
  }

  public void setText(String text)
  {
    _textEditor.setText(text);
  }

  public String getText()
  {
    return _textEditor.getText();
  }

  public TextPaintConfiguration getTextConfiguration()
  {
    return _withconfiguration.getTextConfiguration();
  }

  public void setTextConfiguration(TextPaintConfiguration conf)
  {
    _withconfiguration.setTextConfiguration(conf);
  }

  public ShapePaintConfiguration getRectConfiguration()
  {
    return _withconfiguration.getRectConfiguration();
  }

  public void setRectConfiguration(ShapePaintConfiguration conf)
  {
    _withconfiguration.setRectConfiguration(conf);
  }
  
  public JButton createConfigButton()
  {
    // The button is created by the helper and works on the same configurations as the getters and
    // setters here.
    return _withconfiguration.createConfigButton();
  }
}

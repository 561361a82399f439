/*
 * List renderer that turns multi-line values into HTML through TextWrapper and picks the
 * background: the list selection color when selected and focused, light gray when selected without
 * focus, and otherwise the per-row background from CvtTableCellRenderer.
 */
package Cvt.Util.Swing;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Txt.TextWrapper;

import java.awt.Color;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class CvtDefaultListCellRenderer extends DefaultListCellRenderer
{
  @Override
  public JLabel getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    // String.valueOf turns a null value into the text "null" rather than failing.
    String txt = String.valueOf(value);
    if (txt.contains("\n"))
    {
      // Multi-line text is rendered as HTML
      txt = TextWrapper.toHtml(txt);
    }
    final JLabel lbl = (JLabel) super.getListCellRendererComponent(list, txt, index, isSelected, cellHasFocus);

    if (isSelected && list.hasFocus())
    {
      lbl.setBackground(list.getSelectionBackground());
    }
    else if (isSelected && list.hasFocus() == false)
    {
      lbl.setBackground(Color.LIGHT_GRAY);
    }
    else
    {
      // Unselected cells take a background chosen by row index.
      lbl.setBackground(CvtTableCellRenderer.getBackground(index));
    }

    return lbl;
  }
}

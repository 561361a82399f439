package Util.Swing;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
* A minimal split pane UI which displays a panel as the divider.
* The divider size follows the preferred size of the panel.
*/
public class ButtonDividerUI extends BasicSplitPaneUI
{
   /** The divider's panel */
   protected JPanel panel;

   /**
    * Construct a new ButtonDividerUI with panel as the split pane divider.
    */
   public ButtonDividerUI(JPanel panel)
   {
      this.panel = panel;
      // Keeps the panel from showing the divider's resize cursor.
      this.panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }
   
   public BasicSplitPaneDivider createDefaultDivider()
   {
      BasicSplitPaneDivider divider = new BasicSplitPaneDivider(this)
      {
         // The divider thickness follows the panel: its preferred width when the panes sit side by
         // side, its preferred height when they are stacked.
         public int getDividerSize()
         {
            if (getOrientation() == JSplitPane.HORIZONTAL_SPLIT)
            {
               return panel.getPreferredSize().width;
            }
            return panel.getPreferredSize().height;
         }
      };     
      
      divider.setLayout(new GridBagLayout());
      // With no fill, the panel keeps its preferred size, and the anchor keeps it centered in the
      // divider.
      divider.add(panel, new GBC(0, 0)
                                   .setAnchor(GridBagConstraints.CENTER)
                                   .setFill(GridBagConstraints.NONE)
                                   .setWeight(100, 100));
      
      return divider;
   }

}

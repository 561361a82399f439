/*
 * Custom Swing tooltip that hosts a tool-specific WToolTipPanel in place of plain text.
 * setToolGraph picks the panel from the tool's type and sets compatible when a panel was built.
 * getPreferredSize, paintComponent and getTipText make the tooltip size, paint and show itself
 * through that hosted panel only.
 */
package Wind.Ui.ToolTip;

import Cvt.Graphic.ToolGraph;

import Util.Swing.CvtJPanel;

import Wind.Tools.WToolCable;
import Wind.Tools.WToolNode;
import Wind.Tools.WToolOFSS;
import Wind.Tools.WToolONSS;
import Wind.Tools.WToolVehicule;
import Wind.Tools.WToolWTG;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.UIManager;

import lombok.Getter;

public class WViewTooltip extends JToolTip {
    /**
     * Container that holds the current tool panel; it is created once and its content is swapped
     * by setToolGraph.
     */
    private final JPanel root;
    private WToolTipPanel panel;

    /**
     * True only after setToolGraph has installed a panel for the last tool graph; Lombok generates
     * isCompatible for it.
     */
    @Getter private boolean compatible = false;

    public WViewTooltip() {
        setLayout(new BorderLayout(8, 8));
        setOpaque(true);
        setBorder(UIManager.getBorder("ToolTip.border"));
        setBackground(UIManager.getColor("ToolTip.background"));
        setForeground(UIManager.getColor("ToolTip.foreground"));

        // root sits in the center of the BorderLayout, so the tool panel fills the tooltip inside
        // its border.
        root = new CvtJPanel(new BorderLayout());

        add(root, BorderLayout.CENTER);
    }

    public void setToolGraph(ToolGraph tg) {
        compatible = false;
        panel = null;
        // Types are tested in this order: turbine, then offshore or onshore substation (shown as a
        // WToolNode), then cable, then vehicle.
        if (tg instanceof WToolWTG tool)
            panel = new WToolTipPanelWTG(tool);
        else if (tg instanceof WToolOFSS || tg instanceof WToolONSS)
            panel = new WToolTipPanelSS((WToolNode) tg);
        else if (tg instanceof WToolCable tool)
            panel = new WToolTipPanelCable(tool);
        else if (tg instanceof WToolVehicule tool)
            panel = new WToolTipPanelVehicle<WToolVehicule>(tool);

        // When no type matches, compatible stays false and root keeps whatever it held before, so
        // callers check isCompatible before showing the tooltip.
        if (panel != null) {
            root.removeAll();
            root.add(panel, BorderLayout.CENTER);
            revalidate();
            repaint();
            compatible = true;
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // Preferred size is the layout's size, which already includes the border insets.
        return getLayout().preferredLayoutSize(this);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The whole area is filled with the background before the default painting runs, so the
        // opaque tooltip has no unpainted gaps.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paintComponent(g);
    }

    @Override
    public String getTipText() {
        // Returning null means no tip text is supplied; the tooltip's content comes only from the
        // hosted panel.
        return null;
    }
}

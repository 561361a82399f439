/*
 * Places a toggle button over the top edge of a bordered panel, so the button sits where a border
 * title would be. The static configure methods fill a target container with the button and a new
 * wrapper panel that holds the given component, and can tie that component's enabled state to the
 * button. The LayoutManager methods then size and place the children. They put the button at the
 * top left and start the other children half the button's height lower, so the button straddles
 * the panel's top edge.
 */
package Util.Swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

@Deprecated
public class ToggleBorderLayout implements LayoutManager {

    /**
     * Any borderStyle other than ETCHED_BORDER gets the titled border with an empty title.
     */
    public static final int ETCHED_BORDER = 0;
    public static final int TITLED_BORDER = 1;
    
    public static void configure(Container target, JToggleButton first, JComponent other, int borderStyle) {
    	configureEX(target, first, other, borderStyle, false);
    }

    public static void configureEX(final Container target, final JToggleButton but, final JComponent inside, int borderStyle, boolean exclusive) {
    	// When exclusive is set, the created listener enables inside only while the button is
    	// selected; otherwise no listener is added.
    	configureEX(target, but, inside, borderStyle, exclusive ? new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				inside.setEnabled(but.isSelected());
			}
		} : null);
    }
    
    public static void configureEX(final Container target, final JToggleButton but, final JComponent inside, 
    		int borderStyle, ItemListener listener) {
    	but.setOpaque(true);
    	
    	JPanel pOther = null;
		// The wrapper is a CvtJPanel when inside is one and a plain JPanel otherwise. Both use
		// BorderLayout, so inside is added to the centre and fills the wrapper.
		if (inside instanceof CvtJPanel) {
			pOther = new CvtJPanel(new BorderLayout());
		}
		else {
			pOther = new JPanel(new BorderLayout());
		}
		// Inside the etched or titled line, the compound border adds 10 px at the top and 5 px on
		// the other sides.
		if (ETCHED_BORDER == borderStyle) {
			pOther.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), 
					BorderFactory.createEmptyBorder(10,5,5,5)));
		}
		else {
			pOther.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""), 
					BorderFactory.createEmptyBorder(10,5,5,5)));
		}
		pOther.add(inside);

		// Target's existing children are removed first, so the button becomes child 0 and the
		// wrapper child 1.
		target.removeAll();
		target.add(but);
		target.add(pOther);
		if (listener != null) {
			// The enabled state is synced once here, because the listener reacts only to later
			// selection changes.
			inside.setEnabled(but.isSelected());
			but.addItemListener(listener);
		}
    }
    
    public static void configure(Container target, JToggleButton first, JComponent other) {
    	configure(target, first, other, ETCHED_BORDER);
    }
    
    @Override
    public void addLayoutComponent(String name, Component comp) {
    	System.out.println("ToggleBorderLayout::addLayoutComponent("+name+", " + comp.getClass().getName() + ")");
    }
    
    @Override
    public void removeLayoutComponent(Component comp) {
    	System.out.println("ToggleBorderLayout::removeLayoutComponent(" + comp.getClass().getName() + ")");
    }
    
    @Override
    public Dimension preferredLayoutSize(Container target) {
        // The first visible JToggleButton adds only half its height and its width plus 10 px;
        // every other visible child is stacked at full height. For example, an 80x20 button over a
        // 100x60 panel with no insets gives a width of max(90,100)=100 and a height of 10+60=70.
        synchronized (target.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            int nmembers = target.getComponentCount();
            boolean first = false;

            for (int i = 0 ; i < nmembers ; i++) {
                Component m = target.getComponent(i);

                if (m.isVisible()) {
                    Dimension d = m.getPreferredSize();

                    if (m instanceof JToggleButton && !first) {
                        dim.width = Math.max(dim.width, d.width + 10);
                        dim.height += d.height / 2;
                        first = true;
                    } else {
                        dim.width = Math.max(dim.width, d.width);
                        dim.height += d.height;
                    }
                }
            }
            Insets insets = target.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;

            return dim;
        }
    }

    /**
     * Returns the minimum dimensions needed to lay out the components
     * contained in the specified target container.
     */
    @Override
    public Dimension minimumLayoutSize(Container target) {
        // Applies the same rule as preferredLayoutSize, using minimum sizes instead.
        synchronized (target.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            int nmembers = target.getComponentCount();
            boolean first = false;

            for (int i = 0 ; i < nmembers ; i++) {
                Component m = target.getComponent(i);
                if (m.isVisible()) {
                    Dimension d = m.getMinimumSize();
                    if (m instanceof JToggleButton && !first) {
                    	dim.width = Math.max(dim.width, d.width + 10);
                    	dim.height += d.height / 2;
                        first = true;
                    } else {
                        dim.width = Math.max(dim.width, d.width);
                        dim.height += d.height;
                    }
                }
            }
            Insets insets = target.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;

            return dim;
        }
    }

    /**
     * Lays out the container in the specified panel.
     */
    @Override
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            int maxwidth = target.getSize().width - (insets.left + insets.right);
            int nmembers = target.getComponentCount();
            int y = insets.top;
            // idx ends at the last JToggleButton child, whether visible or not. Only that child is
            // placed at its preferred size, 5 px in from the left inset at the top.
            int idx = -1;

            for (int i = 0 ; i < nmembers ; i++) {
                Component m = target.getComponent(i);
                if (m instanceof JToggleButton)
                	idx = i;
            }

            if (idx != -1) {
                Component m = target.getComponent(idx);
                Dimension d = m.getPreferredSize();
                m.setSize(d.width, d.height);
                // The other children start half the button's height down, so the button overlaps
                // the upper part of the next child. In the 80x20 example the panel is placed at
                // y=10.
                y += d.height / 2;
                m.setLocation(insets.left + 5, insets.top);
            }
            for (int i = 0 ; i < nmembers ; i++) {
                Component m = target.getComponent(i);

                // The remaining visible children are stretched to the inner width and stacked at
                // their preferred heights.
                if (m.isVisible() && (i != idx)) {
                    Dimension d = m.getPreferredSize();
                    m.setSize(maxwidth, d.height);
                    m.setLocation(insets.left, y);
                    y += d.height;
                }
            }
        }
    }
}

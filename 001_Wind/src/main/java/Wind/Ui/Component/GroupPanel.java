/*
 * A styled group panel whose expand state is delegated to WithExpandablePanel. It can report its
 * enclosing expandable wrapper as its root. When hovered over a border title component, it shows
 * that component's tooltip.
 */
package Wind.Ui.Component;

import Util.LanguageChangeListener;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class GroupPanel extends CvtJPanel implements Stylable, LanguageChangeListener {

	public int groupY = 0;
		
	GroupPanel() {
		putClientProperty( "FlatLaf.styleClass", getStyle());
	}
	
	@Override
	public String getStyle() { return "wform.group"; }
	
	public void setExpand(boolean expand)
	{
		WithExpandablePanel.setExpand(this, expand);
	}

	@Override
	public void refreshUI() {
	}
	
	public JPanel getRoot() {
		// Returns the nearest WithExpandablePanel ancestor, so callers act on the whole wrapper. A
		// panel that is not inside one is its own root.
		WithExpandablePanel expandablePanel = (WithExpandablePanel) SwingUtilities.getAncestorOfClass(WithExpandablePanel.class, this);
		if (expandablePanel == null)
			return this;
		else
			return expandablePanel;
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		Border border = getBorder();
		if(border instanceof ComponentTitledBorder) {
			ComponentTitledBorder compBorder = (ComponentTitledBorder) border;
			Rectangle rect = compBorder.getRect();
			if(rect != null) {
				if(rect.contains(event.getPoint())) {
					return compBorder.getComponent().getToolTipText();
				} else {
					return super.getToolTipText(event);
				}
			} else {
				return super.getToolTipText(event);
			}
		} else {
			return super.getToolTipText(event);
		}
	}
}

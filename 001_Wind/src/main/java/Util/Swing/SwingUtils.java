/*
 * Helpers for Swing component trees: one sets the enabled state of a container's direct children,
 * and another reveals a nested component by expanding each WithExpandablePanel between a root and
 * that component, then scrolling the nearest enclosing JViewport to it.
 */
package Util.Swing;

import Wind.Ui.Component.WithExpandablePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * General utilities to work with Swing components
 * 
 *
 */
public class SwingUtils {

	/**
	 * Enable or disable all direct child components
	 * 
	 * @param comp
	 * @param enabled
	 */
	public static void setEnabled(JComponent comp, boolean enabled) {
		// Only direct children change; grandchildren keep their enabled state.
		Component[] components = comp.getComponents();
		for (Component component : components) {
				component.setEnabled(enabled);
		}
	}
	
	/**
	 * Expanding all hierarchy of expandable panels to show component subComp
	 * @param rootComp
	 * @param subComp
	 */
	public static void expandGroups(Component rootComp, Component subComp) {
		if (subComp == null)
			return;
		if (rootComp == subComp) {
			if (rootComp instanceof WithExpandablePanel)
				((WithExpandablePanel)rootComp).setExpand(true);
			return;
		}
		
		// Collects subComp and its ancestors but not rootComp itself; if rootComp is not an
		// ancestor, the walk runs to the top of the hierarchy.
		List<Component> parents = new ArrayList<Component>();
		Component current = subComp;
		while(current != null && current!=rootComp) {
			parents.add(current);
			current = current.getParent();
		}
		
		// Panels are expanded from the outermost one inward.
		for(int i=parents.size()-1; i>=0; i--) {
			Component p = parents.get(i);
			if (p instanceof WithExpandablePanel) {
				((WithExpandablePanel)p).setExpand(true);
			}
		}
		
		if (subComp instanceof JComponent) {
			JComponent finalSubComp = (JComponent)subComp;
			scrollToComponent(finalSubComp);
		}
	}
	
	public static void scrollToComponent(JComponent comp) {
		// Bounds are read after events already pending on the event dispatch thread have run. The
		// rectangle is converted through each ancestor up to the first JViewport, and nothing
		// scrolls if there is no viewport.
		SwingUtilities.invokeLater( ()->{
			Rectangle rect = comp.getBounds();
			Container parent = comp.getParent();
			Container from = parent;
			
			while(parent!=null && !(parent instanceof JViewport))
			{
				rect = SwingUtilities.convertRectangle(from, rect, parent);
				from = parent;
				parent = parent.getParent();
			}
			
			if (parent instanceof JViewport) {
				JViewport viewport = (JViewport)parent;
				viewport.scrollRectToVisible(rect);
			}
		});
	}
}

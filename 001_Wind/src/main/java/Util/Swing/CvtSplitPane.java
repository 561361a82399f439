package Util.Swing;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * Split pane whose divider can also be read and placed from the bottom or right side (so that a
 * saved place stays right when the window is resized).
 */
public class CvtSplitPane extends JSplitPane {

	public CvtSplitPane(int orientation) {
		super(orientation);
	}

	public CvtSplitPane(int orientation, Component left, Component right) {
		super(orientation, left, right);
	}

	private int location(boolean last) {
		return last ? getLastDividerLocation() : getDividerLocation();
	}

	public int getDividerLocationFromLeft(boolean last) {
		return location(last);
	}

	public int getDividerLocationFromTop(boolean last) {
		return location(last);
	}

	public int getDividerLocationFromRight(boolean last) {
		return getWidth() - location(last) - getDividerSize();
	}

	public int getDividerLocationFromBottom(boolean last) {
		return getHeight() - location(last) - getDividerSize();
	}

	public void setDividerLocationFromLeft(int location) {
		setDividerLocation(location);
	}

	public void setDividerLocationFromTop(int location) {
		setDividerLocation(location);
	}

	public void setDividerLocationFromRight(int location) {
		setDividerLocation(getWidth() - location - getDividerSize());
	}

	public void setDividerLocationFromBottom(int location) {
		setDividerLocation(getHeight() - location - getDividerSize());
	}

	/** False when the right (bottom) component is collapsed: the left (top) one takes all the room. */
	public boolean isExpanded() {
		Component c = getRightComponent();
		return c == null || c.isVisible();
	}

	public void setExpanded(boolean expanded) {
		Component c = getRightComponent();
		if (c == null || c.isVisible() == expanded)
			return;
		if (!expanded)
			_expandedLocation = getDividerLocation();
		c.setVisible(expanded);
		if (expanded && _expandedLocation > 0)
			setDividerLocation(_expandedLocation);
		revalidate();
	}

	/** Divider place before the collapse, put back on expanding. */
	private int _expandedLocation = -1;
}

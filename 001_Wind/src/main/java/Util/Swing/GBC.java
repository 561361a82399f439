package Util.Swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * GridBagConstraints with chained setters: new GBC(x, y).setFill(GBC.BOTH).setInsets(5). A cell
 * takes its share of the spare space (weights 100) unless setWeight says otherwise.
 */
public class GBC extends GridBagConstraints {

	private static final long serialVersionUID = 1L;

	public GBC(int gridx, int gridy) {
		this.gridx = gridx;
		this.gridy = gridy;
		this.weightx = 100;
		this.weighty = 100;
	}

	public GBC(int gridx, int gridy, int gridwidth, int gridheight) {
		this(gridx, gridy);
		this.gridwidth = gridwidth;
		this.gridheight = gridheight;
	}

	public GBC setAnchor(int anchor) {
		this.anchor = anchor;
		return this;
	}

	public GBC setFill(int fill) {
		this.fill = fill;
		return this;
	}

	public GBC setWeight(double weightx, double weighty) {
		this.weightx = weightx;
		this.weighty = weighty;
		return this;
	}

	/** The same gap on all four sides. */
	public GBC setInsets(int distance) {
		return setInsets(distance, distance, distance, distance);
	}

	public GBC setInsets(int top, int left, int bottom, int right) {
		this.insets = new Insets(top, left, bottom, right);
		return this;
	}

	public GBC setIpad(int ipadx, int ipady) {
		this.ipadx = ipadx;
		this.ipady = ipady;
		return this;
	}

	/** The component of a GridBagLayout container placed at cell (x, y), or null. */
	public static Component getAt(Container container, int x, int y) {
		if (!(container.getLayout() instanceof GridBagLayout layout))
			return null;
		for (Component comp : container.getComponents()) {
			GridBagConstraints c = layout.getConstraints(comp);
			if (c.gridx == x && c.gridy == y)
				return comp;
		}
		return null;
	}
}

package Util.Swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Border whose title is a component (a check box most often): it is painted on the top line and
 * receives the clicks made on it. The check box can enable or disable the container's content.
 */
public class ComponentTitledBorder implements Border {

	private static final int OFFSET = 5;

	private final JComponent _comp;
	private final JComponent _container;
	private final Border _border;
	private Rectangle _rect;

	public ComponentTitledBorder(JComponent comp, JComponent container, Border border) {
		_comp = comp;
		_container = container;
		_border = border;
		container.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (_rect != null && _rect.contains(e.getPoint()) && _comp instanceof AbstractButton button && button.isEnabled())
					button.doClick();
			}
		});
	}

	public ComponentTitledBorder(JComponent comp, JComponent container) {
		this(comp, container, BorderFactory.createEtchedBorder());
	}

	/** listen: the content follows the state of the title check box. */
	public ComponentTitledBorder(JComponent comp, JComponent container, boolean listen) {
		this(comp, container);
		if (listen)
			addListener();
	}

	/** The content is enabled while the title button is selected. */
	public void addListener() {
		if (_comp instanceof AbstractButton button) {
			button.addItemListener(e -> stateChanged(e.getStateChange() == ItemEvent.SELECTED));
			stateChanged(button.isSelected());
		}
	}

	/** Enables or disables all the content of the container. */
	public void stateChanged(boolean enabled) {
		setEnabled(_container, enabled);
		_container.repaint();
	}

	private void setEnabled(Container cont, boolean enabled) {
		for (Component c : cont.getComponents()) {
			if (c == _comp)
				continue;
			c.setEnabled(enabled);
			if (c instanceof Container child)
				setEnabled(child, enabled);
		}
	}

	public JComponent getComponent() {
		return _comp;
	}

	/** Where the title component is painted, in the container (null before the first paint). */
	public Rectangle getRect() {
		return _rect;
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Insets borderInsets = _border.getBorderInsets(c);
		Insets insets = getBorderInsets(c);
		int temp = (insets.top - borderInsets.top) / 2;
		_border.paintBorder(c, g, x, y + temp, width, height - temp);
		java.awt.Dimension size = _comp.getPreferredSize();
		_rect = new Rectangle(OFFSET, 0, size.width, size.height);
		SwingUtilities.paintComponent(g, _comp, (Container) c, _rect);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		java.awt.Dimension size = _comp.getPreferredSize();
		Insets insets = _border.getBorderInsets(c);
		return new Insets(Math.max(insets.top, size.height), insets.left, insets.bottom, insets.right);
	}
}

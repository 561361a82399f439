package Cvt.Action;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * A group of buttons of a tool bar (e.g. the edition or zoom buttons): added to a bar it brings
 * its buttons; added to a menu it gives a check item showing or hiding them.
 */
public class GrifToolBarAction extends GrifAbstractCheckAction
{
	private final JToolBar _toolBar;

	public GrifToolBarAction(String keyName, JToolBar toolBar)
	{
		super(keyName);
		_toolBar = toolBar;
		_toolBar.setFloatable(false);
		_toolBar.setBorderPainted(false);
		_toolBar.setOpaque(false);
	}

	public JToolBar getToolBar()
	{
		return _toolBar;
	}

	@Override
	public Component addTo(JComponent bar)
	{
		bar.add(_toolBar);
		return _toolBar;
	}

	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		_toolBar.setVisible(visible);
	}

	/** Shows or hides the buttons of the group. */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		boolean show = !_toolBar.isVisible();
		_toolBar.setVisible(show);
		refreshSelect(show);
		if (_toolBar.getParent() != null)
			_toolBar.getParent().revalidate();
	}
}

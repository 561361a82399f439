package Cvt.Action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JMenu;

/**
 * A menu of the UI description: its title key, the key of its detailed documentation (null for
 * KEY_HELP) and whether the documentation gives it its own page (docSubMenu).
 */
public class GrifUIMenu extends GrifAbstractAction
{
	private final String _docKeyDetailled;
	private final boolean _docSubMenu;

	public GrifUIMenu(Icon icon, String keyName, String docKeyDetailled, boolean docSubMenu)
	{
		super(keyName, icon);
		_docKeyDetailled = docKeyDetailled;
		_docSubMenu = docSubMenu;
	}

	public String getDocKeyDetailled()
	{
		return _docKeyDetailled;
	}

	public boolean getDocSubMenu()
	{
		return _docSubMenu;
	}

	/** A new menu titled by this action, registered to follow its state and language. */
	public JMenu createMenu()
	{
		return add(new JMenu(this));
	}

	/** Opens the menu it was built for. */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() instanceof JMenu menu && menu.isShowing())
			menu.setPopupMenuVisible(true);
	}
}

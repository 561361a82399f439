/*
 * Action that can carry a second "option" action, shown as a thin button beside its own.
 * defineOption attaches it, gives it a small icon by type and copies the help texts. setEnabled
 * keeps both actions in step. addTo places both on the bar. defineOption must come before addTo,
 * since addTo adds the extra button only when _actionOpt is set.
 */
package Petri.Simul;

import Cvt.Action.GrifAbstractAction;
import Cvt.ApplFrame;
import Cvt.Res.ResIcon;

import Util.Swing.ToolBarButtonUtils;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public abstract class GrifAbstractActionWithOption extends GrifAbstractAction {


	public enum TypeOption {
		MENU,
		ADD
	};

	public GrifAbstractActionWithOption(String keyName, Icon icon, KeyStroke keyStroke) {
		super(keyName, icon, keyStroke);
	}

	public GrifAbstractActionWithOption(String name, Icon icon) {
		super(name, icon);
	}

	public GrifAbstractActionWithOption(String name) {
		super(name);
	}


	public void defineOption(TypeOption type, AbstractAction action) {
		_typeOpt = type;
		_actionOpt = action;
		Icon icon = null;

		switch (type) {
		case MENU:
			// The icon is sized to 0.4642857142857143 times the frame icon size, truncated. For
			// example, 24 gives 11.14, which becomes 11.
			icon = ResIcon.getIcon("ActionOptMenu", (int) (ApplFrame.getIconSize() * 0.4642857142857143));
			break;

		case ADD:
			icon = ResIcon.getIcon("EXPAND_SIMPLE", (int) (ApplFrame.getIconSize() * 0.4642857142857143));
			break;

		default:
			break;
		}

		if (icon != null) {
			action.putValue(SMALL_ICON, icon);
		}

		// The help texts are copied once, at this call, so the option button shows the same
		// tooltip as the main action.
		action.putValue(SHORT_DESCRIPTION, getValue(SHORT_DESCRIPTION));
		action.putValue(LONG_DESCRIPTION, getValue(LONG_DESCRIPTION));
	}

	@Override
	public void setEnabled(boolean newValue) {
		super.setEnabled(newValue);

		if (_actionOpt != null) {
			_actionOpt.setEnabled(newValue);
		}
	}

	@Override
	public Component addTo(JComponent bar) {
		// When an option action exists, the method returns the option button rather than the main
		// component. A 2x2 separator follows it only on a JToolBar.
		Component ret = super.addTo(bar);

		if (_actionOpt != null) {
			JButton but = new JButton(_actionOpt);
			ToolBarButtonUtils.configureThinSize(but);
			bar.add(but);

			if (bar instanceof JToolBar) {
				((JToolBar) bar).addSeparator(new Dimension(2, 2));
			}

			return but;
		}

		return ret;
	}


	TypeOption      _typeOpt;
	AbstractAction _actionOpt;
}

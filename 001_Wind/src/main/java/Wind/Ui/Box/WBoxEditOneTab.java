/*
 * A base dialog for one-table editors, with an 800x600 preferred size, a primary-styled save
 * button, and a header holding only a logged name field. It has no description panel. An optional
 * default value is handed to the table editor panel when that panel is built.
 */
package Wind.Ui.Box;

import Cvt.Res.ResCvt;

import Petri12.Box.QBoxEditOneTab;
import Petri12.Box.QPanelTabEditor;

import Util.Swing.CvtJPanel;

import Wind.Ui.Component.WLogModifierFactory;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import lombok.Setter;

public class WBoxEditOneTab extends QBoxEditOneTab {
	/**
	 * This value is read only inside createTabPanel, so it reaches the editor only if it is set
	 * before the panel is created.
	 */
	@Setter
	private Object defaultValue;

	public WBoxEditOneTab(Window parent) {
		super(parent);
		setPreferredSize(new Dimension(800, 600));
	}

	@Override
	protected JPanel createTabPanel() {
		var panel = super.createTabPanel();
		((QPanelTabEditor)panel).setDefaultValue(this.defaultValue);
		return panel;
	}

	@Override
	protected JButton createButtonOK() {
		final JButton ok = new JButton(ResCvt.getString("GLOBAL_SAVE"));
		ok.putClientProperty("FlatLaf.styleClass", "primary");
		// The button keeps the "OK" action command and sends its events to this dialog, so the
		// save button goes through the same handling as a standard OK.
		ok.setActionCommand("OK");
		ok.addActionListener(this);
		ok.setDefaultCapable(true);
		return ok;	
	}

	@Override
	protected JComponent createNameIDPanel(GridLayout layout) {
		// The control components are created first so that ctrlName exists when it is added to the
		// panel.
		createCtrlComponents();
		JPanel lbl = new CvtJPanel();
		lbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		@SuppressWarnings("resource")
		WLogModifierFactory factory = new WLogModifierFactory(lbl);
		factory.addWithLbl(lbl, this.ctrlName, true, "GLOBAL_NAME", "GLOBAL_NAME", 0, 0, 1, 1);
		return lbl;
	}

	@Override
	protected JPanel createDescPanel() {
		// Returning null leaves the dialog without a description area.
		return null; // no description
	}
}

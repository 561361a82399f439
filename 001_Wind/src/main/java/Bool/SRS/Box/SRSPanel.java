/*
 * Builds a scrollable form for a safety requirement specification: a name field, then one two-line
 * text area for each property listed by PropSRS, except the assumptions. Rows go in a two-column
 * GridBag layout, with labels on the left anchored north-west and fields on the right stretching
 * horizontally. The name field can be locked through setLockedNameID, either before or after the
 * form is created.
 */
package Bool.SRS.Box;

import Bool.Res.ResAralia;
import Bool.SRS.PropSRS;

import Cvt.Box.Modifiers.JTALogModifier;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.Logical;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Form of a safety requirement specification: its name and each of its requirements, as texts.
 */
public class SRSPanel extends PanelLogModifierWithDelegates {
	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the lock even when it is set before doCreate, so that doCreate can apply it to the
	 * field it builds.
	 */
	private boolean _lockedNameID = false;
	private JTFLogModifierString _name;

	/** The name can not be changed (it is the one of the safety function). */
	public void setLockedNameID(boolean locked) {
		_lockedNameID = locked;
		// _name stays null until doCreate runs; until then only the flag is stored.
		if (_name != null) {
			_name.setEnabled(!locked);
		}
	}

	@Override
	public String getTitle() {
		return ResAralia.getString("MENU_NET_SRS");
	}

	@Override
	public void doCreate() {
		CvtJPanel content = new CvtJPanel();
		// Row index: the label and its field share row y, and y grows only after the field is
		// added.
		int y = 0;
		_name = new JTFLogModifierString(Logical.PROP_NAME);
		JLabel nameLbl = new JLabel();
		addModifier(_name, nameLbl, "GLOBAL_NAME", null);
		content.add(nameLbl, new GBC(0, y).setAnchor(GridBagConstraints.NORTHWEST).setInsets(2, 5, 2, 10));
		content.add(_name, new GBC(1, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(2));
		for (String prop : PropSRS.getProperties()) {
			// The assumptions property gets no row in this form.
			if (PropSRS.PROP_ASSUMPTIONS.equals(prop)) {
				continue;
			}
			JTALogModifier text = new JTALogModifier(prop, 2);
			JLabel lbl = new JLabel();
			addModifier(text, lbl, PropSRS.getResKey(prop), null);
			content.add(lbl, new GBC(0, y).setAnchor(GridBagConstraints.NORTHWEST).setInsets(2, 5, 2, 10));
			content.add(new JScrollPane(text), new GBC(1, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(2));
		}
		// An empty label in the last row, with vertical weight 100, takes up the spare height so
		// the rows stay packed at the top.
		content.add(new JLabel(), new GBC(0, y).setWeight(0, 100));
		JScrollPane scroll = new JScrollPane(content);
		scroll.setPreferredSize(new Dimension(600, 500));
		add(scroll, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
		doCreateModifiers();
		// Applies a lock that setLockedNameID recorded before the field existed.
		_name.setEnabled(!_lockedNameID);
	}
}

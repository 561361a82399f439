/*
 * Dialog that edits a flexible-mode equipment and, on top of what its parent box edits, lets the
 * user reorder its upstream and downstream neighbours in two lists. The caller fills amonts, avals
 * and withDetach before showing the box and reads amonts and avals back afterwards. copyToCtrl
 * copies those fields into the list models and shows the detach label only if withDetach is set.
 * copyFromCtrl reads the models back in their edited order. Both dereference the models that
 * createListPanel builds, so the panel must exist before they run.
 */
package Flex.Box;

import Cvt.Logical.LogNode;
import Cvt.Res.ResCvt;

import Petro.Box.Generics.OBoxEditWithGenericAbstract;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Edition of an equipment of the flexible mode: besides its prototype, the order of its upstream
 * (amonts) and downstream (avals) neighbours, which numbers its connection points.
 */
public class UBoxEditConnectGeneric extends OBoxEditWithGenericAbstract {

	/**
	 * copyFromCtrl assigns a new list here rather than editing this one, so a reference the caller
	 * kept from before the edit still holds the old order.
	 */
	public List<LogNode> amonts = new ArrayList<>();
	public List<LogNode> avals = new ArrayList<>();
	/** True when the stored orders name neighbours no longer linked. */
	public boolean withDetach;

	/** Built with the panel, which the box may create before this class's fields are set. */
	private DefaultListModel<LogNode> _amontModel;
	private DefaultListModel<LogNode> _avalModel;
	/**
	 * Shown or hidden on each copyToCtrl according to withDetach; it spans both columns above the
	 * lists.
	 */
	private JLabel _detachLbl;

	public UBoxEditConnectGeneric(Window parent) {
		super(parent);
	}

	@Override
	protected JPanel createListPanel() {
		JPanel panel = new CvtJPanel();
		_amontModel = new DefaultListModel<>();
		_avalModel = new DefaultListModel<>();
		_detachLbl = new JLabel(ResPetro.getString("DLG_EDIT_CONNECTOR_ORDER_DETACHED"));
		panel.add(_detachLbl, new GBC(0, 0, 2, 1).setAnchor(GBC.WEST));
		// Both list columns get the same horizontal weight (50), so they share the dialog width
		// equally.
		panel.add(createOrderPanel("DLG_EDIT_CONNECTOR_AMONT", _amontModel), new GBC(0, 1).setFill(GBC.BOTH).setWeight(50, 100));
		panel.add(createOrderPanel("DLG_EDIT_CONNECTOR_AVAL", _avalModel), new GBC(1, 1).setFill(GBC.BOTH).setWeight(50, 100));
		return panel;
	}

	/** A list whose selected neighbour moves up or down. */
	private JPanel createOrderPanel(String titleKey, DefaultListModel<LogNode> model) {
		JPanel panel = new CvtJPanel();
		panel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString(titleKey)));
		JList<LogNode> list = new JList<>(model);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JButton up = new JButton(ResCvt.getString("GLOBAL_UP"));
		JButton down = new JButton(ResCvt.getString("GLOBAL_DOWN"));
		// Up passes -1 and down passes +1; move checks the bounds, so pressing up on the first
		// item or down on the last does nothing.
		up.addActionListener(e -> move(list, model, -1));
		down.addActionListener(e -> move(list, model, 1));
		panel.add(new JScrollPane(list), new GBC(0, 0, 1, 2).setFill(GBC.BOTH).setWeight(100, 100));
		panel.add(up, new GBC(1, 0).setFill(GBC.HORIZONTAL));
		panel.add(down, new GBC(1, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTH));
		return panel;
	}

	private static void move(JList<LogNode> list, DefaultListModel<LogNode> model, int delta) {
		int i = list.getSelectedIndex();
		int j = i + delta;
		// i is -1 when nothing is selected. With 3 items, selecting index 2 and pressing down
		// gives j = 3 >= size, so nothing moves.
		if (i < 0 || j < 0 || j >= model.size()) {
			return;
		}
		// Removing first shifts later items, and inserting at j then puts the node at final index
		// j. For [A,B,C] with B selected and up pressed: remove gives [A,C], add at 0 gives
		// [B,A,C].
		LogNode node = model.remove(i);
		model.add(j, node);
		// Reselecting the moved node lets repeated presses keep moving the same neighbour.
		list.setSelectedIndex(j);
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		// Clearing before the refill keeps repeated copyToCtrl calls from duplicating entries.
		_amontModel.clear();
		amonts.forEach(_amontModel::addElement);
		_avalModel.clear();
		avals.forEach(_avalModel::addElement);
		_detachLbl.setVisible(withDetach);
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// Collections.list drains the model's enumeration into a new list in display order, which
		// becomes the new connection order.
		amonts = new ArrayList<>(Collections.list(_amontModel.elements()));
		avals = new ArrayList<>(Collections.list(_avalModel.elements()));
	}
}

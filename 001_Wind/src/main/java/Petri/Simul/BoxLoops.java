package Petri.Simul;

import Petri.Res.ResPetri;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.JCRLabel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Tells the user the simulation stopped on a loop: the transitions fired again and again at the
 * same time.
 */
public class BoxLoops extends BoxDialogEX {
	private static final long serialVersionUID = 1L;

	private final DefaultListModel<String> _model = new DefaultListModel<>();

	public BoxLoops(Window parent) {
		super(parent);
	}

	@Override
	protected void doCreate() {
		setTitle(ResPetri.getString("DLG_MSG_SIMUL_LOOP"));
		JPanel root = new CvtJPanel();
		JList<String> list = new JList<>(_model);
		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(300, 200));
		root.add(new JCRLabel(ResPetri.getString("SIMUL_DLG_LOOP_LIST")), new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(3));
		root.add(scroll, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(10.0, 10.0).setInsets(3));
		classicInit(root);
	}

	/** The firings of the loop, in their order. */
	public void setList(List<PSimTransition> loop) {
		_model.clear();
		for (PSimTransition tr : loop)
			_model.addElement(tr.getExport() + "  t=" + tr.getFiringTime());
	}
}

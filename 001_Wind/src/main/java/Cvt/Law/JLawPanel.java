/*
 * init must come before copyToCtrl, and doCreate must have built the combo. init gives the panel a
 * working copy of the law, or the manager's default law when none is given. copyToCtrl selects the
 * law kind in the combo and rebuilds one text field per parameter of that kind. Picking another
 * kind calls changeLaw, which builds the new law and redraws. copyFromCtrl parses every field into
 * a fresh law of the current kind and stores it only when all fields parse, so getLaw returns
 * either the last accepted law or the working copy.
 */
package Cvt.Law;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edition of a law of a manager: the kind of law, then one field a parameter. Changing the kind
 * keeps the parameters the two laws share.
 */
public class JLawPanel extends BoxDialogEXPanel {

	private static final long serialVersionUID = 1L;

	protected final LawManager _manager;
	protected DataManager _dataManager;
	/** Commands run by the panel, undone with the box. */
	protected CmdArray _cmds;
	/** Logical whose law is edited. */
	protected Logical _log;
	protected Law _law;

	private JComboBox<Integer> _cboLaw;
	private final JPanel _paramsPanel = new JPanel(new GridBagLayout());
	private final List<JTextField> _paramFields = new ArrayList<>();
	/**
	 * True only while copyToCtrl sets the combo selection, so the listener does not treat that
	 * selection as a user choice.
	 */
	private boolean _updating;

	public JLawPanel(LawManager manager) {
		_manager = manager;
	}

	public void init(DataManager mng, CmdArray cmds, Law law, Logical log) {
		_dataManager = mng;
		_cmds = cmds;
		_log = log;
		// Cloning leaves the caller's law untouched. The edited result is read back through
		// getLaw.
		_law = law == null ? _manager.createLaw(LawManager.IDLAW_DEFAULT) : law.clone();
	}

	public Law getLaw() {
		return _law;
	}

	@Override
	public String getTitle() {
		return ResCvt.getString("GLOBAL_LAW");
	}

	@Override
	public void doCreate() {
		// With null, the combo offers every law of the manager. Its items are Integer IDs shown by
		// their labels.
		_cboLaw = (JComboBox<Integer>) new JComboxLawEditor(_manager, null).getComponent();
		_cboLaw.addActionListener(e -> {
			Integer id = (Integer) _cboLaw.getSelectedItem();
			// The Integer is unboxed, so IDs are compared by value. Choosing the current kind
			// again does nothing.
			if (!_updating && id != null && id != _law.getID()) {
				changeLaw(id);
			}
		});
		add(new JLabel(ResCvt.getString("GLOBAL_LAW")), new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(2, 2, 2, 2));
		add(_cboLaw, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(2, 2, 2, 2));
		add(_paramsPanel, new GBC(0, 1, 2, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
	}

	/** A law of the new kind, with the values of the parameters it shares with the current one. */
	protected void changeLaw(int id) {
		Law newLaw = _manager.createLaw(id);
		// Parameters are matched by ID, not by position. For example, if the old law has
		// parameters 1 and 2 and the new one has 2 and 3, the value of 2 is cloned over and 3
		// keeps the value createLaw gave it.
		for (int i = 0; i < newLaw.getNbrParam(); i++) {
			Param old = _law.getParamWithID(newLaw.getParamAt(i).getID());
			if (old != null) {
				newLaw.setParamAt(i, old.clone());
			}
		}
		_law = newLaw;
		copyToCtrl();
	}

	@Override
	public void copyToCtrl() {
		_updating = true;
		_cboLaw.setSelectedItem(_law.getID());
		_updating = false;
		// Both the panel and the list are emptied, so field i always matches parameter i of the
		// current kind.
		_paramsPanel.removeAll();
		_paramFields.clear();
		int[] idParams = _manager.getParams(_law.getID());
		for (int i = 0; i < idParams.length; i++) {
			Param param = _law.getParamAt(i);
			// Parameters that are missing or optional show as an empty field.
			JTextField field = new JTextField(param == null || param instanceof ParamOpt ? "" : param.toString(), 12);
			_paramFields.add(field);
			_paramsPanel.add(new JLabel(_manager.getParamLabel(idParams[i])), new GBC(0, i).setAnchor(GridBagConstraints.WEST).setInsets(2, 2, 2, 2));
			_paramsPanel.add(field, new GBC(1, i).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(2, 2, 2, 2));
		}
		_paramsPanel.revalidate();
		_paramsPanel.repaint();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// Parsing goes into a new law, so a failing field leaves _law unchanged. The
		// DialogException names the parameter and points at its field.
		Law law = _manager.createLaw(_law.getID());
		int[] idParams = _manager.getParams(law.getID());
		for (int i = 0; i < idParams.length; i++) {
			int idParam = idParams[i];
			JTextField field = _paramFields.get(i);
			try {
				law.setParamAt(i, _manager.parseParam(field.getText().trim(), law.getID(), idParam));
			} catch (LawException e) {
				throw new DialogException(_manager.getParamLabel(idParam) + " : " + e.getMessage(), field);
			}
		}
		_law = law;
	}
}

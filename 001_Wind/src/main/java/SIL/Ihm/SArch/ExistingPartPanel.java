package SIL.Ihm.SArch;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.Logical;

import SIL.Cmd.SCmdUtils;
import SIL.Doc.LogSILBDDVariable;
import SIL.Res.ResSIL;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

/**
 * Choice of the element of another function an element is (an existing part): the element then
 * takes the sons and data of the one chosen. The first choice ("none") makes the element its own.
 */
public class ExistingPartPanel extends CvtJPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel _label;
	private final CvtComboBox<Object> _combo;
	private LogSILBDDVariable _var;
	private Document _doc;

	public ExistingPartPanel() {
		_label = new JLabel(ResSIL.getString("DLG_SIF_EXIST_PART_"));
		_label.setToolTipText(ResSIL.getString("DLG_SIF_EXIST_PART_TOOLTIP"));
		_combo = new CvtComboBox<>();
		_combo.addUserActionListener(e -> chReference());
		add(_label, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(2));
		add(_combo, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2).setWeight(100, 0));
	}

	/** Shows the choices of the element: the elements of the same kind of the other functions. */
	public void setVariable(LogSILBDDVariable var, Document doc) {
		_var = var;
		_doc = doc;
		_combo.removeAllItems();
		_combo.addItem(ResSIL.getString("DLG_SIF_EXIST_PART_NONE"));
		if (var == null || doc == null) {
			_combo.setEnabled(false);
			return;
		}
		for (LogSILBDDVariable other : SCmdUtils.getManager(doc).list(LogSILBDDVariable.class, var.getDataType())) {
			if (other != var && other.canBeRef(var) && other.getTrueVariable() != var) {
				_combo.addItem(other);
			}
		}
		LogSILBDDVariable ref = var.getReference();
		if (ref != null && ((javax.swing.DefaultComboBoxModel<Object>) _combo.getModel()).getIndexOf(ref) < 0) {
			_combo.addItem(ref);
		}
		_combo.setSelectedItemCvt(ref == null ? _combo.getItemAt(0) : ref);
		_combo.setEnabled(_combo.getItemCount() > 1);
	}

	/** Makes the element the one chosen (or its own). */
	private void chReference() {
		if (_var == null || _doc == null) {
			return;
		}
		Object item = _combo.getSelectedItem();
		Logical ref = item instanceof LogSILBDDVariable var ? var : null;
		if (ref == _var.getReference()) {
			return;
		}
		CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, _var, LogSILBDDVariable.PROP_BOOLREF, ref);
		cmd.firstdo();
		if (!cmd.noEffect()) {
			_doc.addCommandUndo(cmd);
		}
	}

	public void refreshUI() {
		_label.setText(ResSIL.getString("DLG_SIF_EXIST_PART_"));
		_label.setToolTipText(ResSIL.getString("DLG_SIF_EXIST_PART_TOOLTIP"));
		setVariable(_var, _doc);
	}
}

package Petri12.SimulLog.UI.Actions;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Res.ResCvt;

import Petri12.QEvaluateHelper;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Edition of a step with one numeric parameter (a time, a duration): a formula over the constants
 * of the net, which must evaluate to a number not below zero.
 */
public class PanelEditFormulaAction extends PanelEditAction {
	private static final long serialVersionUID = 1L;

	/** The formula. */
	public String formula;

	private final String _titleKey;
	protected CvtJTextField _formula;

	/** @param titleKey resource key of the title of the formula field */
	public PanelEditFormulaAction(String titleKey) {
		_titleKey = titleKey;
	}

	@Override
	public void doCreate() {
		add(createDescPanel(), new GBC(0, 0).setFill(1).setAnchor(18).setWeight(100, 100));
		_formula = new CvtJTextField();
		JPanel panel = new CvtJPanel();
		panel.add(_formula, new GBC(0, 0).setFill(2).setAnchor(18).setWeight(100, 0));
		panel.setBorder(BorderFactory.createTitledBorder(Petri12.Res.ResPetri12.getString(_titleKey)));
		add(panel, new GBC(0, 1).setFill(2).setAnchor(18).setWeight(100, 0));
	}

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		_formula.setText(formula == null ? "" : formula);
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		String text = _formula.getText();
		EvaluateHelper help = new QEvaluateHelper();
		help.setDataManager(mng);
		double val;
		try {
			val = help.evaluate(text);
		} catch (GrifException e) {
			throw new DialogException(e.getMessage(), _formula);
		}
		if (Double.isNaN(val) || val < 0)
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _formula);
		formula = text;
	}
}

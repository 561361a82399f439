package Petri12;

import Cvt.Law.JLawPanel;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Box content choosing a delay or fire law of a transition and its parameters: each parameter is
 * a formula of the net, checked when the box is validated (the missing names become constants,
 * created with the commands of the box).
 */
public class MoK12LawPanel extends JLawPanel {
	private static final long serialVersionUID = 1L;

	public MoK12LawPanel(LawManager manager) {
		super(manager);
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		Law law = getLaw();
		if (_dataManager == null || law == null)
			return;
		List<FormatLogicals> formulas = new ArrayList<>();
		Logical.compilFormat(new RecupFL(formulas), law);
		QVerifyHelper verif = new QVerifyHelper();
		for (FormatLogicals fl : formulas) {
			String text = fl.getFormatedText();
			if (text == null || text.isBlank())
				continue;
			try {
				if (!verif.verifySyntax(_dataManager, _cmds, false, 1, _cmds != null, text))
					throw new DialogException(verif.getErrors(), this);
			} catch (GrifException e) {
				throw new DialogException(e.getMessage(), this);
			}
		}
	}
}

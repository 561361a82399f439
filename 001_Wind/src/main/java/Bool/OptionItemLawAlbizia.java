package Bool;

import Bool.Law.ArlLawManager;

import Cvt.Law.Law;
import Cvt.Law.LawException;
import Cvt.Law.LawManager;
import Cvt.Option.OptionItemLabelAndComp;

/**
 * Option holding a law of the boolean models (a default law), typed as its text and read by the
 * law manager of these models; a text that is not a law gives no value.
 */
public class OptionItemLawAlbizia extends OptionItemLabelAndComp {

	public OptionItemLawAlbizia(String ongletName, int optionType, String labelName, String key, String id) {
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	public Object getComponentValue() {
		String txt = getText();
		if (txt.isEmpty()) {
			return null;
		}
		try {
			return LawManager.getManager(ArlLawManager.MANAGER_ID).parseLaw(txt);
		} catch (LawException e) {
			return null;
		}
	}

	@Override
	protected void setComponentValue(Object val) {
		setText(val instanceof Law law ? law.toString() : val);
	}
}

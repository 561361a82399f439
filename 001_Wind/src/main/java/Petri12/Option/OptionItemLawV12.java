package Petri12.Option;

import Cvt.Law.Law;
import Cvt.Option.OptionItemLabelAndComp;

import Moca.MoK12Manager;

import Util.Exception.GrifException;

/**
 * Option holding a delay law of the nets (the default law of new transitions), typed as its text;
 * a text that is not a law gives no value.
 */
public class OptionItemLawV12 extends OptionItemLabelAndComp {

	public OptionItemLawV12(String ongletName, int optionType, String labelName, String key, String id) {
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	public Object getComponentValue() {
		String txt = getText();
		if (txt.isEmpty())
			return null;
		try {
			return MoK12Manager.convertString(txt);
		} catch (GrifException | RuntimeException e) {
			return null;
		}
	}

	@Override
	protected void setComponentValue(Object val) {
		setText(val instanceof Law ? val.toString() : val);
	}
}

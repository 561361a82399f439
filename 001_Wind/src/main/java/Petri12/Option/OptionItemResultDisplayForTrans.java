package Petri12.Option;

import Cvt.Document;
import Cvt.Script.ScriptItemResultList;

import Util.Bean.CvtLong;

/**
 * Option of the results shown besides the transitions of a net.
 */
public class OptionItemResultDisplayForTrans extends OptionItemResultDisplay {

	public OptionItemResultDisplayForTrans(String ongletName, String labelName, String key, String id) {
		super(ongletName, labelName, key, id);
	}

	/** Appends the results of the transition numbered id. */
	public static void evaluateResult(Document doc, ScriptItemResultList scripts, CvtLong id, StringBuilder sb) {
		evaluateResult(doc, scripts, 4, id, sb);
	}
}

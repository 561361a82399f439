package Petri12.Option;

import Cvt.Document;
import Cvt.Script.ScriptItemResultList;

import Util.Bean.CvtLong;

/**
 * Option of the results shown besides the places of a net.
 */
public class OptionItemResultDisplayForPlaces extends OptionItemResultDisplay {

	public OptionItemResultDisplayForPlaces(String ongletName, String labelName, String key, String id) {
		super(ongletName, labelName, key, id);
	}

	/** Appends the results of the place numbered id. */
	public static void evaluateResult(Document doc, ScriptItemResultList scripts, CvtLong id, StringBuilder sb) {
		evaluateResult(doc, scripts, 3, id, sb);
	}
}

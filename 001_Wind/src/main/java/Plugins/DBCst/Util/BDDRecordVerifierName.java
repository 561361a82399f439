package Plugins.DBCst.Util;

import Cvt.Res.ResCvt;

import Petri.Doc.SimulLogDefineFactory;

import Plugins.DBCst.BDDRecord;

import com.draririo.grif.messages.GRIFMessages;

/**
 * A record names a constant of the model: its name must be a valid constant name (a letter or _
 * then letters, digits or _), and its value a number.
 */
public final class BDDRecordVerifierName implements BDDRecordVerifier {

	public static final BDDRecordVerifierName __INSTANCE = new BDDRecordVerifierName();

	private BDDRecordVerifierName() {
	}

	@Override
	public boolean isCorrect(BDDRecord record, GRIFMessages msgs) {
		String name = record.getName();
		if (name == null || !SimulLogDefineFactory.__patternParameter.matcher(name).matches()) {
			msgs.addError(ResCvt.msgFormat("IMPORT_XLS_NAME_ERROR", name));
			return false;
		}
		if (record.getValue() == null || record.getValue().isNaN()) {
			msgs.addError(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + " : " + name);
			return false;
		}
		return true;
	}
}

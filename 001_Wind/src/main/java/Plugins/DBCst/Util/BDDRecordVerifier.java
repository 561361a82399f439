package Plugins.DBCst.Util;

import Plugins.DBCst.BDDRecord;

import com.draririo.grif.messages.GRIFMessages;

/**
 * Check of the records read from a database before they are used.
 */
public interface BDDRecordVerifier {

	/** Whether the record can be used; what is wrong goes in msgs. */
	boolean isCorrect(BDDRecord record, GRIFMessages msgs);
}

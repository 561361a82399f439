package Petri12;

import Computation.Case.CaseAnalysis;
import Computation.ComputationException;

import Cvt.Document;

import Petri12.Doc.QNetManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Time.DurationCounter;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Window;
import java.io.IOException;
import java.util.function.Consumer;

/**
 * Compute helper of a document computed through the Petri12 net it is exported to.
 */
public interface MocaExportableComputeHelper {

	/**
	 * The documents exported for the engine, the Petri12 net first.
	 * @param personalizer sets up the export action before it runs
	 */
	Document[] getExportedDocs(Window parent, OptionsToolsInterface opts, boolean simulMode, boolean withUI, DurationCounter chrono,
			Consumer<MocaExportAction> personalizer) throws GrifException;

	default Document[] getExportedDocs(Window parent, OptionsToolsInterface opts, boolean simulMode, boolean withUI, DurationCounter chrono)
			throws GrifException {
		return getExportedDocs(parent, opts, simulMode, withUI, chrono, action -> {
		});
	}

	/** Checks the generated net; its errors stop the computation. */
	default void verify(CaseAnalysis ca, Document[] documents) throws GrifException {
		GRIFMessages msgs = new GRIFMessages();
		Document qDoc = documents[0];
		if (!qDoc.getLogicalManager().isCorrect(msgs, ca.getParams()) && msgs.containsErrors())
			throw new ComputationException(ca, msgs);
	}

	/** Writes the net of the Petri12 document for the engine. */
	default void writeDataEngine(CaseAnalysis ca, Appendable wr, QDoc qDoc) throws IOException {
		((QNetManager) qDoc.getLogicalManager()).printToMoca(wr, ca.getParams());
	}
}

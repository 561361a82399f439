package Petri12.Doc;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CATargetNotConnected;
import Computation.Batch.ModelModifiers;
import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.EngineComputeHelper;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.MocaOptions;
import Moca.Res.ResMoca;

import Petri12.MocaExportAction;
import Petri12.MocaExportableComputeHelper;
import Petri12.QDoc;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Time.DurationCounter;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Window;
import java.io.IOException;
import java.util.Iterator;
import java.util.function.Consumer;

/**
 * Compute helper of a Petri12 net: the net is given to the Monte Carlo engine as it is, and the
 * results are attached to its variables, places and transitions.
 */
public class QNetComputeHelper implements EngineComputeHelper, MocaExportableComputeHelper {

	private final QNetManager _mng;

	public QNetComputeHelper(QNetManager mng) {
		_mng = mng;
	}

	/**
	 * Checks the options of a Monte Carlo computation: at least one history, and observation times
	 * the engine can read.
	 */
	public static boolean verifyComputeOptions(OptionsToolsInterface opts, GRIFMessages msgs, DataManager mng) {
		boolean ok = true;
		Long nbHistory = opts.getLongProperty(MocaOptions.MOCA, MocaOptions.NBHISTORY);
		if (nbHistory == null || nbHistory < 1) {
			msgs.addError(ResMoca.getString("VERIFY_MOCA_NB_HISTORY"));
			ok = false;
		}
		try {
			String times = MocaOptions.getConvertedComputeString(opts);
			if (times == null || times.isBlank() || MocaOptions.getMaxTimeInHours(opts) <= 0) {
				msgs.addError(ResMoca.getString("VERIFY_MOCA_TIMES"));
				ok = false;
			}
		} catch (IOException | RuntimeException e) {
			msgs.addError(ResMoca.getString("VERIFY_MOCA_TIMES") + " : " + e.getMessage());
			ok = false;
		}
		return ok;
	}

	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages msgs) {
		boolean ok = _mng.isCorrect(msgs, ca.getParams());
		return verifyComputeOptions(ca.getParams(), msgs, _mng) && ok;
	}

	@Override
	public boolean withModelModifiers() {
		return true;
	}

	/**
	 * The net, or for a case changing the model (a case of a batch) its computed copy: the net
	 * copied in the files of the case with the changes made.
	 */
	@Override
	public void writeDataEngine(CaseAnalysis ca, Appendable a) throws IOException, GrifException {
		QDoc doc = (QDoc) _mng.getDoc();
		ModelModifiers modifiers = ca.getParams().getModelModifiers();
		if (!ModelModifiers.getmodifiers(modifiers).isEmpty() && ca instanceof DefaultCaseAnalysis computed) {
			computed.writeDocFiles(doc);
			doc = (QDoc) computed.getComputedDoc();
			modifiers.applyTo(doc);
			computed.writeDocFiles(doc);
		}
		writeDataEngine(ca, a, doc);
	}

	/** The variables, places and transitions, by the names the engine gives them. */
	@Override
	public void createConnectionMap(CaseAnalysis ca) {
		for (int type : new int[] { DataTypes.VAR, 3, 4 }) {
			for (Iterator<? extends Logical> it = _mng.iterator(type); it.hasNext();) {
				Logical log = it.next();
				ca.addConnection(type, DataManager.unQuote(log.getExport()), log);
			}
		}
	}

	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
		Logical log = ca.getLogical(dataType, DataManager.unQuote(engineID), onComputedDoc);
		return log != null ? new CATargetLogical(log, engineID) : new CATargetNotConnected(engineID, engineID);
	}

	/** The net is its own export. */
	@Override
	public Document[] getExportedDocs(Window parent, OptionsToolsInterface opts, boolean simulMode, boolean withUI, DurationCounter chrono,
			Consumer<MocaExportAction> personalizer) throws GrifException {
		Document doc = _mng.getDoc();
		if (doc == null)
			throw new GrifException(ResCvt.getString("DLG_VALUE_ERROR"));
		return new Document[] { doc };
	}
}

package Cvt.Bloc;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.LogFinderCompiler;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessages;

import java.util.Set;

/**
 * Connector of a bloc diagram: a node joining several upstream nodes to one downstream node or one
 * upstream node to several downstream ones; a connector allowing it (withN_N) may join several to
 * several.
 */
public abstract class LogConnect extends LogNode {

	/** Connectors are named C1, C2... unless their type says otherwise. */
	@Override
	public String getBaseName() {
		return "C";
	}

	/** Whether the connector may have several upstream and several downstream nodes at once. */
	protected boolean withN_N() {
		return false;
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		boolean ok = super.isCorrect(mess, opts);
		if (!withN_N() && getCountPrev() > 1 && getCountNext() > 1) {
			GRIFMessageLog.addLogicalError(mess, this, ResCvt.msgFormat("VERIFY_CONNECTOR_N_N_MF", getExport()));
			ok = false;
		}
		return ok;
	}

	/** Adds to logs the logicals reached through the formulas of the connector. */
	public void findLogicalsUsed(Set<Logical> logs) {
		compilFormat(new LogFinderCompiler(logs, this));
	}

	/**
	 * Whether the connector may be saved as the model of its type.
	 *
	 * @throws GrifException with the reasons when it may not
	 */
	public boolean verifyPossibleModel() throws GrifException {
		return true;
	}
}

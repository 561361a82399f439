package Petri12.Simul;

import Cvt.Box.BoxParseFileError;

import Moca.MocaOptions;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Util.Appl.Option.OptionsToolsInterface;
import Util.CvtEventQueue;
import Util.Logging.Loggeur;

import com.draririo.moca.MocaException;
import com.draririo.moca.MocaSimulator;

import java.io.IOException;

/**
 * Gives the net of a Petri12 document to the Monte Carlo engine and builds the simulator of the
 * document over it. The error of a net the engine cannot read is shown with the net's text.
 */
public class QLaunchSimuThread extends Thread {

	protected final QDoc _qDoc;
	protected final BoxParseFileError _boxError;
	private volatile boolean _created = false;

	public QLaunchSimuThread(QDoc qDoc, BoxParseFileError boxError) {
		super("Launch simulation");
		_qDoc = qDoc;
		_boxError = boxError;
	}

	@Override
	public void run() {
		StringBuilder net = new StringBuilder();
		try {
			OptionsToolsInterface opts = _qDoc.getDocOptions();
			((QNetManager) _qDoc.getLogicalManager()).printToMoca(net, opts);
			MocaSimulator sim = new MocaSimulator(net.toString());
			Long loopWhile = opts.getLongProperty(MocaOptions.MOCA, MocaOptions.LOOPWHILEDETECT);
			if (loopWhile != null)
				sim.setOptions("LoopWhile=" + loopWhile);
			Double tilde = opts.getFloatProperty(MocaOptions.MOCA, MocaOptions.EQUALSTILDE_PRECISION);
			if (tilde != null)
				sim.setOptions("EqualsTilde=" + tilde);
			affectSimulator(sim);
			_created = true;
		} catch (MocaException | IOException | RuntimeException e) {
			Loggeur.log(e);
			if (_boxError != null)
				CvtEventQueue.invokeLater(() -> _boxError.showError(e.getMessage(), net.toString()));
		}
	}

	/** Builds the simulator of the document over the engine. */
	protected void affectSimulator(MocaSimulator sim) throws MocaException {
		((QNetManager) _qDoc.getLogicalManager()).createSimulator(sim);
	}

	/** True once the simulator is built. */
	public boolean isSimulatorCreated() {
		return _created;
	}
}

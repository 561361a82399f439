package Moca;

import Cvt.Appl;

import Moca.Computation.MocaEngineManager;

import Util.Logging.Loggeur;

import com.draririo.moca.MocaException;
import com.draririo.moca.MocaSimulator;

/**
 * Checks, when an application starts, that the Monte Carlo engine answers.
 */
public final class Moca12ComputeUtility {

	private Moca12ComputeUtility() {
	}

	/** Gives the engine a one place net; an engine that cannot read it is reported. */
	public static void verifyEngines(Appl appl) {
		try {
			new MocaSimulator("PL: 'p' = 1;");
			Loggeur.log(Loggeur.INFO, "Moca engine " + MocaEngineManager.getVersion() + " for " + appl.getID());
		} catch (MocaException | RuntimeException e) {
			Loggeur.log(Loggeur.SEVERE, "Moca engine unavailable: " + e.getMessage());
		}
	}
}

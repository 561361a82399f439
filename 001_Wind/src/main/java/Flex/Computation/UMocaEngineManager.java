package Flex.Computation;

import Computation.Case.CaseAnalysis;

import Petro.Computation.OMocaEngineManager;

/**
 * Classe UMocaEngineManager : gestionnaire du moteur Moca.
 * 
 *
 */

public class UMocaEngineManager extends OMocaEngineManager {

	/** Crée un cas vide du type donné. */
	@Override
	public CaseAnalysis createEmptyCaseAnalysis(String type) {
		// Every empty case is a UMocaCaseAnalysis named "default-Moca", whatever the type.
		UMocaCaseAnalysis ca = new UMocaCaseAnalysis();
		ca.setCAType(type);
		ca.setName("default-Moca");
		
		return ca;
	}
}

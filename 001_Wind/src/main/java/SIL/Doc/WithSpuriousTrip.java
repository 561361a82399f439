package SIL.Doc;

import Bool.Computation.AlbiziaEngineManager;

import Cvt.Evaluator.EvaluateHelper;

import java.io.IOException;

/**
 * A variable with a second variable in the model written to the engine: its spurious trip (the
 * safety action taken without demand).
 */
public interface WithSpuriousTrip {

	String SPURIOUS_PREFIX = "ST.";

	String getExport();

	/** Name of the spurious trip variable. */
	default String getSpuriousVarName() {
		return AlbiziaEngineManager.quote(SPURIOUS_PREFIX + getExport());
	}

	/** Writes the formula of the spurious trip. */
	void printSpuriousDag(Appendable wr, EvaluateHelper eval) throws IOException;
}

package Bool.Computation.Action;

import Computation.ComputationException;

import com.draririo.albizia.api.AlbiWriter;
import com.draririo.grif.messages.GRIFMessages;

import java.util.Set;

/**
 * One computation asked to the engine on the diagram of a {@link AlbiBDDProvider}: created and
 * configured once the diagram is built, verified, run, then its results are written.
 */
public interface AlbiComputeAction {

	void createCompute(AlbiBDDProvider bddProvider);

	void configureCompute(AlbiBDDProvider bddProvider);

	/**
	 * Checks the computation; its messages are added to msgs.
	 *
	 * @return true when the check found errors
	 */
	boolean verify(GRIFMessages msgs);

	void compute(AlbiBDDProvider bddProvider) throws ComputationException;

	void writeResults(AlbiWriter writer) throws ComputationException;

	/** Systems of the computation. */
	Set<String> getTargets();

	void setController(AlbiControlComputeProgressDisplayer controller);

	/** Number of steps shown while the action computes. */
	default int getStepCount() {
		return 1;
	}
}

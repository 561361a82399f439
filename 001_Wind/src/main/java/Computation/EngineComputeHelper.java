package Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;

import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;

/**
 * This interface is implemented by specific engine to retrieve some
 * data from the logical container.
 *
 */
public interface EngineComputeHelper
{

    /**
     * Verify the model needed to compute the CaseAnalysis.
     * @param ca case analysis
     * @param msgs message container used to return error and warnings
     * @return true if model is OK else false
     */
    boolean verifyModel(CaseAnalysis ca, GRIFMessages msgs);

    /**
     * Write engine data for the case analysis.
     * @param ca case analysis to write data engine
     * @param a writer to write data engine on
     * @throws IOException if an I/O error occurred
     * @throws GrifException if a general error occurred
     */
    void writeDataEngine(CaseAnalysis ca, Appendable a) throws IOException, GrifException;

    /**
     * Create a connection map for the compute engine for the case analysis
     * <tt>ca</tt>.
     * @param ca CaseAnalysis to create connection for
     */
    void createConnectionMap(CaseAnalysis ca);

    /**
     * Create a target for the compute engine for the case analysis.
     * @param ca case analysis
     * @param driverID identifier of the driver
     * @param targetID identifier of the future target
     * @param useGamma whether gamma results are also generated
     * @return the new target
     */
    CATarget createTarget(CaseAnalysis ca, int driverID, String targetID, boolean useGamma);

    /**
     * Whether the changes of the model a case holds (the constants of a case of a batch) are made
     * in the model computed for it.
     */
    default boolean withModelModifiers()
    {
        return false;
    }
}

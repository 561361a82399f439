package Computation;

import Computation.Bank.ResultBankDir;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Action.ActionStoppable;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;

/**
 * Abstract class managing the computation process of an engine,
 * in order to be able to work genericly on all engines.
 *
 */
public abstract class EngineManager
{

    /**
     * Key under which ComputeManager registers this engine. An engine sharing the same ID replaces
     * the one registered before it.
     */
    private String _engineID;

    /**
     * The ID should be unique among registered engines, since ComputeManager looks engines up by
     * it.
     */
    public EngineManager(String id)
    {
        this._engineID = id;
    }

    /**
     * Get the engine code.
     */
    public String getID()
    {
        // ComputeManager uses this ID to resolve the engine from a case analysis's engine ID.
        return _engineID;
    }

    /**
     * Prepare all needed data for data to be ready for model writing and launching.
     * @param helper computation helper
     * @param options options containing information for export parameters
     * @throws GrifException general error during process
     */
    public abstract void prepareGeneration(EngineComputeHelper helper, OptionsToolsInterface options) throws GrifException;

    /**
     * Write the model for the <tt>ca</tt> case analysis.
     * @param ca case analysis used to write in
     * @param helper computation helper
     * @param msgs message to put in
     * @throws GrifException general error
     * @throws IOException I/O error
     */
    public abstract void writeModel(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages msgs) throws GrifException, IOException;

    /**
     * Prepare instruction to perform the computation process.
     * @param ca case analysis used to write in
     * @param helper computation helper
     * @param messages message to put in
     * @throws GrifException general error
     */
    public abstract void prepareComputation(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages messages) throws GrifException;

    /**
     * Create action for calling computation engine.
     * @param mng logicals containers
     * @param ca case analysis
     * @param helper compute helper
     * @return action to launch
     * @throws ComputationException computation error occured
     */
    public abstract ActionStoppable createAction(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper) throws ComputationException;

    /**
     * Read the result of the computation engine.
     * @param ca case analysis used to write in
     * @param helper compute helper
     * @throws WrongResultsComputationException general error
     */
    public abstract void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException;

    /**
     * Creates an empty case analysis for this engine.
     * @param name name of the case analysis
     * @return new case analysis
     */
    public abstract CaseAnalysis createEmptyCaseAnalysis(String name);

    /**
     * Gets the command editing the parameters of a case analysis.
     * @param doc document
     * @param ca case analysis
     * @return command of modification
     */
    public abstract CmdEditCAParams getModificationCommand(Document doc, CaseAnalysis ca);

    /**
     * Gets the command computing a case analysis.
     * @param doc document
     * @param ca case analysis
     * @return command of computation
     */
    public abstract CmdCompute getCmdCompute(Document doc, CaseAnalysis ca);

    /**
     * Edits a batch of a result bank directory.
     * @param doc document
     * @param dir result bank directory
     */
    public abstract void editBatch(Document doc, ResultBankDir dir);

    /**
     * Computes a batch of a result bank directory.
     * @param doc document
     * @param dir result bank directory
     */
    public abstract void computeBatch(Document doc, ResultBankDir dir);

    /**
     * Converts logicals to engine code.
     * @param logicals logicals to convert
     * @return engine code
     */
    public abstract String toEngineCode(FormatLogicals logicals);

}

/*
 * Prepares the computation of an event-tree model for the engines "arnica" and "moca". It checks
 * the computation options and initiators, maps result variables back to logical objects, chooses
 * the computed target, and writes the model as text formulas and laws. For arnica, writeDataEngine
 * builds the DAG from printDag output and then merges its parts into the writer. flagDAGChildren
 * and flagNegativPart mark the parts of the DAG to include through flags on the logicals. printDag
 * then prints only the logicals carrying flag 4L. The automatic targets for the Q and W
 * computations are built from variable names, in insertion order.
 */
package ETree.Doc;

import Bool.AraliaOptions;
import Bool.Computation.BDDNodeWithDescTarget;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.CaseAnalysisWithDags;
import Bool.Computation.ComputationTarget;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Indexing.ManagerIndexor;
import Bool.Law.ArlLawManager;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import ETree.Res.ResETree;

import Moca.Computation.MocaEngineManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ETreeComputeHelper extends BoolComputeHelper {

    public ETreeComputeHelper(ETreeManager mng) {
        super(mng);
    }

    @Override
    public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException {
        // Only arnica produces data here: the DAG is printed into the case analysis, merged into a
        // full DAG, then merged part by part into wr. moca throws an IOException, and any other
        // engine ID writes nothing.
        String engineID = ca.getEngineID();

        // Creates the data string of arnica
        if (engineID.equals("arnica")) {
            printDagOnCaseAnalysis(ca, false, true);
            ((CaseAnalysisWithDags) ca).mergeDagPartsToFullDag();
            ((CaseAnalysisWithDags) ca).mergeDagParts(wr);
        }

        // moca is not supported
        if (engineID.equals("moca")) {
            throw new IOException("Not supported");
        }
    }

    /** Computes the optimal ordering of the variables. */
    @Override
    public void computeIndexOrder(OptionsToolsInterface opts) {
        ManagerIndexor.computeETreeIndex((ETreeManager) getDataManager(), opts, false, 1f);
    }

    @Override
    public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {

        // A manager that is empty and is not the document's own manager passes without any checks.
        if (_mng.isEmptyManager() && !_mng.isManagerOfTheDoc()) {
            return true;
        }

        boolean correct = true;
        String engineID = ca.getEngineID();

        if (engineID.equals("arnica")) {
            CAParams options = ca.getParams();

            // consequences => compute UFI and Failure Frequencies
            if (getMngOfDoc().size(LogConsequence.DATA_TYPE) > 0) {
                boolean ufi = options.isProperty("Aralia", "Probaw");
                boolean meanProba = options.isProperty("Aralia", "Mean");
                if (!ufi || !meanProba) {
                    sb.addError(ResETree.getString("VERIFY_COMPUTE_OPTIONS"));
                    correct = false;
                }
            }

            // verify heuristics
            if (!verifyHeuristic(ca, sb)) {
                correct = false;
            }

            // verify initiators
            if (!verifyInitiators(ca.getParams(), sb)) {
                correct = false;
            }
        }

        // Verify the model
        return super.verifyModel(ca, sb) && correct;
    }

    @Override
    protected boolean verifyInitiators(OptionsToolsInterface opts, GRIFMessages err) {

        // -- No use of initiators ? Verification is unnecessary.
        boolean withUFI = (Boolean) opts.getProperty("Aralia", "Probaw") || AraliaOptions.withWForCuts(opts);

        if (!withUFI) {
            return true;
        }

        if (_mng == null) {
            return false;
        }

        // Each initiator reports into err. The result is then read from err as a whole, and is
        // false if err holds any warning once the loop ends.
        Iterator<Logical> it = (Iterator<Logical>) _mng.iterator(ELogInitEvt.DATA_TYPE);
        while (it.hasNext()) {
            Logical log = it.next();
            verifyInitiators(opts, err, log);
        }

        return !err.containsWarnings();
    }

    @Override
    public void createConnectionMap(CaseAnalysis ca) {
        // Creation of common part
        BooleanManagerUtils.createStandardDataConnectionMap(ca, _mng);

        // creation for CCF
        BooleanManagerUtils.createWithCCFConnectionMap(ca, _mng, ELogBarrierLaw.DATA_TYPE);

        if (ca.getEngineID().equals("arnica")) {
            // Creation for Barrier Law
            BooleanManagerUtils.createConnectionMap(ca, _mng, ELogBarrierLaw.DATA_TYPE);

            BooleanManagerUtils.createConnectionMap(ca, _mng, LogMatrixModel.DATA_TYPE);

            // consequences
            BooleanManagerUtils.createConnectionMap(ca, _mng, LogConsequence.DATA_TYPE);

            // sequences
            BooleanManagerUtils.createConnectionMap(ca, _mng, ELogSequence.DATA_TYPE);

            // Initiator
            BooleanManagerUtils.createConnectionMap(ca, _mng, ELogInitEvt.DATA_TYPE);

            // links
            BooleanManagerUtils.createConnectionMap(ca, _mng, ELogLink.DATA_TYPE);

        } else if (ca.getEngineID().equals("moca")) {

            // The Moca option CompAllNodes adds initiators and links to the sequences and
            // consequences that are always connected.
            boolean allNodes = ca.getParams().isProperty("Moca", "CompAllNodes");

            // Sequences and consequences
            for (Iterator<? extends Logical> it = _mng.iterator(ELogSequence.DATA_TYPE, LogConsequence.DATA_TYPE); it.hasNext();) {
                Logical logical = it.next();
                // Each logical gets two connections, one named with the "UnAvail." prefix and one
                // with the "UnReliab." prefix.
                ca.addConnection(100, getMocaVariableName(logical, "UnAvail."), logical);
                ca.addConnection(100, getMocaVariableName(logical, "UnReliab."), logical);
            }

            if (allNodes) {

                // Initiators and links
                for (Iterator<? extends Logical> it = getMngOfDoc().iterator(ELogInitEvt.DATA_TYPE, ELogLink.DATA_TYPE); it.hasNext();) {
                    Logical logical = it.next();
                    ca.addConnection(100, getMocaVariableName(logical, "UnAvail."), logical);
                    ca.addConnection(100, getMocaVariableName(logical, "UnReliab."), logical);
                }
            }
        }
    }

    @Override
    public String getMocaVariableName(Logical log, String mocaPreffix) {
        // The name is the prefix followed by the Name property, then quoted. For example,
        // "UnAvail." and S1 give quote("UnAvail.S1").
        StringBuffer sb = new StringBuffer();
        sb.append(mocaPreffix);
        sb.append(log.getProperty("Name"));
        return MocaEngineManager.quote(sb.toString());
    }

    @Override
    public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
        // Create the target for case analysis
        if (ca.getEngineID().equals("arnica")) {
            // The keys are tried in the order 43, 40, 42, and the first logical found becomes the
            // target. When none exists, the common-data target is used. Engines other than arnica
            // and moca get null.
            Logical existingLog = ca.getLogical(Integer.valueOf(43), engineID, onComputedDoc);
            if (existingLog == null) {
                existingLog = ca.getLogical(Integer.valueOf(40), engineID, onComputedDoc);
            }
            if (existingLog == null) {
                existingLog = ca.getLogical(Integer.valueOf(42), engineID, onComputedDoc);
            }
            if (existingLog != null) {
                return new BDDNodeWithDescTarget(existingLog, engineID);
            } else {
                return BooleanManagerUtils.createTargetForAlbiziaCommonData(ca, dataType, engineID, onComputedDoc);
            }
        } else if (ca.getEngineID().equals("moca")) {
            return BooleanManagerUtils.createTargetForMoca(ca, dataType, engineID, onComputedDoc);
        }
        return null;
    }

    @Override
    public void printDag(EngineManager engine, OptionsToolsInterface opts, Appendable formulaWriter,
            Appendable lawsAndParameterWriter, boolean evaluateExpression) throws IOException {

        // -- Iteration on the conseqences
        lawsAndParameterWriter.append("\n/* Laws specification */\n");
        printConsequence(_mng, formulaWriter, lawsAndParameterWriter, 4L);

        // -- Iterations on the sequences
        if (_mng.size(ELogSequence.DATA_TYPE) > 0) {
            formulaWriter.append("\n/* Sequences specification */\n");
            Iterator i = _mng.iterator(ELogSequence.DATA_TYPE);
            while (i.hasNext()) {
                ELogSequence log = (ELogSequence) i.next();

                // -- Logical included in the computation
                if (log.matchFlag(4L)) {
                    log.printEquation(formulaWriter, lawsAndParameterWriter);
                }
            }
        }

        // -- Iterations on the links
        if (_mng.size(ELogLink.DATA_TYPE) > 0) {
            formulaWriter.append("\n/* links specification */\n");
            Iterator i = _mng.iterator(ELogLink.DATA_TYPE);
            while (i.hasNext()) {
                ELogLink log = (ELogLink) i.next();

                // -- Logical included in the computation
                if (log.matchFlag(4L)) {
                    log.printEquation(formulaWriter, lawsAndParameterWriter);
                }
            }
        }

        // -- Laws
        EvaluateHelper evaluator = ArlLawManager.getEvaluator(_mng);
        printBarrierLaws(_mng, formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression, engine, opts,
                4L);

        Iterator i = _mng.iterator(ELogLink.DATA_TYPE);
        while (i.hasNext()) {
            ELogLink log = (ELogLink) i.next();

            // -- Logical included in the computation
            if (log.matchFlag(4L)) {
                log.printLawEquation(formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression, engine,
                        opts);
            }
        }

        i = _mng.iterator(ELogInitEvt.DATA_TYPE);
        while (i.hasNext()) {
            ELogInitEvt log = (ELogInitEvt) i.next();

            // -- Logical included in the computation
            if (log.matchFlag(4L)) {
                log.printLawEquation(formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression, engine,
                        opts);
            }
        }

        i = _mng.iterator(ELogNodeBarrier.DATA_TYPE);
        while (i.hasNext()) {
            ELogNodeBarrier log = (ELogNodeBarrier) i.next();

            // -- Logical included in the computation
            if (log.matchFlag(4L)) {
                log.printLawEquation(formulaWriter, lawsAndParameterWriter, evaluator);
            }
        }

        // -- Common data
        BooleanManagerUtils.printCommonData(_mng, formulaWriter, lawsAndParameterWriter, opts, evaluateExpression);
    }

    /**
     * This method is static and takes the flag as a parameter, so it can print the consequences of
     * any DataManager.
     */
    public static void printConsequence(DataManager mng, Appendable formulaWriter, Appendable lawsAndParamsWriter,
            long flagToMatch) throws IOException {

        // -- Iteration on the conseqences
        if (mng.size(LogConsequence.DATA_TYPE) > 0) {
            formulaWriter.append("\n/* Consequences specification */\n");
            Iterator i = mng.iterator(LogConsequence.DATA_TYPE);
            while (i.hasNext()) {
                LogConsequence log = (LogConsequence) i.next();

                // -- Logical included in the computation
                if (log.matchFlag(flagToMatch)) {
                    log.printEquation(formulaWriter, lawsAndParamsWriter);
                }
            }
        }
    }

    /**
     * Unlike the equation sections, barrier laws are printed without a section header.
     */
    public static void printBarrierLaws(DataManager mng, Appendable formulaWriter, Appendable lawsAndParamsWriter,
            EvaluateHelper evaluator, boolean evaluate, EngineManager engine, OptionsToolsInterface opts,
            long flagToMatch) throws IOException {

        // -- Barrier laws
        Iterator i = mng.iterator(ELogBarrierLaw.DATA_TYPE);
        while (i.hasNext()) {
            ELogBarrierLaw log = (ELogBarrierLaw) i.next();

            // -- Logical included in the computation
            if (log.matchFlag(flagToMatch)) {
                log.printLawEquation(formulaWriter, lawsAndParamsWriter, evaluator, evaluate, engine, opts);
            }
        }
    }

    /**
     * Each target decides which data types get flagged and through which filter. TARGET_ROOT
     * filters type 44 on usefulness and type 43 on having no consequences. The observed targets
     * also require the target's own boolean property. Auto and selected targets use the
     * collections named in the options. A target that has no case here flags nothing.
     */
    public void flagDAGChildren(long flag, boolean incr, ComputationTarget target, OptionsToolsInterface opts) {

        switch (target) {

        case TARGET_ALL:
            flagDagChildren(flag, incr, opts, null, LogConsequence.DATA_TYPE, ELogSequence.DATA_TYPE);
            break;

        case TARGET_ROOT:
            flagDagChildren(flag, incr, opts, log -> !log.isNotUseful(), 44);
            flagDagChildren(flag, incr, opts, log -> ((ELogSequence) log).getConsequences() == null,
                    43);
            break;

        case TARGET_ROOT_2:
            flagDagChildren(flag, incr, opts, null, ELogSequence.DATA_TYPE);
            break;

        case TARGET_OBSERVED:
        case TARGET_OBSERVED_TIME_SPENT:
        case TARGET_OBSERVED_CUTS:
            flagDagChildren(flag, incr, opts,
                    log -> !log.isNotUseful() && log.isBoolProperty(target.getPropertyName()), 44);
            break;

        case TARGET_AUTO:
            flagDAGChildrenForCollection(flag, incr, opts, AraliaOptions.getTargetsAutoPr(opts), 44,
                    43);
            break;

        case TARGET_SELECTED:
            flagDAGChildrenForCollection(flag, incr, opts, AraliaOptions.getTargetsSelected(opts),
                    44, 43);
            break;
        }
    }

    /**
     * Flags the DAG below each non-bypass link whose SuccessType is 0, and below each node barrier
     * whose Efficacity is not 1. For example, a barrier at 0.9 is flagged and one at 1 is not. The
     * return value only reports whether the document has links, whether or not any were flagged.
     */
    public boolean flagNegativPart(long flag, boolean incr, OptionsToolsInterface opts) {

        // Flag the non by-pass links whose success type is 0
        Iterator<? extends Logical> links = getMngOfDoc().iterator(ELogLink.DATA_TYPE);
        while (links.hasNext()) {
            ELogLink link = (ELogLink) links.next();
            if (!link.isByPassLink() && link.getLongProperty("SuccessType").longValue() == 0L) {
                link.flagDAGChildren(flag, incr, opts);
            }
        }

        // Flag behind the barriers with efficacity != 1
        Iterator<? extends Logical> nodes = getMngOfDoc().iterator(ELogNodeBarrier.DATA_TYPE);
        while (nodes.hasNext()) {
            Logical logical = (Logical) nodes.next();
            if (!(logical instanceof ELogNodeBarrier)) {
                continue;
            } else if (logical.getFloatProperty("Efficacity") != 1) {
                ((ELogNodeBarrier) logical).flagDAGChildren(flag, incr, opts);
            }
        }

        // Returns true if there are links
        return getMngOfDoc().size(ELogLink.DATA_TYPE) > 0;
    }

    /**
     * These five targets are offered in this order. TARGET_OBSERVED_CUTS, TARGET_AUTO and
     * TARGET_SELECTED are handled by flagDAGChildren but do not appear in this list.
     */
    private static final ComputationTarget[] COMPUTATION_TARGETS = new ComputationTarget[] {
            ComputationTarget.TARGET_ALL, ComputationTarget.TARGET_ROOT_2, ComputationTarget.TARGET_ROOT,
            ComputationTarget.TARGET_OBSERVED, ComputationTarget.TARGET_OBSERVED_TIME_SPENT };

    @Override
    public ComputationTarget[] getTargets() {
        return COMPUTATION_TARGETS;
    }

    @Override
    public Set<String> getAutomaticTargetsForComputeQ(OptionsToolsInterface options, DagVariable... vars) {
        // The Q targets are the initiators, then the barrier laws, then the links that have their
        // own law. The LinkedHashSet keeps that order and keeps each name only once.
        Set<String> set = new LinkedHashSet<>();
        set.addAll(getInitiators());
        set.addAll(getBarriers());
        set.addAll(getLinks());
        return set;
    }

    @Override
    public Set<String> getAutomaticTargetsForComputeW(OptionsToolsInterface options, DagVariable... vars) {
        // The W targets are the initiators, then the sequences, then the consequences, with
        // duplicate names kept only once.
        Set<String> set = new LinkedHashSet<>();
        set.addAll(getInitiators());
        set.addAll(getScenarios());
        set.addAll(getConsequences());
        return set;
    }

    private Set<String> getScenarios() {
        DataManager mng = (DataManager) getDataManager();
        Set<String> set = new LinkedHashSet<>();
        mng.stream(ELogSequence.class, ELogSequence.DATA_TYPE).forEach(log -> set.add(log.getVariableName()));
        return set;
    }

    private Set<String> getConsequences() {
        // Consequences are read from the document's manager through getMngOfDoc, while the other
        // helpers read from getDataManager.
        DataManager mng = getMngOfDoc();
        Set<String> set = new LinkedHashSet<>();
        mng.stream(LogConsequence.class, LogConsequence.DATA_TYPE).forEach(log -> set.add(log.getVariableName()));
        return set;
    }

    private Set<String> getInitiators() {
        DataManager mng = (DataManager) getDataManager();
        Set<String> set = new LinkedHashSet<>();
        mng.stream(ELogInitEvt.class, ELogInitEvt.DATA_TYPE).forEach(log -> set.add(log.getVariableName()));
        return set;
    }

    private Set<String> getBarriers() {
        DataManager mng = (DataManager) getDataManager();
        Set<String> set = new LinkedHashSet<>();
        mng.stream(ELogBarrierLaw.class, ELogBarrierLaw.DATA_TYPE).forEach(log -> set.add(log.getVariableName()));
        return set;
    }

    private Set<String> getLinks() {
        DataManager mng = (DataManager) getDataManager();
        Set<String> set = new LinkedHashSet<>();
        mng.stream(ELogLink.class, ELogLink.DATA_TYPE).forEach(log -> {
            // Only links whose SpecificLaw property is true become targets.
            if (log.isBoolProperty("SpecificLaw")) {
                set.add(log.getVariableName());
            }
        });
        return set;
    }
}

package Bool.Computation;

import Bool.AraliaOptions;
import Bool.BoolModelOptions;
import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Doc.BooleanManager;
import Bool.Doc.CCFType;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.IGate;
import Bool.Doc.LogCCF;
import Bool.Doc.WithInitiator;
import Bool.Doc.WithLawBehavior;
import Bool.Law.ArlBestPointsFinder;
import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;
import Bool.Res.ResAralia;
import Bool.WithBooleanReference;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;
import Computation.EngineManager;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Collection.NonNegativeDoubleTreeSet;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.IO.CRCWriter;
import Util.Math.TimeUnit;

import com.draririo.albizia.api.AlbiStore;
import com.draririo.grif.messages.GRIFMessages;

import java.awt.Window;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.logging.Level;

public abstract class BoolComputeHelper implements EngineComputeHelper {

    public static final String UNAVAIL_PREFIX = "UnAvail.";
    public static final String UNRELIAB_PREFIX = "UnReliab.";

    /** Flag used to mark the variable that initiates a dag */
    public static final long INITIATOR_FLAG = 1;

    /** Flag used to mark the negative no coherent part in a dag */
    public static final long NEGATION_FLAG = 2;

    /** Flag used to select variable for dag printing */
    public static final long SELECTED_FOR_DAG_PRINTING = 4;

    /** Flag used during gate simplification in phase 1 */
    public static final long FLAG_DAG_PHASE1 = 8;

    /** Flag used to indicate dag verifying is running */
    public static final long FLAG_VERIFY_DAG_IN_PROCESS = 16;

    /** Flag used to indicate dag verifying is finished */
    public static final long FLAG_VERIFY_DAG_FINISHED = 32;

    /** Flag used to indicate dag printing is running */
    public static final long FLAG_PRINTING_DAG_IN_PROCESS = 64;

    /** Flag used to indicate dag printing is finished */
    public static final long FLAG_PRINTING_DAG_FINISHED = 128;

    /** Flag used to indicate state variable of children for the best time computation */
    private static final long FLAG_CHILDREN_FOR_BEST_TIME = 256;

    /** Flag used for indexing */
    public static final long FLAG_FOR_INDEXING = 512;

    /** Flag used to indicate that a failuremode is already used in dag (deprecated) */
    @Deprecated
    public static final long FLAG_FM_USED = 1024;

    /** Flag used for scripting */
    public static final long FLAG_FOR_SCRIPT = 2048;

    // ////////////////////////////////////////
    // Attributes
    // ////////////////////////////////////////
    protected DataManager _mng;

    // ////////////////////////////////////////
    // Constructors
    // ////////////////////////////////////////
    /**
     * Create a new helper working on the given manager.
     */
    public BoolComputeHelper(final BooleanManager mng) {
        // The manager passed in must also be a DataManager, or this cast fails.
        _mng = (DataManager) mng;
    }

    // ////////////////////////////////////////
    // Access
    // ////////////////////////////////////////
    public Document getDoc() {
        return _mng.getDoc();
    }

    /**
     * @return the manager of the current document
     */
    protected final DataManager getMngOfDoc() {
        // This may differ from _mng, which is the manager this helper was built on.
        return _mng.getDoc().getLogicalManager();
    }

    public BooleanManager getDataManager() {
        return (BooleanManager) _mng;
    }

    public final DataManager getLogicalManager() {
        return _mng;
    }

    // ////////////////////////////////////////
    // Functionnalities
    // ////////////////////////////////////////
    public final TreeSet<Double> getBestTimes(final double limit, final OptionsToolsInterface opts, String targetoptKey) {
        // the option target used for the current computation
        ComputationTarget probaTgt = AraliaOptions.getTarget(opts, targetoptKey);

        // if the target is TARGET_SELECTED
        // we retrieve the logicals associated to the SELECTED_NAMES options
        // if a name is not found, we set probaTgt to TARGET_ALL
        Set<Logical> partialSelection = new LinkedHashSet<>();
        if (probaTgt == ComputationTarget.TARGET_SELECTED) {
            Collection<String> selectedLogVarNames = AraliaOptions.getTargetsSelected(opts);
            probaTgt = addSelection(probaTgt, partialSelection, selectedLogVarNames);
        } else if (probaTgt == ComputationTarget.TARGET_AUTO) {
            Collection<String> selectedLogVarNames = AraliaOptions.getTargetsAutoPr(opts);
            probaTgt = addSelection(probaTgt, partialSelection, selectedLogVarNames);
        } else if (probaTgt.isATargetOnObservable()) {
            // get the observable
            for (Iterator<? extends Logical> dagVar = _mng.iterator(); dagVar.hasNext();) {
                final Logical logical = dagVar.next();
                if (logical.isBoolProperty(probaTgt.getPropertyName())) {
                    partialSelection.add(logical);
                }
            }
        }
        final boolean partialSelectionTgt = !partialSelection.isEmpty();
        if (partialSelectionTgt) {
            // Clear the flag on every logical before flagging, so that marks left by an earlier
            // call cannot pull extra leaves into this selection.
            for (Iterator<? extends Logical> dagVar = _mng.iterator(); dagVar.hasNext();) {
                final Logical logical = dagVar.next();
                logical.resetFlagBin(FLAG_CHILDREN_FOR_BEST_TIME);
            }

            for (Object target : partialSelection) {
                if (target instanceof DagVariable) {
                    ((DagVariable) target).flagDAGChildren(FLAG_CHILDREN_FOR_BEST_TIME, true, opts);
                }
            }
        }

        // get all the potential leaves
        List<FailureMode> failureModes = new ArrayList<>();
        // for all logical in the manager
        for (Iterator<? extends Logical> dagVar = _mng.iterator(); dagVar.hasNext();) {
            final Logical logical = dagVar.next();
            // The && binds tighter than ||, so this reads ALL or ROOT or (a partial selection
            // exists and the leaf was flagged below it). An observable target matching no logical
            // leaves the selection empty and collects no failure mode.
            if (probaTgt == ComputationTarget.TARGET_ALL || probaTgt == ComputationTarget.TARGET_ROOT || (partialSelectionTgt) && logical.matchFlag(FLAG_CHILDREN_FOR_BEST_TIME)) {
                // is it a leave
                if (logical instanceof FailureMode) {
                    final FailureMode fm = (FailureMode) logical;
                    failureModes.add(fm);
                }
            }
        }
        // Standard points are considered only for the main "Target" key and only if at least one
        // of these outputs is requested.
        boolean addStandardPoints = targetoptKey.equals("Target") //
                && AraliaOptions.countTrueOptions(opts, "Probaw", "Probalbdeq", "ProbaR", "ProbaF", "Mean", "Sum") > 0;
        return getBestTimes(_mng.getEvaluateHelper(), limit, addStandardPoints, failureModes);
    }

    private ComputationTarget addSelection(ComputationTarget tgt, Collection<Logical> alls, Collection<String> selectedLogVarNames) {
        for (String varName : selectedLogVarNames) {
            // Option values may be quoted, and the lookup uses the unquoted name.
            final Logical log = _mng.findByName(0, AlbiziaEngineManager.unQuote(varName));
            // A single unknown name drops the whole selection and widens the computation to
            // TARGET_ALL. Names found before it are discarded.
            if (log == null) {
                alls.clear();
                return ComputationTarget.TARGET_ALL;
            } else {
                alls.add(log);
            }
        }
        return tgt;
    }

    /**
     * @param evaluator evaluator of the law parameters
     * @param limit limit for times
     * @param addStandardPoints True if the standard points must be added
     * @param failureModes failure modes whose laws give the points
     * @return the computation times
     */
    public static final TreeSet<Double> getBestTimes(EvaluateHelper evaluator, final double limit, boolean addStandardPoints, Collection<FailureMode> failureModes) {
        // Laws that compare equal are processed only once.
        TreeSet<Law> laws = new TreeSet<Law>();
        for (FailureMode fm : failureModes) {
            // compute optimum time for leaves which can be used in dag only
            // AND do not use forced logical value
            if (fm.canBeLeafInDag() && (!(fm instanceof WithLawBehavior) || !fm.isForced())) {
                final Law law = fm.getLaw();
                if (law != null) {
                    laws.add(law);
                }
            }
        }
        final TreeSet<Double> computationTimes = new NonNegativeDoubleTreeSet();
        boolean allCsts = true;
        for (Law law : laws) {
            final int lawID = law.getID();
            if (!ArlLawManager.isConstantLaw(lawID) //
                    && lawID != 7 //
                    && lawID != 9 //
                    && lawID != 10) {
                ArlBestPointsFinder.addBestPoints(law, evaluator, computationTimes, limit);
                allCsts = false;
            }
        }
        // When no law passed the filter, including an empty failure mode list, the times are
        // exactly 0 and the limit. A limit of 8760 gives {0, 8760}.
        if (allCsts) {
            computationTimes.add(0.);
            computationTimes.add(limit);
        }
        // Standard points are only added when at least one law contributed best points, so an
        // all-constant model keeps just its two end points.
        if (!allCsts && addStandardPoints) {
            ArlBestPointsFinder.addStandardPoints(computationTimes, limit);
        }
        // Cleaning runs after every point has been added and over all laws, including constant
        // laws and the excluded IDs. Forbidden values are removed from standard points too.
        for (Law law : laws) {
            ArlBestPointsFinder.cleanForbidenTimeValue(law, evaluator, computationTimes, limit);
        }
        return computationTimes;
    }

    /**
     * Compute and return the IDs of failuremode which could init a dag
     *
     * @return corresponding list, can be an empty list if no initiator is in the document
     */
    public final List<String> getInitiatorsParents(final OptionsToolsInterface opts) {
        // flag parents of initiator to compute DAG faster

        // Flag causes of initiators
        Iterator<? extends Logical> nodes = _mng.iterator();
        while (nodes.hasNext()) {
            final Logical log = nodes.next();
            // Assumes every initiator is a DagVariable, otherwise the cast fails.
            if (log instanceof WithInitiator && ((WithInitiator) log).isInitiator()) {
                ((DagVariable) log).flagDAGParent(INITIATOR_FLAG, true, true);
            }
        }

        // Save the IDs of causes of initiators
        List<String> initiatorsEnginesID = new ArrayList<>();
        nodes = _mng.iterator();
        while (nodes.hasNext()) {
            final Logical log = nodes.next();
            // At this point the flag is set on the initiators and on the parents reached by
            // flagDAGParent. The returned names follow the manager's iteration order.
            if (log.matchFlag(INITIATOR_FLAG)) {
                initiatorsEnginesID.add(getVariableNameForParentInitPart((DagVariable) log));
            }
        }

        // Reset all flag
        nodes = _mng.iterator();
        while (nodes.hasNext()) {
            nodes.next().resetFlagBin(INITIATOR_FLAG);
        }

        return initiatorsEnginesID;
    }

    /**
     * Get dag variable name for the initiator feature
     *
     * @param var : dag variable/logical
     * @return variable name of the DagVariable
     */
    protected String getVariableNameForParentInitPart(DagVariable var) {
        return var.getVariableName();
    }

    /**
     * Returns all the targets to compute.
     */
    public abstract ComputationTarget[] getTargets();

    /**
     * Print the dag for all modified dag variables.
     *
     * @param ca
     * @param evaluateExpression True if parameters expressions must be evaluated in the output (law parameters)
     * @param clearDagPart True if data file header must be cleared
     * @throws IOException
     */
    public final String printDagOnCaseAnalysis(CaseAnalysis ca, boolean evaluateExpression, boolean clearDagPart) throws IOException {
        // An empty manager writes nothing and returns null instead of a CRC.
        if (this._mng.isEmptyManager()) {
            return null;
        }
        //
        CaseAnalysisWithDags caWithDags = (CaseAnalysisWithDags) ca;
        // retrieve writer for the formula
        StringBuilder formulaWriter = new StringBuilder();
        StringBuilder lawsAndParameterWriter = new StringBuilder();
        //
        EngineManager engine = ComputeManager.getEngine("arnica");
        CAParams opts = ca.getParams();
        printDag(engine, opts, formulaWriter, lawsAndParameterWriter, evaluateExpression);
        //
        // printing the formula in a file to compute the CRC
        try (CRCWriter crcFormulaWriter = new CRCWriter(new BufferedWriter(new FileWriter(caWithDags.getFileOfGenModeFormula(), !clearDagPart)));
                Writer writerLawsAndParameterWriter = new BufferedWriter(new FileWriter(caWithDags.getFileOfGenModeLawsAndParams(), !clearDagPart));) {
            // save the CRC of Formula data file
            crcFormulaWriter.append(formulaWriter.toString());
            String crc = crcFormulaWriter.getCRC();
            caWithDags.setFileCRC(caWithDags.getFileOfGenModeFormula(), crc);

            writerLawsAndParameterWriter.write(lawsAndParameterWriter.toString());
            return crc;
        }
    }

    /**
     * Print the dag for all modified dag variables.
     *
     * @param engine
     * @param opts
     * @param formulaWriter
     * @param lawsAndParameterWriter
     * @param evaluateExpression True if parameters expressions must be evaluated in the output (law parameters)
     * @throws IOException
     */
    public abstract void printDag(EngineManager engine, OptionsToolsInterface opts, Appendable formulaWriter, Appendable lawsAndParameterWriter, boolean evaluateExpression) throws IOException;

    /**
     * Change computation options
     *
     * @param mng
     * @param opts
     */
    public void prepareGeneration(DataManager mng, final OptionsToolsInterface opts) throws GrifException {
        // Without multi-phase computation the revised risk option is forced on. This method never
        // sets it back to false.
        if (!BoolModelOptions.withMultiPhaseComputation(mng.getDoc())) {
            opts.setProperty("Bool", "ComputeOnlyRevisedRisk", Boolean.TRUE);
        }
    }

    /**
     * Flag the variables in the dag to know which failuremodes must be printed in the DAG occording to the target.
     *
     * @param flag the flag used for the identification of dagVariables
     * @param incr whether the flag counter is incremented
     * @param target the target of the computation
     * */
    public abstract void flagDAGChildren(long flag, boolean incr, ComputationTarget target, OptionsToolsInterface opts);

    /**
     *
     * Add negative/complement part of the DAG
     *
     * @param flag
     * @param incr
     * @param opts
     * @return True if a negative part has been added
     */
    public abstract boolean flagNegativPart(long flag, boolean incr, OptionsToolsInterface opts);

    /**
     * Flag descendant variables and gates of non coherent gates with dataType logical type.
     *
     * @param dataType the type of gates which are used for the recursive call.
     * @param flag the flag used for the identification of dagVariables
     * @param incr whether the flag counter is incremented
     * @param opts
     */
    public boolean flagNegativeIGate(int dataType, long flag, boolean incr, OptionsToolsInterface opts) {
        boolean withNeg = false;
        // All non-coherent gates of the type are flagged, not only the first. The result is true
        // if at least one was found.
        for (Object log : _mng.logicals(dataType)) {
            if (log instanceof IGate) {
                IGate iGate = (IGate) log;
                if (iGate.getGateType().isNonCoherent()) {
                    iGate.flagDAGChildren(flag, incr, opts);
                    if (!withNeg) {
                        withNeg = true;
                    }
                }
            }
        }
        return withNeg;
    }

    /**
     * Set a flag for all logicals of the manager.
     *
     * @param flag
     */
    public final void flagAllDagVar(final long flag) {
        for (Iterator<? extends Logical> it = _mng.iterator(); it.hasNext();) {
            it.next().setFlag(flag);
        }
    }

    public String getMocaVariableName(final Logical log, final String mocaPreffix) {
        final StringBuilder sb = new StringBuilder();
        // The name is quoted with its prefix, e.g. prefix "UnAvail." and name "P1" give
        // "'UnAvail.P1'".
        sb.append("'");
        sb.append(mocaPreffix);
        sb.append(log.getProperty("Name"));
        sb.append("'");
        return sb.toString();
    }

    @Override
    public boolean verifyModel(final CaseAnalysis ca, final GRIFMessages sb) {
        // A manager that is not the document's manager is not verified and always passes.
        if (!_mng.isManagerOfTheDoc()) {
            return true;
        }
        boolean result = true;
        result = _mng.isCorrect(sb, ca.getParams());

        if (ca.getEngineID().equals("moca")) {
            // moca doesn't support other then "BETA_TOTAL" type of CCF
            Iterator<? extends Logical> ccfs = _mng.iterator(LogCCF.DATA_TYPE);
            // Every logical returned for data type 51 is cast to LogCCF. Only BETA_TOTAL is
            // accepted for moca.
            while (ccfs.hasNext()) {
                LogCCF ccf = (LogCCF) ccfs.next();
                CCFType ccfType = (CCFType) ccf.getProperty("Type");
                if (ccfType != CCFType.BETA_TOTAL) {
                    GRIFMessageLog.addLogicalError(sb, ccf, ResCvt.getString("VERIFY_CCF_MOCA_TOTAL_ONLY"));
                    result = false;
                }
            }

            Iterator<? extends Logical> dagVars = _mng.iterator();
            while (dagVars.hasNext()) {
                Logical logical = dagVars.next();
                if (logical instanceof FailureMode) {
                    Law law = ((FailureMode) logical).getLaw();
                    if (law != null) {
                        // Every incompatible leaf is checked and reported, even once result is
                        // already false.
                        if (!isMocaCompatible(law, logical, sb)) {
                            result = false;
                        }
                    }
                }
            }
        } else {
            // The option checks run only for engines other than moca.
            result = verifyComputeOptions(ca, sb) && result;
        }
        return result;
    }

    public boolean verifyComputeOptions(CaseAnalysis ca, GRIFMessages err) {
        CAParams opts = ca.getParams();
        // verify target
        boolean result = verifyTargets(opts, err);
        // Each check is called before "&& result", so every check runs and adds its messages even
        // after an earlier one failed.
        result = verifyAlgorithm(opts, err) && result;
        result = verifyTriesNumber(opts, err) && result;
        // The non-short-circuit &= also runs the check every time, matching the pattern above.
        result &= verifyUncertaintyParam(opts, err);
        // verify number of points
        result = verifyNumberOfComputationTimes(opts, err) && result;
        // verify back sum of products
        result = verifyBack(opts, err) && result;
        // verify exp dormant
        result = verifyExpDormant(opts, err) && result;
        // verify reliability at time 0
        result = verifyReliabilityAtT0(opts, err) && result;

        return result;
    }

    private boolean verifyNumberOfComputationTimes(final OptionsToolsInterface opts, final GRIFMessages err) {
        boolean result = true;
        final int logCount = _mng.size(0);
        final TreeSet<Double> computationTimesForPRoba = new TreeSet<>();
        int nbProbaCalculus = AraliaOptions.countTrueOptions(opts, "Probability", "Availability", "Probaw", "Probalbdeq", "ProbaR", "ProbaF");
        if (nbProbaCalculus > 0) {
            String optTimesProba = (String) opts.getProperty("Aralia", "Times");
            if (optTimesProba == null) {
                // With no times option, a single time "at 1" is assumed.
                optTimesProba = "at 1";
            }
            TimeUnit unitForProba = TimeUnit.getUnit((String) (opts.getProperty("Aralia", "TimesUnit")));
            if (!optTimesProba.contains("auto")) {
                computationTimesForPRoba.addAll(TimeUnit.getSetTime(optTimesProba, unitForProba));
            } else {
                double autoTime = TimeUnit.getMaximumTimeInHour(optTimesProba, unitForProba, 0.);
                computationTimesForPRoba.addAll(getBestTimes(autoTime, opts, "Target"));
            }
        }
        final ComputationTarget probaTgt = AraliaOptions.getTarget(opts, "Target");
        int nbSystemsPr = ComputationTarget.TARGET_ALL == probaTgt ? logCount : 1;
        // For example, 2 probability options, 10 times and TARGET_ALL over 50 logicals give
        // 2*10*50 = 1000 points. Any target other than TARGET_ALL counts as a single system.
        double nbPointsPr = nbProbaCalculus * computationTimesForPRoba.size() * nbSystemsPr;

        final TreeSet<Double> computationTimesForIF = new TreeSet<>();
        int nbIFCalculus = AraliaOptions.countTrueOptions(opts, "Factormif", "Factorcif", "Factordif", "Factorrrw", "Factorraw", "Factorbp");
        if (nbIFCalculus > 0) {
            String optTimesIF = (String) opts.getProperty("Aralia", "TimesIF");
            if (optTimesIF == null) {
                optTimesIF = "at 1";
            }
            TimeUnit unitForIF = TimeUnit.getUnit((String) (opts.getProperty("Aralia", "TimesUniIFt")));
            if (!optTimesIF.contains("auto")) {
                computationTimesForIF.addAll(TimeUnit.getSetTime(optTimesIF, unitForIF));
            } else {
                double autoTime = TimeUnit.getMaximumTimeInHour(optTimesIF, unitForIF, 0.);
                computationTimesForIF.addAll(getBestTimes(autoTime, opts, "TargetsIF"));
            }
        }
        final ComputationTarget ifTgt = AraliaOptions.getTarget(opts, "TargetsIF");
        int nbSystemsIf = ComputationTarget.TARGET_ALL == ifTgt ? logCount : 1;
        // Unlike the probability count, this is multiplied by logCount once more. For example, 1
        // factor option, 10 times and TARGET_ALL over 50 logicals give 1*10*50*50 = 25000 points.
        double nbPointsIf = nbIFCalculus * computationTimesForIF.size() * nbSystemsIf * logCount;

        // The limit can be overridden with the system property max.points.warning and defaults to
        // 1,000,000.
        final int limitOfPoints = Integer.getInteger("max.points.warning", 1000000);
        if (nbPointsPr + nbPointsIf > limitOfPoints) {
            // find who is the biggest one
            TreeMap<Integer, String> pointsForLeave = new TreeMap<>();
            Iterator<? extends Logical> vars = _mng.iterator();
            while (vars.hasNext()) {
                Logical var = vars.next();
                // Points already stored on the logical are reused. Otherwise they are computed up
                // to the maximum probability time.
                List<Double> precomputedPts = var.getLstProperty("$PROP_TIME_POINTS", Double.class);
                if (precomputedPts == null) {
                    Set<Double> pts = new TreeSet<>();
                    ArlBestPointsFinder.addBestPoints(var, pts, AraliaOptions.getMaxProbaTime(opts));
                    // The map is keyed by point count, so leaves with the same count overwrite
                    // each other. The entry polled below is the last leaf iterated that has the
                    // largest count.
                    pointsForLeave.put(pts.size(), var.getUserUnderstandableName());
                } else {
                    pointsForLeave.put(precomputedPts.size(), var.getUserUnderstandableName());
                }
            }
            Map.Entry<Integer, String> entry = pointsForLeave.pollLastEntry();
            StringBuilder top = new StringBuilder();
            top.append(entry.getValue());
            top.append("(");
            top.append(entry.getKey());
            top.append(")");
            err.addWarning(ResCvt.msgFormat("DLG_MSG_COMPUTE_TO_MANY_POINT", nbPointsPr, top.toString()));
            // Exceeding the limit only adds a warning, but it still makes the verification fail.
            result = false;
        }

        // An empty probability time set also counts as below 500. RamsMeanValues alone can trigger
        // this warning even when no probability time was requested.
        if (computationTimesForPRoba.size() < 500 //
                && AraliaOptions.countTrueOptions(opts, "ProbaF", "ProbaR", "RamsMeanValues") > 0) {
            err.addWarning(ResCvt.getString("DLG_MSG_COMPUTE_NOT_ENOUGHT_POINT_LAMBDAEQ"));
            result = false;
        }
        return result;
    }

    /**
     * Verify if the number of requested tries is not too low for inference.
     *
     * @param opts
     * @param err
     * @return true is Ok
     */
    private final boolean verifyTriesNumber(OptionsToolsInterface opts, GRIFMessages err) {
        boolean result = true;
        // if propag activate
        if (opts.isProperty("Aralia", "Activatepropag")) {
            int nbQuantiles = QuantilisableResultUtil.getNbOfItvQuantilesProba(opts);
            long nbTries = opts.getLongProperty("Aralia", "Nbhisto");
            // The number of tries must be at least the number of quantile intervals. Equal counts
            // pass.
            if (nbTries < nbQuantiles) {
                err.addError(ResAralia.getString("MSG_DATABOX_NOT_ENOUGH_TRIES_FORQUANTILES"));
                result = false;
            }
        }
        return result;
    }

    public static boolean verifyUncertaintyParam(OptionsToolsInterface opts, GRIFMessages err) {
        boolean withUncertProba = (Boolean) opts.getProperty("Aralia", "Activatepropag");
        boolean withUncertIF = (Boolean) opts.getProperty("Aralia", "ActivatepropagIF");
        // The check applies only when both propagations are active. Confidence levels must match
        // exactly, since floating values are compared with !=.
        if (withUncertIF && withUncertProba) {
            double confProba = opts.getFloatProperty("Aralia", "ConfPercent");
            double confIF = opts.getFloatProperty("Aralia", "ConfPercentIF");
            if (confProba != confIF) {
                err.addError(ResAralia.getString("MSG_DATABOX_DIFFERENT_CONF_QUANTILES"));
                return false;
            }
        }
        return true;
    }

    /**
     * In the standard case, only initiator or basic event parent of an initiator must not have negative input. It is an empty
     * method which must be implemented in the engine specific helper
     *
     * @param opts - option not used here
     * @param err - error displayer
     */
    protected boolean verifyInitiators(final OptionsToolsInterface opts, final GRIFMessages err) {
        return true;
    }

    /**
     * A common test for the verify initiator method. In the standard case, only initiator or basic event parent of an
     * initiator must not have negative input.
     *
     * @param opts - option not used here
     * @param err - error displayer
     * @param log - the logical to analyse in the verification process
     * @return true if the logical or its boolean reference is an initiator
     */
    protected final boolean verifyInitiators(final OptionsToolsInterface opts, final GRIFMessages err, final Logical log) {
        if (log instanceof WithInitiator && ((WithInitiator) log).isInitiator()) {
            return true;
        }
        BooleanReference boolRef = log instanceof WithBooleanReference ? BooleanReferenceUtils.getBooleanReference((WithBooleanReference) log) : null;
        if (boolRef instanceof WithInitiator && ((WithInitiator) boolRef).isInitiator()) {
            return true;
        }

        // no initiator has been found
        // add warning to the message box
        err.addMessage(new GRIFMessageLog(log, Level.WARNING, ResAralia.getString("VERIFY_INITIATORS")));
        return false;
    }

    /**
     * Verify that the requested computation targets are not empty.
     *
     * @param opts
     * @param err
     * @return true if the targets are valid
     */
    protected final boolean verifyTargets(final OptionsToolsInterface opts, final GRIFMessages err) {
        if (!_mng.isManagerOfTheDoc()) {
            return true;
        }
        // Returns at the first failing check, so at most one target error is reported per call.
        if (AraliaOptions.containsComputationTarget(opts, ComputationTarget.TARGET_SELECTED)) {
            Collection<String> selected = AraliaOptions.getTargetsSelected(opts);
            if (selected.isEmpty()) {
                err.addError(ResCvt.getString("VERIFY_NO_TARGET"));
                return false;
            }
        }
        if (AraliaOptions.containsComputationTarget(opts, ComputationTarget.TARGET_AUTO)) {
            Collection<String> selected = AraliaOptions.getTargetsAutoPr(opts);
            if (selected.isEmpty()) {
                err.addError(ResCvt.getString("VERIFY_NO_TARGET"));
                return false;
            }
        }
        if (!verifyTargetObservable(opts, ComputationTarget.TARGET_OBSERVED, err)) {
            return false;
        }
        if (!verifyTargetObservable(opts, ComputationTarget.TARGET_OBSERVED_TIME_SPENT, err)) {
            return false;
        }
        if (!verifyTargetObservable(opts, ComputationTarget.TARGET_OBSERVED_CUTS, err)) {
            return false;
        }
        // check if we use Quantile but no $ObservedQuantile$ is set.
        if (opts.isProperty("Aralia", "Activatepropag") && //
                opts.getFloatProperty("Aralia", "ConfRangeStepProba") > 0) {

            if (_mng.stream(Logical.class, 0).noneMatch(log -> log.isBoolProperty("ObservedQuantile"))) {
                err.addError(ResCvt.msgFormat("VERIFY_COMPUTATION_TARGET_EMPTY_CANNOT_START_MF", ResAralia.getString("DLG_RESULT_QUANTILES")));
                return false;
            }

        }
        return true;
    }

    private final boolean verifyTargetObservable(OptionsToolsInterface opts, ComputationTarget target, GRIFMessages err) {
        // A target that is not requested always passes. A requested one needs at least one logical
        // carrying its property.
        if (AraliaOptions.containsComputationTarget(opts, target)) {
            Iterator<? extends Logical> vars = _mng.iterator();
            while (vars.hasNext()) {
                if (vars.next().isBoolProperty(target.getPropertyName())) {
                    return true;
                }
            }
            err.addError(ResCvt.msgFormat("VERIFY_COMPUTATION_TARGET_EMPTY_CANNOT_START_MF", target.getDesc()));
            return false;
        }
        return true;
    }

    private final boolean verifyAlgorithm(OptionsToolsInterface opts, GRIFMessages err) {
        boolean computeProducts = AraliaOptions.withComputeProducts(opts);
        boolean piAlgo = opts.getProperty("Aralia", "CutsetsAlgo").equals("PI");
        boolean bddTruncation = opts.getLongProperty("Aralia", "BDDTruncatedOrder") > 0;
        // All three conditions must hold together for the error. Truncation order 0 or -1 counts
        // as no truncation.
        if (computeProducts && piAlgo && bddTruncation) {
            err.addError(ResAralia.getString("VERIFY_COMPUTATION_PI_WITH_TRUNCATION"));
            return false;
        }
        return true;
    }

    private boolean verifyBack(OptionsToolsInterface opts, GRIFMessages err) {
        boolean result;
        boolean bddTruncation = opts.getLongProperty("Aralia", "BDDTruncatedOrder") > 0;
        // With truncation and back sum of products, PI is an error. Without back sum of products
        // it is only a warning, but the result is still false.
        if (bddTruncation) {
            if (opts.isProperty("Aralia", "withBackSoP")) {
                boolean isAlgoPI = opts.getProperty("Aralia", "CutsetsAlgo").equals("PI");
                if (isAlgoPI) {
                    err.addError(ResAralia.getString("VERIFY_BACK_COMPUTATION"));
                    result = false;
                } else {
                    result = true;
                }
            } else {
                err.addWarning(ResAralia.getString("VERIFY_BACK_COMPUTATION_IS_RECOMMENDED"));
                result = false;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Verify if <em>ExpDormant</em> failure modes are used for computed MCS time greater than the maximum time of proba i.e.
     * least common multiple of algebic loops alpha
     *
     *
     * @param opts
     * @param err - working variable
     * @return
     */
    protected boolean verifyExpDormant(final OptionsToolsInterface opts, final GRIFMessages err) {
        // Only relevant when MCS probabilities are computed after the maximum probability time.
        // The scan stops at the first law with ID 28.
        if (AraliaOptions.isMCSPRobaComputedAfterMaxProba(opts)) {
            boolean withDormant = false;
            for (Iterator<? extends Logical> logsIt = _mng.iterator(); logsIt.hasNext();) {
                Logical log = logsIt.next();
                if (log instanceof FailureMode) {
                    Law law = ((FailureMode) log).getLaw();
                    if (law != null && law.getID() == 28) {
                        withDormant = true;
                        break;
                    }
                }
            }
            if (withDormant) {
                err.addError(ResCvt.msgFormat("DLG_MSG_COMPUTE_DORMANT_MCSTIME_GREATER_THAN_MAXPROBA_TIME_MF", AraliaOptions.getMaxProbaTime(opts)));
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    public static boolean verifyReliabilityAtT0(OptionsToolsInterface opts, GRIFMessages err) {
        boolean needsAvailabilityAtT0 = opts.isProperty("Aralia", "ProbaR") || opts.isProperty("Aralia", "ProbaF");
        Object timesProba = opts.getProperty("Aralia", "Times");
        String optTimesProba = timesProba == null ? "at 1" : timesProba.toString();
        double minTime = TimeUnit.getMinimumTimeWithoutUnit(optTimesProba);
        // ProbaR or ProbaF require the earliest time to be 0. For example "at 1" gives a minimum
        // of 1 and is rejected. The unit is ignored, as only zero versus positive matters.
        if (needsAvailabilityAtT0 && (minTime > 0)) {
            err.addError(ResAralia.getString("MSG_DATABOX_FIAB_WITHOUT_TIME_0"));
            return false;
        }
        return true;
    }

    protected final boolean verifyHeuristic(final CaseAnalysis ca, final GRIFMessages err) {
        if (!_mng.isManagerOfTheDoc()) {
            return true;
        }
        CAParams opts = ca.getParams();
        String heuristic = (String) opts.getProperty("Aralia", "AlbiziaIndexHeuristic");
        // The ATTRIBUTE_INDEXING heuristic is always rejected by this check.
        if (heuristic.equals(AlbiStore.Indexing.ATTRIBUTE_INDEXING.name())) {
            err.addError(ResAralia.getString("DLG_DATABOXADV_HEURISTIC_LABEL") + heuristic + " = " + ResCvt.getString("GLOBAL_ERROR"));
            return false;
        }
        return true;
    }

    private boolean isMocaCompatible(final Law law, final Logical log, final GRIFMessages msgs) {
        boolean result = true;
        final int lawType = law.getID();
        // W must be 0
        if (lawType == 23 && law.getParamWithID(ParameterMathTypeArl.W).getDoubleValue(_mng.getEvaluateHelper()) != 0.) {
            GRIFMessageLog.addLogicalError(msgs, log, ResCvt.msgFormat("VERIFY_LAW_VERSION_ERROR_MF", ResMoca.getString("GLOBAL_MOCA")));
            result = false;
        }
        // these laws are not supported by moca
        if (lawType == 29 || lawType == 28 || lawType == 25 || lawType == 26) {
            GRIFMessageLog.addLogicalError(msgs, log, ResCvt.msgFormat("VERIFY_LAW_VERSION_ERROR_MF", ResMoca.getString("GLOBAL_MOCA")));
            result = false;
        }
        return result;
    }

    // Moca have file for dag
    @Override
    public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException {
        String engineID = ca.getEngineID();
        if (engineID.equals("arnica")) {
            // arnica gets unevaluated parameter expressions and moca evaluated ones. Both clear
            // the previous DAG part files. Any other engine ID writes nothing to wr.
            printDagOnCaseAnalysis(ca, false, true);
            ((CaseAnalysisWithDags) ca).mergeDagPartsToFullDag();
            ((CaseAnalysisWithDags) ca).mergeDagParts(wr);
        } else if (engineID.equals("moca")) {
            printDagOnCaseAnalysis(ca, true, true);
            // dag is printed and data is save into the file, but Moca required the file argument to launch computation
            ((CaseAnalysisWithDags) ca).mergeDagPartsToFullDag();
            ((CaseAnalysisWithDags) ca).mergeDagParts(wr); // retrieving the printed data
        }
    }

    /**
     * compute indexOrder of failure modes based on DAG computation which can be done with desktop or cluster Only algo PI
     *
     * @param opts
     */
    public abstract void computeIndexOrder(OptionsToolsInterface opts);

    /**
     * Return a list of logical corresponding to the selected target names. Logical names are read in a collection of string
     * in parameter.
     *
     * @param dagVarNames : names of the selected targets
     * @return a list of Logical
     */
    protected final List<DagVariable> getLogicalsForTargetSelected(Collection<String> dagVarNames, int... dataTypes) {
        List<DagVariable> vars = new ArrayList<>();
        // Names with no matching variable are skipped silently. The result follows the order of
        // the names, and a repeated name gives a repeated entry.
        if (!dagVarNames.isEmpty()) {
            Map<String, DagVariable> mapDagVarName = new HashMap<>();
            for (Iterator<? extends Logical> it = _mng.iterator(dataTypes); it.hasNext();) {
                DagVariable logical = (DagVariable) it.next();
                // If two variables share a name, the last one iterated wins.
                mapDagVarName.put(logical.getVariableName(), logical);
            }
            for (String system : dagVarNames) {
                DagVariable logical = mapDagVarName.get(system);
                if (logical != null) {
                    vars.add(logical);
                }
            }
        }
        return vars;
    }

    /**
     * Call flagDagChildren for all gates associated to the selected targets
     *
     * @param flag the flag
     * @param incr
     * @param dataTypes
     */
    protected final void flagDAGChildrenForCollection(long flag, boolean incr, OptionsToolsInterface opts, Collection<String> systems, int... dataTypes) {
        List<DagVariable> vars = getLogicalsForTargetSelected(systems, dataTypes);
        for (DagVariable var : vars) {
            var.flagDAGChildren(flag, incr, opts);
        }
    }

    /**
     * Flag dagChildren of some or all specified {@link DagVariable}
     *
     * @param flag contains the type of flag to set
     * @param dataTypes contains the type of {@link DagVariable} considered .
     * @param incr whether the flag counter is incremented
     *
     * @see DagVariable#flagDAGChildren
     */
    protected void flagDagChildren(long flag, boolean incr, OptionsToolsInterface opts, Predicate<Logical> predicate, int... dataTypes) {
        for (Iterator<? extends Logical> it = getMngOfDoc().iterator(dataTypes); it.hasNext();) {
            final Logical logical = it.next();
            // A null predicate flags the children of every logical of the given types. This
            // iterates the document's manager, not _mng.
            if (predicate == null || predicate.test(logical)) {
                ((DagVariable) logical).flagDAGChildren(flag, incr, opts);
            }
        }
    }

    // ////////////////////////////////////////
    // Launch actions
    // ////////////////////////////////////////
    public final void computeAutomatic() {
        Document doc = getDoc();
        if (doc == null) {
            return;
        }

        OptionsTools optTools = doc.getDocOptions();
        Appl appl = doc.getAppl();
        if (appl != null) {
            try {
                appl.updateOptionsFromCombo(optTools);
            } catch (DialogException e) {
                GRIFMessagesBox.showMessages(e.getSrc(), e);
            }
        }
        // The clone keeps the automatic configuration from changing the document's own options. A
        // dialog error from the combo update is shown, but the computation still goes on.
        optTools = optTools.clone();
        configureAutoComputationOptions(doc, optTools);
        compute(optTools);
    }

    public final void compute() {
        compute(null);
    }

    protected void compute(final OptionsToolsInterface options) {
        Document doc = getDoc();
        if (doc == null) {
            return;
        }

        Appl appl = doc.getAppl();
        Window parent = appl == null ? null : appl.getFrame();
        final CmdComputeAlbizia cmd = getCmdComputeAlbizia(doc, parent);
        if (options != null) {
            // With explicit options the command must not reload options from the document, or the
            // options given here would be replaced.
            cmd.setOptions(options);
            cmd.setUpdateOptionsFromDoc(false);
        }
        // The command is executed before it is registered for undo.
        cmd.firstdo();
        doc.addCommandUndo(cmd); // step calculation cmd history
    }

    protected CmdComputeAlbizia getCmdComputeAlbizia(final Document doc, final Window parent) {
        return new CmdComputeAlbizia(doc, parent);
    }

    public final void configureAutoComputationOptions(final Document doc, final OptionsToolsInterface options, DagVariable... vars) {
        // Order matters. Options are reset first, then the module-specific settings and the
        // targets overwrite the reset values.
        resetComputeOptions(options);
        configureAutoComputationOptionsSpecModule(doc, options, vars);
        configureAutoComputationTargets(doc, options, vars);
    }

    public final void configureAutoComputationTargets(final Document doc, final OptionsToolsInterface options, DagVariable... vars) {
        // for now we consider that a selection is relevant so we perform the targeted computation only
        AraliaOptions.setTarget(options, "Target", ComputationTarget.TARGET_AUTO);
        // now the qualitative analysis automatic (list of)target
        Set<String> targetsQ = getAutomaticTargetsForComputeQ(options, vars);

        // now the w analysis automatic (list of)target
        Set<String> targetsW = getAutomaticTargetsForComputeW(options, vars);

        // now the CFI analysis automatic (list of) target
        Set<String> targetsCFI = getAutomaticTargetsForComputeCFI(options, vars);

        // as we work with only auto targets we reset any target selected
        AraliaOptions.setTargetsNamesSelected(options, "TargetsSelected", List.of());
        AraliaOptions.setTargetsNamesSelected(options, "Targets_Q", targetsQ);
        AraliaOptions.setTargetsNamesSelected(options, "Targets_W", targetsW);
        AraliaOptions.setTargetsNamesSelected(options, "Targets_CFI", targetsCFI);
    }

    protected void resetComputeOptions(final OptionsToolsInterface options) {
        // reset all the configuration
        options.setProperty("Aralia", "Scales", false);
        options.setProperty("Aralia", "Probability", false);
        options.setProperty("Aralia", "Probabilityscales", "NONE");
        options.setProperty("Aralia", "Probaw", false);
        options.setProperty("Aralia", "Probawscales", "NONE");
        options.setProperty("Aralia", "Probalbdeq", false);
        options.setProperty("Aralia", "Probalbdeqscales", "NONE");
        options.setProperty("Aralia", "ProbaR", false);
        options.setProperty("Aralia", "Discont", false);
        options.setProperty("Aralia", "Mean", false);
        options.setProperty("Aralia", "Sum", false);
        options.setProperty("Aralia", "Nbhisto", 1000L);
        //
        options.setProperty("Aralia", "Factormif", false);
        options.setProperty("Aralia", "Factorcif", false);
        options.setProperty("Aralia", "Factordif", false);
        options.setProperty("Aralia", "Factorraw", false);
        options.setProperty("Aralia", "Factorrrw", false);
        options.setProperty("Aralia", "Factorbp", false);

        options.setProperty("Aralia", "ProductsFailureMode", false);
        options.setProperty("Aralia", "ProductsFailureComponent", false);
        options.setProperty("Aralia", "ProductsFailureSystems", false);

        options.setProperty("Aralia", "Cutsnumber", false);
        options.setProperty("Aralia", "Cutssynthesys", false);
        options.setProperty("Aralia", "Cutslist", false);
        options.setProperty("Aralia", "CutsProba", false);
        options.setProperty("Aralia", "CutsW", false);
        options.setProperty("Aralia", "CutsTime", "0.0");
        //
        options.setProperty("Aralia", "BDDTruncatedOrder", -1L);
        options.setProperty("Aralia", "ZBDDTruncatedOrder", -1L);
        options.setProperty("Aralia", "CutsetTruncatedOrder", -1L);
        // default cutset algo is mcs
        options.setProperty("Aralia", "CutsetsAutoCfg", false);
        options.setProperty("Aralia", "CutsetsAlgo", "MCS");
    }

    /**
     * Call to complete the configuration of the computation options
     *
     * @param doc
     * @param options
     */
    public void configureAutoComputationOptionsSpecModule(Document doc, final OptionsToolsInterface options, DagVariable... vars) {
        // change configuration
        options.setProperty("Aralia", "Probability", true);
        options.setProperty("Aralia", "Probabilityscales", "PFD");
        options.setProperty("Aralia", "Probaw", true);
        options.setProperty("Aralia", "Probawscales", "PFH");
        options.setProperty("Aralia", "Discont", true);
        options.setProperty("Aralia", "Mean", true);
    }

    /**
     * Call to automatically add autoq analysis to the automatic analysis. Return an empty Set by default
     *
     * @param options
     * @param vars
     * @return
     */
    public Set<String> getAutomaticTargetsForComputeQ(final OptionsToolsInterface options, DagVariable... vars) {
        // Set.of returns an immutable empty set, so callers must not add to it.
        return Set.of();

    }

    /**
     * Call to automatically add w analysis to the automatic analysis. Return an empty Set by default
     *
     * @param options
     * @param vars
     * @return
     */
    public Set<String> getAutomaticTargetsForComputeW(final OptionsToolsInterface options, DagVariable... vars) {
        return Set.of();
    }

    /**
     * Call to automatically add cfi analysis to the automatic analysis. Return an empty Set by default
     *
     * @param options
     * @param vars
     * @return
     */
    public Set<String> getAutomaticTargetsForComputeCFI(final OptionsToolsInterface options, DagVariable... vars) {
        return Set.of();
    }
}

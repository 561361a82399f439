/*
 * Builds the rows of a parameter table that describes a Boolean case analysis: engine and document
 * versions, probability and frequency settings, minimal cut sets, importance factors, global
 * options, memory settings, consequence coefficients and a few other options. setCaseAnalysis must
 * run before buildModel, because it caches the computed document in doc, and several section
 * builders read that field. buildModel calls the section builders in a fixed order and then the
 * superclass buildModel. Each builder adds rows through the inherited addOption overloads. Some
 * rows carry a ready value; others name a parameter group and key, sometimes with a lambda that
 * turns the stored value into display text. Private helpers turn raw option values (enum
 * constants, integer codes, strings) into localized labels and fall back to "?" for values they do
 * not handle.
 */
package Bool.Computation.Ihm;

import Bool.AraliaOptions;
import Bool.BoolModelOptions;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.BDDScaleInterval;
import Bool.Computation.ComputationTarget;
import Bool.Computation.ComputationTargetMagnitude;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;
import Bool.Doc.WithObservable;
import Bool.Res.ResAralia;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.CAParamsTableModel;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import ETree.Box.EPanelEditCoeff;

import Util.Math.NamedInterval;
import Util.Math.TimeUnit;
import Util.Math.WithNamedIntervals;
import Risk.Doc.DLogStateNode;

import com.draririo.albizia.api.AlbiStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BoolCAParamsTableModel extends CAParamsTableModel {

    /**
     * Computed document of the current case analysis, or null when the analysis has none;
     * addVersionInfos and addMemory test it for null before reading it.
     */
    private Document doc;

    @Override
    public void setCaseAnalysis(CaseAnalysis caseAnalysis) {
        super.setCaseAnalysis(caseAnalysis);
        // Stays null when the analysis reports no computed document, so every later use of doc
        // must be guarded.
        this.doc = caseAnalysis.isWithComputedDoc() ? caseAnalysis.getComputedDoc() : null;
    }

    @Override
    public void buildModel() {
        // The call order sets the order of sections in the table; the superclass buildModel runs
        // last, after every Boolean-specific row has been added.
        addVersionInfos();
        addBatchInfos();
        addProbaFrequenciesOptions();
        addMinimalCutSets();
        addImportanceFactors();
        addOptions();
        addMemory();
        addCoefficients();
        addOthersOptions();
        super.buildModel();
    }

    @Override
    protected void addVersionInfos() {
        super.addVersionInfos();
        // albizia
        addOption("GLOBAL_VERSION", "ALBIZIA_VERSION", caseAnalysis.getEngineVersion());
        // Each link of the chain is checked in turn, so a missing generation info, a null version
        // or a blank version simply produces no document-version row.
        if(doc != null && doc.getGenInfo() != null && doc.getGenInfo().getVersion() != null && !doc.getGenInfo().getVersion().isBlank()) {
            addOption("GLOBAL_VERSION", "DOCUMENT_VERSION", doc.getGenInfo().getVersion());
        }
    }

    @Override
    protected void addBatchInfos() {
        // Adds no Boolean-specific batch rows; only the inherited ones.
        super.addBatchInfos();
    }

    protected void addCoefficients() {
        // Returns with no rows when there is no computed document or it holds no consequence
        // logicals. Because this guard passed, doc (cached by setCaseAnalysis) refers to the same
        // computed document used below.
        if (!caseAnalysis.isWithComputedDoc() || caseAnalysis.getComputedDoc().getLogicalManager().isEmpty(LogConsequence.DATA_TYPE)) {
            return;
        }
        Document caDoc = caseAnalysis.getComputedDoc();
        Iterator<? extends Logical> iter = caDoc.getLogicalManager().iterator(LogConsequence.DATA_TYPE);
        while (iter.hasNext()) {
            LogConsequence csq = (LogConsequence) iter.next();
            // For each consequence, the map pairs each coefficient with its text value; one table
            // row may follow per entry.
            Map<MatrixCoeff, String> map = EPanelEditCoeff.getMapCoeffs(doc, csq);
            for (Map.Entry<MatrixCoeff, String> entry : map.entrySet()) {
                LogMatrixModel matrix = entry.getKey().getParent();
                // The owning matrix is asked for a simplified interval form of the value. The raw
                // string is used only when that returns null, and blank results add no row. The
                // label joins the consequence name and the coefficient name with " - ", for
                // example "C1 - Severity".
                String interval = matrix.getSimplifiedInterval(entry.getKey(), entry.getValue());
                String res = interval != null ? interval : entry.getValue();
                if (res != null && !res.isBlank()) {
                    addLogicalValue("DLG_EDIT_CONSEQUENCE_COEFFICIENT", csq.getUserUnderstandableName() + " - " + entry.getKey().getName(), res);
                }
            }
        }
    }

    protected void addOthersOptions() {
        // The secure-coefficient row appears only when the property exists; ShowFactor is always
        // listed.
        if (caseAnalysis.getParams().getProperty("Consequence", "Objectif.Coeff") != null) {
            addOption("GLOBAL_OTHER", "OPTION_STATE_SECURE_COEFF", "Consequence", "Objectif.Coeff");
        }

        addOption("GLOBAL_OTHER", "OPTION_LAW_SHOW_FACTOR", "Laws", "ShowFactor");

    }

    protected void addProbaFrequenciesOptions() {
        var opts = caseAnalysis.getParams();
        // The lambda ignores the stored value and shows the description of the target resolved by
        // AraliaOptions.
        addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_TARGET", "Aralia", "Target", (o) -> {
            return AraliaOptions.getTarget(opts, "Target").getDesc();
        });
        var tgt = AraliaOptions.getTarget(opts, "Target");
        Collection<CATarget> tgts;
        // With the automatic target, the details are split by magnitude (PR, then UFI, then CFI),
        // and each row appears only when at least one target has that attribute set to true.
        // Otherwise one details row lists the targets flagged for the chosen target's attribute.
        if (tgt == ComputationTarget.TARGET_AUTO) {
            // all available targets
            var tgts1 = getTargets(ComputationTargetMagnitude.PR.getAttribute());
            if (!tgts1.isEmpty()) {
                addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_TARGET_DETAILS_PR",
                        formatTargets(tgts1));
            }
            tgts1 = getTargets(ComputationTargetMagnitude.UFI.getAttribute());
            if (!tgts1.isEmpty()) {
                addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_TARGET_DETAILS_UFI",
                        formatTargets(tgts1));
            }
            tgts1 = getTargets(ComputationTargetMagnitude.CFI.getAttribute());
            if (!tgts1.isEmpty()) {
                addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_TARGET_DETAILS_CFI",
                        formatTargets(tgts1));
            }
        } else {
            tgts = getTargets(tgt.getAttribute());
            if (!tgts.isEmpty()) {
                addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_TARGET_DETAILS",
                        formatTargets(tgts));
            }
        }

        addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_COMPUTATION_TIMES", "Aralia", "Times");

        addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_COMPUTETIMES_UNIT", "Aralia", "TimesUnit", (o) -> {
            // The unit is stored as a name string and turned into a TimeUnit for display; a
            // missing value shows as "?".
            return (o == null) ? "?" : TimeUnit.valueOf((String) o);
        });
        addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_DISCONT", "Aralia", "Discont");
        addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_MEAN", "Aralia", "Mean");
        addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_SUM", "Aralia", "Sum");
        addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_ACTIVATEPROPAG", "Aralia", "Activatepropag");
        // Histogram count, confidence percent, interval position and quantile step are shown only
        // when propagation is enabled. The percent gets " %" appended, so 90 becomes "90 %".
        if (opts.isProperty("Aralia", "Activatepropag")) {
            addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_NBHISTO", opts.getProperty("Aralia", "Nbhisto"));
            addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_PERCENT_OF_CONFIDENCE", opts.getProperty("Aralia", "ConfPercent") + " %");
            addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_IC_POSITION", getConfidencePositionRange((int) opts.getLongProperty("Aralia", "ConfRangePosition")));
            addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_EDIT_OBSERVED_QUANTILE", "Aralia", "ConfRangeStepProba", o -> {
                // Only a positive Double step gets a quantile label; null, zero, negative or
                // non-Double values display as Boolean.FALSE.
                if (o instanceof Double step && step > 0) {
                    return WithObservable.getLabelForQuantileStep(step);
                }
                return Boolean.FALSE;
            });
        }
        addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_PROBABILITY", "Aralia", "Probability");
        addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_AVAILABILITY", "Aralia", "Availability");
        addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_PROBAW", "Aralia", "Probaw");
        // UFI initiator settings are listed only when frequency computation (Probaw) is on. The
        // UFIWithoutInit row is added only when the initiator algorithm is in manual mode.
        if (opts.isProperty("Aralia", "Probaw")) {
            addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_UFI_CONFIG_INITIATOR_PART_TITLE", getUFIMode(opts, true));
            boolean manual = opts.isProperty("Aralia", "MIFManualAlgoUFIInit");
            if (manual) {
                addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_UFI_CONFIG_UFI_WITHOUT", opts.isProperty("Aralia", "UFIWithoutInit"));
            }
        }
        addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_PROBALBDEQ", "Aralia", "Probalbdeq");
        addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_PROBAUNRELIABILITY", "Aralia", "ProbaF");
        addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_PROBARELIABILITY", "Aralia", "ProbaR");

        addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_RAMSMEANVALUES_COMPUTE_VALUES", "Aralia", "RamsMeanValues");
        // The default RAMS types are shown as the raw stored value, and only when mean-value
        // computation is enabled.
        if (opts.isProperty("Aralia", "RamsMeanValues")) {
            addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_RAMSMEANVALUES_COMPUTE_TYPES", opts.getProperty("Aralia", "RamsDefault"));
        }
        addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_SCALES_ACTIVATION", "Aralia", "Scales");
        // These scale rows use DLG_DATABOX_SCALES_ACTIVATION as their section, not the probability
        // title. Their targets come from the separate TargetsTimeSpent option.
        if (opts.isProperty("Aralia", "Scales")) {
            addOption("DLG_DATABOX_SCALES_ACTIVATION", "DLG_DATABOX_TARGET", AraliaOptions.getTarget(opts, "TargetsTimeSpent").getDesc());
            tgts = getTargets(AraliaOptions.getTarget(opts, "TargetsTimeSpent").getAttribute());
            if (!tgts.isEmpty()) {
                addOption("DLG_DATABOX_SCALES_ACTIVATION", "DLG_DATABOX_TARGET_DETAILS",
                        formatTargets(tgts));
            }
            addOption("DLG_DATABOX_SCALES_ACTIVATION", "DLG_DATABOX_SCALE_CONFIG_Q", getScaleValues(opts, "Probabilityscales"));
            addOption("DLG_DATABOX_SCALES_ACTIVATION", "DLG_DATABOX_SCALE_CONFIG_W", getScaleValues(opts, "Probawscales"));
            addOption("DLG_DATABOX_SCALES_ACTIVATION", "DLG_DATABOX_SCALE_CONFIG_LBDEQ", getScaleValues(opts, "Probalbdeqscales"));
            addOption("DLG_DATABOX_SCALES_ACTIVATION", "DLG_DATABOX_SCALE_CONFIG_F", getScaleValues(opts, "ProbaFscales"));
        }
    }

    protected void addMinimalCutSets() {
        var opts = caseAnalysis.getParams();
        // Without product computation, the whole cut-set section is omitted.
        var withCutSets = AraliaOptions.withComputeProducts(opts);
        if (!withCutSets) {
            return;
        }
        addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_TARGET", "Aralia", "TargetsProduct", (o) -> {
            return AraliaOptions.getTarget(opts, "TargetsProduct").getDesc();
        });
        Collection<CATarget> tgts = getTargets(AraliaOptions.getTarget(opts, "TargetsProduct").getAttribute());
        if (!tgts.isEmpty()) {
            addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_TARGET_DETAILS",
                    formatTargets(tgts));
        }
        addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOXADV_ZBDD_ALGO", getCutSetAlgo(opts));
        addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTS_MAX_NUMBER", opts.getProperty("Aralia", "CutsnumberMax"));
        addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTSNUMBER", "Aralia", "Cutsnumber");
        addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTSSYNTHESYS", "Aralia", "Cutssynthesys");
        addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTSLIST", "Aralia", "Cutslist");
        addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTS_WITHPROBA", "Aralia", "CutsProba");
        addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTS_WITHFREQ", "Aralia", "CutsW");
        // The cut time row needs per-cut probability or frequency, and also needs the
        // constant-laws mean option off. For example, CutsProba true with
        // ComputeWCutsMeanWithCstsLaws true adds no row.
        if ((opts.isProperty("Aralia", "CutsProba") || opts.isProperty("Aralia", "CutsW")) && !opts.isProperty("Bool", "ComputeWCutsMeanWithCstsLaws")) {
            addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTS_TIME", opts.getProperty("Aralia", "CutsTime"));
        }
        // The approximation algorithm and the mean-frequency row concern per-cut frequency only.
        if (opts.isProperty("Aralia", "CutsW")) {
            addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTS_FREQ_APPROX", getCutSetFreqAlgo(opts));
            if (opts.isProperty("Bool", "ComputeWCutsMean")) {
                addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTS_FREQ_MEAN", "Bool", "ComputeWCutsMean");
            }
        }
        addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTS_FREQ_MEAN_WITH_CSTLAWS", "Bool", "ComputeWCutsMeanWithCstsLaws");

        addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_PRODUCTS_MIN_OREDER_BY_EVT", "Aralia", "ShortestCutSynt");
        // Order filtering takes precedence over probability filtering. An order of 0 or more shows
        // the order; otherwise a probability above -1 is shown. For example, order -1 with proba
        // 1e-9 shows the probability row, and both at -1 show no filter rows.
        int filterOrder = (int) opts.getLongProperty("Aralia", "CutsetTruncatedOrder");
        double filterProba = opts.getFloatProperty("Aralia", "CutsetTruncatedProba");
        if (filterOrder > -1) {
            addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_WITH_FILTER_CUTS", true);
            addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_WITH_FILTER_CUTS_ORDER", filterOrder);
        } else if (filterProba > -1.f) {
            addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_WITH_FILTER_CUTS", true);
            addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_WITH_FILTER_CUTS_PROBA", filterProba);
        }
        addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_PRODUCTS_WITH_FAILURE_MODE", "Aralia", "ProductsFailureMode");
        addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_PRODUCTS_WITH_COMPONENTS", "Aralia", "ProductsFailureComponent");
        addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_PRODUCTS_WITH_SYSTEMS", "Aralia", "ProductsFailureSystems");
        addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_PRODUCTS_XML", "Aralia", "CutsXML");
    }

    protected void addImportanceFactors() {
        var opts = caseAnalysis.getParams();
        // The importance-factor section is skipped entirely when no importance-factor options are
        // present.
        boolean with = AraliaOptions.containsImportanceFactorOpts(opts);
        if (!with) {
            return;
        }
        addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_TARGET", "Aralia", "TargetsIF", (o) -> {
            return AraliaOptions.getTarget(opts, "TargetsIF").getDesc();
        });
        Collection<CATarget> tgts = getTargets(AraliaOptions.getTarget(opts, "TargetsIF").getAttribute());
        if (!tgts.isEmpty()) {
            addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_TARGET_DETAILS",
                    formatTargets(tgts));
        }

        addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_COMPUTATION_TIMES", "Aralia", "TimesIF");
        // The key "TimesUniIFt" is used exactly as written; it must match the key under which the
        // parameter is stored.
        addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_COMPUTETIMES_UNIT", "Aralia", "TimesUniIFt", (o) -> {
            return (o == null) ? "?" : TimeUnit.valueOf((String) o);
        });

        addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_DISCONT", "Aralia", "DiscontIF");
        addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_ACTIVATEPROPAG", "Aralia", "ActivatepropagIF");
        // These mirror the probability-section propagation rows but read the IF-suffixed keys.
        if (opts.isProperty("Aralia", "ActivatepropagIF")) {
            addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_NBHISTO", opts.getProperty("Aralia", "NbhistoIF"));
            addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_PERCENT_OF_CONFIDENCE", opts.getProperty("Aralia", "ConfPercentIF") + " %");
            addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_IC_POSITION", getConfidencePositionRange((int) opts.getLongProperty("Aralia", "ConfRangePositionIF")));
        }

        addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_FACTOR_MIF", "Aralia", "Factormif");
        addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_FACTOR_CIF", "Aralia", "Factorcif");
        addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_FACTOR_DIF", "Aralia", "Factordif");
        addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_FACTOR_RRW", "Aralia", "Factorrrw");
        addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_FACTOR_RAW", "Aralia", "Factorraw");
        addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_FACTOR_BP", "Aralia", "Factorbp");
        // The algorithm row is always added in this section, showing "automatic" unless manual
        // mode is set.
        addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_FACTOR_MIF_ALGO", getIFMode(opts));
    }

    protected void addOptions() {
        var opts = caseAnalysis.getParams();
        // Truncation rows appear only for a positive truncation order; zero or negative adds none.
        int order = AraliaOptions.getTruncationOrder(opts);
        if (order > 0) {
            addOption("GLOBAL_OPTIONS", "DLG_DATABOXADV_ACTIVATE_TRUNCATION", order);
            addOption("GLOBAL_OPTIONS", "DLG_DATABOXADV_TRUNCATION_TYPE", getTruncatedAlgo(opts));
            addOption("GLOBAL_OPTIONS", "DLG_DATABOXADV_TRUNCATION_BACK_COMPUTATION", "Aralia", "withBackSoP");
        }
        // The lambda ignores the stored value and re-reads the heuristic through getHeuristic,
        // which gives a localized label.
        addOption("GLOBAL_OPTIONS", "DLG_DATABOXADV_HEURISTIC_LABEL", "Aralia", "AlbiziaIndexHeuristic", o -> getHeuristic(opts));
        addOption("GLOBAL_OPTIONS", "DLG_DATABOX_OPTIONS_RISK_MAX", "Bool", "RiskCompMax");
        addOption("GLOBAL_OPTIONS", "DLG_DATABOX_OPTIONS_SIMPLIFIED_EXP_DORM", "Aralia", "ExpDormSimplified");
        addOption("GLOBAL_OPTIONS", "DLG_DATABOX_OPTIONS_COMPUTE_WITH_CSTS_LAWS", "Bool", "ComputeWithCstsLaws");
        addOption("GLOBAL_OPTIONS", "DLG_DATABOX_OPTIONS_UNCERTAINTY_OBS", "Aralia", "ObsUncertFreeDom");
        addOption("GLOBAL_OPTIONS", "DLG_DATABOX_OPTIONS_UNCERTAINTY_OBS_ZERO_OBS", "Aralia", "ObsUncertFreeDomNoObs");
        addOption("GLOBAL_OPTIONS", "DLG_DATABOX_OPTIONS_UNCERTAINTY_OBS_ALPHA", "Aralia", "RateBetaModAlpha");
        addOption("GLOBAL_OPTIONS", "DLG_DATABOX_OPTIONS_UNCERTAINTY_OBS_BETA", "Aralia", "RateBetaModBeta");
        addOption("GLOBAL_OPTIONS", "DLG_DATABOX_OPTIONS_SIMPLIFIED_DCC_TESTED_LAW", "Bool", "SimplifyTestParam");
        addOption("GLOBAL_OPTIONS", "DLG_DCC_LAMBDA_COMPUTATION_OPTION_LABEL", "Bool", "LambdaDCCComputation");
        addOption("GLOBAL_OPTIONS", "DLG_LAW_BFR_ALGO", "Aralia", "BFRAlgo");
        Document caDoc = caseAnalysis.getComputedDoc();
        // The initiator-auto row is read from the document's own options, not from the case
        // parameters. It is added only when the computed document holds state-node logicals.
        if (caDoc != null && !caDoc.getLogicalManager().isEmpty(DLogStateNode.DATA_TYPE)) {
            addOption("GLOBAL_OPTIONS", "OPTION_STATE_INITIATOR_AUTO", caDoc.getDocOptions().isProperty("ComputeResults", "InitiatorAuto"));
        }
    }

    protected void addMemory() {
        var opts = caseAnalysis.getParams();
        addOption("GLOBAL_MEMORY", "DLG_DATABOX_OPTIONS_EXTERNAL_JVM", "Aralia", "Externaljvm");
        // JVM options are listed only when an external JVM is enabled.
        if (opts.isProperty("Aralia", "Externaljvm")) {
            addOption("GLOBAL_MEMORY", "DLG_DATABOX_OPTIONS_EXTERNAL_JVM_OPTIONS", "Aralia", "Externaljvmoptions");
        }
        addOption("GLOBAL_MEMORY", "OPTION_DIGITSFORMAT_USE_FOR_RESULT", "Bool", "UseDigitsFormater");
        addOption("GLOBAL_MEMORY", "OPTION_LIMIT_NUMBER_POINTS_RESULT", "Bool", "LimitNumberPointsInResult");
        addOption("GLOBAL_MEMORY", "OPTION_LIMIT_QUANTILES_POINTS_RESULT", "Aralia", "LimitQuantilesPointsResult");

        // The revised-risk row needs a computed document and multi-phase computation; without doc
        // it is skipped.
        if (doc != null && BoolModelOptions.withMultiPhaseComputation(doc)) {
            addOption("GLOBAL_MEMORY", "DLG_DATABOX_MEMORY_LIMIT_TO_REVISED_RISK", "Bool", "ComputeOnlyRevisedRisk");
        }
    }

    /**
     * Maps each handled indexing heuristic to its localized label; any constant without a case
     * yields "?". A null value would make the enum switch throw NullPointerException.
     */
    private String getHeuristic(CAParams opts) {
        AlbiStore.Indexing indexing = AraliaOptions.getIndexHeuristic(opts);
        switch (indexing) {
            case CURRENT -> {
                return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_CURRENT");
            }
            case LEXICOGRAPHIC -> {
                return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_LEXICOGRAPHIC");
            }
            case ATTRIBUTE_INDEXING -> {
                return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_ATTRIBUTE_INDEXING");
            }
            case DEPTH_FIRST_SEARCH -> {
                return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_DEPTH_FIRST_SEARCH_H1");
            }
            case MIY90a -> {
                return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_MIY90a_A3");
            }
            case MIY90b -> {
                return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_MIY90b_DWA");
            }
            case FFK88 -> {
                return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_FFK88_H7");
            }
            case BBR97 -> {
                return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_BBR97_H4");
            }
        }
        return "?";
    }

    /**
     * ZBDD is reported only when ZBDDTruncatedOrder is positive; zero or negative reports BDD.
     */
    private AlbiziaAdvancedCfgPanel.Truncation getTruncatedAlgo(CAParams opts) {
        if (opts.getLongProperty("Aralia", "ZBDDTruncatedOrder") > 0) {
            return AlbiziaAdvancedCfgPanel.Truncation.ZBDD;
        }
        return AlbiziaAdvancedCfgPanel.Truncation.BDD;
    }

    /**
     * The match is case-insensitive, so "lm21" displays as "LM21"; every other value, such as
     * "XYZ", displays as "ARP4761A".
     */
    private String getCutSetFreqAlgo(CAParams opts) {
        String algo = (String) opts.getProperty("Aralia", "WCutsAlgo");
        if (algo.equalsIgnoreCase("LM21")) {
            return "LM21";
        }
        return "ARP4761A";
    }

    /**
     * Automatic configuration hides the stored algorithm name; otherwise that name is shown as
     * stored.
     */
    private String getCutSetAlgo(CAParams opts) {
        if (opts.isProperty("Aralia", "CutsetsAutoCfg")) {
            return ResCvt.getString("GLOBAL_AUTOMATIC");
        }
        return (String) opts.getProperty("Aralia", "CutsetsAlgo");
    }

    /**
     * Values starting with "USER" are parsed into named intervals and printed as each name
     * immediately followed by its interval text, separated by ", ". "NONE", "PFD" and "PFH" are
     * matched exactly, case-sensitively, and get localized labels; anything else gives "?".
     */
    private String getScaleValues(CAParams opts, String optKey) {
        String optValue = (String) opts.getProperty("Aralia", optKey);
        if (optValue.startsWith("USER")) {
            StringBuilder sb = new StringBuilder();
            WithNamedIntervals intervals = BDDScaleInterval.createScalesIntervals(optValue);
            for (int i = 0; i < intervals.getIntervalSize(); i++) {
                NamedInterval val = intervals.getInterval(i);
                sb.append(val.getName());
                sb.append(val.getInterval(null));
                // The separator goes only between intervals; with three intervals it is appended
                // after the first and second only.
                if (i + 1 < intervals.getIntervalSize()) {
                    sb.append(", ");
                }
            }
            return sb.toString();

        } else if (optValue.equals("NONE")) {
            return ResAralia.getString("DLG_DATABOX_SCALE_CONFIG_NONE");
        } else if (optValue.equals("PFD")) {
            return ResAralia.getString("DLG_DATABOX_SCALE_CONFIG_PFD");
        } else if (optValue.equals("PFH")) {
            return ResAralia.getString("DLG_DATABOX_SCALE_CONFIG_PFH");
        } else {
            return "?";
        }
    }

    /**
     * Manual mode shows the MIF algorithm chosen by its code, for example code 2 gives the second
     * algorithm label; otherwise it shows "automatic".
     */
    private String getIFMode(CAParams opts) {
        boolean manual = opts.isProperty("Aralia", "MIFManualAlgoMIF");
        if (!manual) {
            return ResCvt.getString("GLOBAL_AUTOMATIC");
        }
        long mifAlgo = opts.getLongProperty("Aralia", "MIFTypeMIF");
        return getAlgoMIF((int) mifAlgo);
    }

    /**
     * The init flag selects between the initiator and normal option keys; this class calls it with
     * true only. With manual mode off the result is "automatic". With UFINorm off it is the BDD
     * label, and otherwise it is the MIF label, " / ", and the algorithm label.
     */
    private String getUFIMode(CAParams opts, boolean init) {
        boolean manual = opts.isProperty("Aralia", init ? "MIFManualAlgoUFIInit" : "MIFManualAlgoUFINormal");
        if (!manual) {
            return ResCvt.getString("GLOBAL_AUTOMATIC");
        }
        boolean byBDD = !opts.isProperty("Aralia", init ? "UFINormInit" : "UFINormNormal");
        if (byBDD) {
            return ResAralia.getString("DLG_DATABOX_UFI_CONFIG_BDD");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_MIF"));
        sb.append(" / ");
        long mifAlgo = opts.getLongProperty("Aralia", init ? "MIFTypeUFIInit" : "MIFTypeUFINormal");
        sb.append(getAlgoMIF((int) mifAlgo));
        return sb.toString();
    }

    /**
     * Only codes 1 to 3 have labels; any other code, such as 0, gives "?".
     */
    private String getAlgoMIF(int algo) {
        switch (algo) {
            case 1 -> {
                return ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_1");
            }
            case 2 -> {
                return ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_2");
            }
            case 3 -> {
                return ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_3");
            }
        }
        return "?";
    }

    /**
     * Position 0 is left, 1 center and 2 right; other values give "?".
     */
    private String getConfidencePositionRange(int pos) {
        switch (pos) {
            case 0 -> {
                return ResAralia.getString("DLG_DATABOX_IC_POSITION_LEFT");
            }
            case 1 -> {
                return ResAralia.getString("DLG_DATABOX_IC_POSITION_CENTER");
            }
            case 2 -> {
                return ResAralia.getString("DLG_DATABOX_IC_POSITION_RIGHT");
            }
        }
        return "?";
    }

    /**
     * Returns a new list of targets whose value for the given attribute is "true", ignoring case,
     * so "TRUE" counts and "yes" does not. The list is empty for case analyses other than
     * BDDDefaultCaseAnalysis or when the attribute is absent. Its order follows the map's
     * iteration.
     */
    private Collection<CATarget> getTargets(String attribut) {
        List<CATarget> tgts = new ArrayList<>();
        if (!(caseAnalysis instanceof BDDDefaultCaseAnalysis)) {
            return tgts;
        }
        Map<CATarget, String> atts = ((BDDDefaultCaseAnalysis) caseAnalysis).getAttributes().get(attribut);
        if (atts != null) {
            atts.forEach((tgt, value) -> {
                if ("true".equalsIgnoreCase(value)) {
                    tgts.add(tgt);
                }
            });
        }
        return tgts;
    }

    private String formatTargets(Collection<CATarget> tgts) {
        // Joins with a bare comma, as in "T1,T2"; an empty collection gives "", which callers
        // avoid by checking isEmpty first.
        return tgts.stream().map(CATarget::getUserFriendlyExport).collect(Collectors.joining(","));
    }

}

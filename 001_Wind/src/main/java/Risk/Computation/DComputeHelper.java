/*
 * Produces the Boolean model that the "arnica" engine evaluates for a risk document, and maps the
 * engine's variable names back to the document's logicals. prepareGeneration builds the LOPA
 * result model and may switch on the ComputeOnlyRevisedRisk option. That option decides, in every
 * later step, whether phase-1 (current risk, "_P1") variables are produced next to the phase-2
 * (SIL achievement) ones. flagDAGChildren and flagNegativPart mark logicals with flags. printDag
 * writes formulas only for marked logicals. createConnectionMap, createTarget and the
 * getAutomaticTargets methods must rebuild exactly the names that printDag writes, so all of them
 * build names through the same getVariableName helpers.
 */
package Risk.Computation;

import Bool.AraliaOptions;
import Bool.Computation.AlbiziaEngineManager;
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

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogComparator.LogComparatorExport;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ETreeComputeHelper;
import ETree.Res.ResETree;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogDefineFactory;
import Risk.Doc.DLogLink;
import Risk.Doc.DLogLopaDetailed;
import Risk.Doc.DLogLopaSimplBarStudy;
import Risk.Doc.DLogLopaSimplER;
import Risk.Doc.DLogLopaWithoutIntermediate;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DNetManager;
import Risk.Doc.IBarrier;
import Risk.Doc.ILopa;
import Risk.Doc.StateBehavior;
import Risk.UseModeRiskOmega25;
import Risk.Utils.DLopaBuilder;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Reads logicals both from _mng and from getMngOfDoc(); each step below states which one it walks,
 * because that decides which logicals get printed or connected.
 */
public class DComputeHelper extends BoolComputeHelper {

   /**
    * getTargets returns this one array instance on every call, so the only target offered is
    * TARGET_ALL.
    */
   private final static ComputationTarget[] COMPUTATION_TARGETS =
         new ComputationTarget[] { ComputationTarget.TARGET_ALL };

   /**
    * Suffixes added after a LOPA's export in its BARS and SCENARIO variable names, for example
    * SIMPL_ + export + _BARS_EXISTING.
    */
   public static final String VARNAME_BARS_EXISTING = "_BARS_EXISTING";
   public static final String VARNAME_BARS_TOSTUDY = "_BARS_TOSTUDY";
   public static final String VARNAME_BARS = "_BARS";
   public static final String VARNAME_SCENARIO = "_SCENARIO";

   /**
    * Prefixes for barrier solicitation variables (SOL_) and for grouped RRF variables (RRF_).
    */
   public static final String VARNAME_SOL = "SOL_";
   public static final String VARNAME_RRF = "RRF_";

   /**
    * Prefixes put before a LOPA's export, one per LOPA kind; the connection map and the printed
    * equations must use the same prefix for each kind.
    */
   public static final String VARNAME_LOPA_DETAILED = "DETAILED_";
   public static final String VARNAME_LOPA = "";
   public static final String VARNAME_LOPA_SIMPLIFIED = "SIMPL_";

   /**
    * Phase suffixes put after export names: phase-1 variables end in _P1, and phase-2 variables
    * use DAGVAR_PHASE2.
    */
   public static final String DAGVAR_PHASE1 = "_P1";
   public static final String DAGVAR_PHASE2 = "";

   public DComputeHelper(DNetManager mng) {
      super(mng);
   }

   @Override
   public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {
      // A manager that is empty and is not the document's own manager has nothing to check, so it
      // passes.
      if (_mng.isEmptyManager() && !_mng.isManagerOfTheDoc())
         return true;

      boolean correct = true;
      String engineID = ca.getEngineID();
      if (engineID.equals("arnica")) {
         // verify options for Albizia
         CAParams options = ca.getParams();
         // Both Aralia options, Probaw and Mean, must be on; if either is off, one error is added
         // and the model is marked incorrect.
         boolean ufi = options.isProperty("Aralia", "Probaw");
         boolean meanProba = options.isProperty("Aralia", "Mean");
         if (!ufi || !meanProba) {
            sb.addError(ResETree.getString("VERIFY_COMPUTE_OPTIONS"));
            correct = false;
         }
         // Each check runs even after an earlier one has failed, so every problem is reported in a
         // single pass.
         if (!verifyHeuristic(ca, sb))
            correct = false;
         if (!verifyInitiators(ca.getParams(), sb))
            correct = false;
      }
      // verify common data
      return super.verifyModel(ca, sb) && correct;
   }

   @Override
   protected boolean verifyInitiators(OptionsToolsInterface opts, GRIFMessages err) {
      if (UseModeRiskOmega25.isCurrent(getDoc())) {
         // Initiators are not verified in the Omega 25 risk use mode
         return true;
      }
      // option MCS and/or probaW set
      boolean withUFI = (Boolean)opts.getProperty("Aralia", "Probaw") || AraliaOptions.withWForCuts(opts);
      // Initiator checks only matter when W-based output is requested, either through Probaw or
      // through the cut options.
      if (!withUFI)
         return true;
      // check if C&I is top
      if (_mng == null)
         return false;
      // Only states flagged as C&I-only are checked; the overload records its findings in err.
      Iterator<Logical> it = (Iterator<Logical>) _mng.iterator(DLogState.DATA_TYPE);
      while (it.hasNext()) {
         DLogState log = (DLogState) it.next();
         if (log.isCIOnly()) {
            verifyInitiators(opts, err, log);
         }
      }
      // The result reads the whole message set, so a warning added to err before this call also
      // makes this method return false.
      return !err.containsWarnings();
   }

   @Override
   public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException {
      // Other engines get no data section from this helper.
      if (!ca.getEngineID().equals("arnica"))
         return;

      /* Prefix = true -> put params and laws in same dag phase as formulae */
      printDagOnCaseAnalysis(ca, false, true);

      // All formulas and laws are now present in each dag part. We have to merge each part
      ((CaseAnalysisWithDags)ca).mergeDagPartsToFullDag();
      // Data part is now complete
      ((CaseAnalysisWithDags)ca).mergeDagParts(wr);
   }

   @Override
   public void flagDAGChildren(long flag, boolean incr, ComputationTarget target, OptionsToolsInterface opts) {
      // Only TARGET_ALL and TARGET_AUTO mark anything; every other target leaves the flags
      // untouched.
      switch(target) {
      case TARGET_ALL: case TARGET_AUTO:
         // Marks the common DAG children with the two numeric bounds given here and without
         // incrementing.
         flagDagChildren(flag, false, opts, null,
               44,
               305);

         Iterator<? extends Logical> it = getMngOfDoc().iterator(DLogState.DATA_TYPE);
         while (it.hasNext()) {
            DLogState logical = (DLogState) it.next();
            // Every ER state marks its own DAG descendants, so everything an ER state depends on
            // gets printed.
            if (logical.isER()) {
               logical.flagDAGChildren(flag, false, opts);
            }
         }
         // also, mark provided data
         it = getMngOfDoc().iterator(DLogLopaSimplER.DATA_TYPE,
                                     DLogLopaDetailed.DATA_TYPE,
                                     DLogLopaSimplBarStudy.DATA_TYPE);
         while (it.hasNext()) {
            // The LOPA entries are marked with flag 4 directly, whatever flag was passed in;
            // printDag only prints LOPA and RRF equations for logicals that carry flag 4.
            it.next().setFlag(4L);
         }
         break;
      // Other targets deliberately mark nothing.
      default:
      }
   }

   @Override
   public boolean flagNegativPart(long flag, boolean incr, OptionsToolsInterface opts) {
      boolean withNeg = false;
      // flag initiators and below when an initiator state is negated or a barrier success is used
      Iterator<? extends Logical> it = _mng.iterator(DLogLink.DATA_TYPE);
      while (it.hasNext()) {
         DLogLink logLink = (DLogLink) it.next();
         LogNode src = logLink.getSrc();
         if (src instanceof DLogStateNode && logLink.isBoolProperty("Negate")) {
            DLogStateNode stateNode = (DLogStateNode) src;
            DLogState state = stateNode.getState();
            state.flagDAGChildren(flag, incr, opts);
            withNeg = true;
         } else if (src instanceof DLogBarrierNode && logLink.isBoolProperty("Success")) {
            DLogBarrierNode bNode = (DLogBarrierNode) src;
            ELogBarrierLaw bLaw = bNode.getBarrierLaw();
            bLaw.flagDAGChildren(flag, incr, opts);
            withNeg = true;
         }
      }
      // also check for negative initiator gates
      withNeg = flagNegativeIGate(DLogStateNode.DATA_TYPE, flag, incr, opts) || withNeg;
      return withNeg;
   }

   @Override
   public ComputationTarget[] getTargets() {
      // Returns the shared single-entry array; see COMPUTATION_TARGETS.
      return COMPUTATION_TARGETS;
   }

   @Override
   public void computeIndexOrder(OptionsToolsInterface opts) {
      // Index order comes from the risk indexer run on this helper's manager, with false and a
      // factor of 1.0.
      ManagerIndexor.computeRiskIndex((DNetManager)getDataManager(), opts, false, 1.0);
   }

   @Override
   public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
      // The lookup order matters because the same engine name is tried against several data types.
      // States, state nodes and barrier nodes come first, then links, then the four LOPA kinds,
      // and anything left over falls back to common data.
      if (ca.getEngineID().equals("arnica")) {
         Logical existingLog = ca.getLogical(DLogState.DATA_TYPE, engineID, onComputedDoc);
         if (existingLog == null)
            existingLog = ca.getLogical(DLogStateNode.DATA_TYPE, engineID, onComputedDoc);

         if (existingLog == null)
            existingLog = ca.getLogical(DLogBarrierNode.DATA_TYPE, engineID, onComputedDoc);

         // Phase-aware targets are told whether phase-1 results exist, which is the opposite of
         // ComputeOnlyRevisedRisk.
         if (existingLog != null) {
            return new CATargetWithPhase(existingLog, engineID,
                  !ca.getParams().isProperty("Bool",
                  "ComputeOnlyRevisedRisk"));
         }

         if (existingLog == null)
            existingLog = ca.getLogical(DLogLink.DATA_TYPE, engineID, onComputedDoc);

         if (existingLog != null) {
            // Link names ending in _LAW are the extra link variables registered in
            // createConnectionMap; they get a descendant-aware BDD target instead of a phase
            // target.
            if (AlbiziaEngineManager.unQuote(engineID).endsWith("_LAW"))
               return new BDDNodeWithDescTarget(existingLog, engineID);
            return new CATargetWithPhase(existingLog, engineID,
                  !ca.getParams().isProperty("Bool",
                        "ComputeOnlyRevisedRisk"));
         }

         // The result variables of every LOPA kind resolve to a LOPA-specific target.
         existingLog = ca.getLogical(DLogLopaWithoutIntermediate.DATA_TYPE, engineID, onComputedDoc);
         if (existingLog == null)
            existingLog = ca.getLogical(DLogLopaDetailed.DATA_TYPE, engineID, onComputedDoc);
         if (existingLog == null)
            existingLog = ca.getLogical(DLogLopaSimplER.DATA_TYPE, engineID, onComputedDoc);
         if (existingLog == null)
            existingLog = ca.getLogical(DLogLopaSimplBarStudy.DATA_TYPE, engineID, onComputedDoc);

         if (existingLog != null) {
            return new CATargetLopa(existingLog, engineID);
         }
         // TODO: verify if target is only target attached to Barriers (outside C&I, law, lopa)
         return BooleanManagerUtils.createTargetForAlbiziaCommonData(ca, dataType, engineID, onComputedDoc);
      }
      // For the moca engine, targets are built entirely by the shared utility.
      if (ca.getEngineID().equals("moca")) {
         return BooleanManagerUtils.createTargetForMoca(ca, dataType, engineID, onComputedDoc);
      }
      // An engine that is neither "arnica" nor "moca" gets no target.
      return null;
   }


   @Override
   public void createConnectionMap(CaseAnalysis ca) {
      // For the moca engine only an empty manager is accepted; a non-empty one throws.
      if (ca.getEngineID().equals("moca")) {
         if (_mng.isEmptyManager())
            return;
         throw new javax.help.UnsupportedOperationException();
      }
      // Connections are built on the source document, never on a computed copy.
      assert !_mng.getDoc().isComputedDocument();
      // When this is false, no _P1 name is registered anywhere below, which matches printDag
      // skipping its current-risk pass.
      boolean computeCurrentRisk = !ca.getParams().isProperty("Bool", "ComputeOnlyRevisedRisk");

      // Standard data, matrix models, barrier laws and CCF links go through the shared utilities
      // before the risk-specific names are registered.
      BooleanManagerUtils.createStandardDataConnectionMap(ca, _mng);
      BooleanManagerUtils.createConnectionMap(ca, _mng, LogMatrixModel.DATA_TYPE);
      BooleanManagerUtils.createConnectionMap(ca, _mng, ELogBarrierLaw.DATA_TYPE);
      BooleanManagerUtils.createWithCCFConnectionMap(ca, _mng, ELogBarrierLaw.DATA_TYPE);

      // create variables by hand, since variables for consequences manage a specific sil achievment variable and are not part of the loop just after
      Iterator<? extends Logical> itCsqs = _mng.iterator(LogConsequence.DATA_TYPE);
      while (itCsqs.hasNext()) {
         Logical logical = itCsqs.next();
         if (computeCurrentRisk) {
            // Each consequence is registered under its phase-1 name (only when current risk is
            // computed) and under its phase-2 name. For an export X these are the quoted forms of
            // X_P1 and of X followed by DAGVAR_PHASE2.
            ca.addConnection(logical.getDataType(), getVariableName(DAGVAR_PHASE1, logical.getExport()), logical);
         }
         ca.addConnection(logical.getDataType(), getVariableName(DAGVAR_PHASE2, logical.getExport()), logical);
      }

      // These three numeric data types from the document manager get the same two-phase
      // registration as consequences.
      Iterator<? extends Logical> it = getMngOfDoc().iterator(
            300, 304, 301);
      while (it.hasNext()) {
         Logical logical = it.next();
         if (computeCurrentRisk) {
            ca.addConnection(logical.getDataType(), getVariableName(DAGVAR_PHASE1, logical.getExport()), logical);
         }
         ca.addConnection(logical.getDataType(), getVariableName(DAGVAR_PHASE2, logical.getExport()), logical);
      }

      // now get existing barrier laws, with at least one state solicitation
      it = getMngOfDoc().iterator(ELogBarrierLaw.DATA_TYPE);
      while (it.hasNext()) {
         ELogBarrierLaw logical = (ELogBarrierLaw)it.next();
         // Uses the same filter as printEquationSolBarrier and getBarsSoll: a law whose parent
         // users include no barrier node through BarrierIntern has no SOL equation, so it gets no
         // connection.
         Collection<DLogBarrierNode> users = logical.getParentUsers(DLogBarrierNode.class, "BarrierIntern");
         if (users.isEmpty()) {
            // TODO: add warning 'barrier laws without tree usage will be ignored'
            continue;
         }
         if (computeCurrentRisk) {
            // Registers SOL_ + export + _P1 for phase 1; the next line registers the phase-2 name.
            ca.addConnection(logical.getDataType(), getVariableName(VARNAME_SOL, DAGVAR_PHASE1, logical.getExport()), logical);
         }
         ca.addConnection(logical.getDataType(), getVariableName(VARNAME_SOL, DAGVAR_PHASE2, logical.getExport()), logical);
      }

      it = _mng.iterator(DLogLink.DATA_TYPE);
      while (it.hasNext()) {
         DLogLink logical = (DLogLink) it.next();
         if (computeCurrentRisk) {
            ca.addConnection(logical.getDataType(), getVariableName(DAGVAR_PHASE1, logical.getExport()), logical);
         }
         ca.addConnection(logical.getDataType(), getVariableName(DAGVAR_PHASE2, logical.getExport()), logical);
         // Each link also gets a phase-2-only name ending in _LAW, and createTarget recognises
         // that name.
         ca.addConnection(logical.getDataType(), getVariableName(DAGVAR_PHASE2, logical.getExport()+"_LAW"),
               logical);
      }

      // Each LOPA kind registers its names under the prefix that printDag uses for that kind.
      // LOPAs without intermediates use VARNAME_LOPA, which printDag never prints, and
      // DLogLopaSimplBarStudy entries are not registered here.
      it = _mng.iterator(DLogLopaWithoutIntermediate.DATA_TYPE);
      while (it.hasNext()) {
         DLogLopaWithoutIntermediate logical = (DLogLopaWithoutIntermediate) it.next();
         createConnectionMap(ca, logical, VARNAME_LOPA, computeCurrentRisk);
      }

      it = _mng.iterator(DLogLopaDetailed.DATA_TYPE);
      while (it.hasNext()) {
         DLogLopaDetailed logical = (DLogLopaDetailed) it.next();
         createConnectionMap(ca, logical, VARNAME_LOPA_DETAILED, computeCurrentRisk);
      }
      it = _mng.iterator(DLogLopaSimplER.DATA_TYPE);
      while (it.hasNext()) {
         DLogLopaSimplER logical = (DLogLopaSimplER) it.next();
         createConnectionMap(ca, logical, VARNAME_LOPA_SIMPLIFIED, computeCurrentRisk);
      }
   }

   private void createConnectionMap(CaseAnalysis ca, ILopa lopa, String prefix, boolean computeCurrentRisk) {
      // Registers all five variable names a LOPA can produce, whether or not printEquationBARS
      // later writes an equation for every one of them.
      Logical logical = (Logical) lopa;

      ca.addConnection(logical.getDataType(), getVariableName(prefix, lopa, VARNAME_BARS_EXISTING), logical);
      ca.addConnection(logical.getDataType(), getVariableName(prefix, lopa, VARNAME_BARS_TOSTUDY), logical);
      ca.addConnection(logical.getDataType(), getVariableName(prefix, lopa, VARNAME_BARS), logical);
      if (computeCurrentRisk) {
         // The phase-1 scenario name is SCENARIO + _P1 after the export, for example SIMPL_ +
         // export + _SCENARIO_P1.
         ca.addConnection(logical.getDataType(), getVariableName(prefix, lopa, VARNAME_SCENARIO+DAGVAR_PHASE1), logical);
      }
      ca.addConnection(logical.getDataType(), getVariableName(prefix, lopa, VARNAME_SCENARIO), logical);
   }
   
   // if a scenario contains two symetrical CI (one at 'failed', the other one at 'success')
   // returns the logical with state 'failed' first.
   public static <T extends Logical> Collection<T> getExportOrder(Collection<T> scenario) {
      // The TreeSet orders entries with LogComparatorExport and also drops any entry that compares
      // equal to one already added.
      TreeSet<T> logs = new TreeSet<T>(new LogComparatorExport());
      for (Logical log : scenario) {
         assert (log instanceof DLogLink || log instanceof DLogBarrierNode);
         if (log instanceof DLogLink ) {
            // we allow only CI destinations as BarrierSuccess
            DLogLink lk = (DLogLink)log;
            // Links are kept only when they carry the Success property or a probability; all other
            // links are left out of the result.
            if (lk.getBoolProperty("Success") || lk.hasProba()) ((TreeSet) logs).add(log);
         } else ((TreeSet) logs).add(log);
      }
      return logs;
   }

   /**
    * Falls back to 22 when there is no logical, no document, no computed document or no provider.
    * Otherwise it parses the provider's base version, and Integer.parseInt throws
    * NumberFormatException if that text is not a number.
    */
   private static int getComputedDocBaseDtdVersion(Logical log) {
      if (log == null) return 22;
      Document doc = log.getDoc();
      if (doc == null)
         return 22;
      if (!doc.isComputedDocument())
         return 22;

      DocumentProvider provider = doc.getDocumentProvider();
      if (provider == null)
         return 22;

      return Integer.parseInt(provider.getBaseVersion());
   }

   /**
    * Joins the scenario exports with "_", so exports A, B, C give "A_B_C"; an empty scenario gives
    * "".
    */
   public static String getExport(Logical lopa, Collection<Logical> scenario)
   {
      Collection<Logical> logs = scenario;

      // Only computed documents whose base version is below 18 reorder and filter the scenario
      // first; all others keep the collection's own order.
      if (getComputedDocBaseDtdVersion(lopa) < 18)
      {
         logs = getExportOrder(scenario);
      }
      Iterator<Logical> it = logs.iterator();
      StringBuilder sb = new StringBuilder();
      while (it.hasNext()) {
         sb.append(it.next().getExport());
         if (it.hasNext())
            sb.append("_");
      }
      return sb.toString();
   }


   @Deprecated
   public static String getVariableName(Logical var, String exportName) {
      // Picks the phase from flag 8, which printDag adds during the current-risk pass: a logical
      // carrying flag 8 gets the _P1 name, and any other gets the phase-2 name.
      if (var.matchFlag(8L))
         return getVariableName(DAGVAR_PHASE1, exportName);
      return getVariableName(DAGVAR_PHASE2, exportName);
   }

   public static String getVariableName(String phase, String exportName) {
      // The phase goes after the export: export X with DAGVAR_PHASE1 gives the quoted form of
      // X_P1.
      return AlbiziaEngineManager.quote(exportName + phase);
   }

   public static String getVariableName(String pref, String phase, String exportName) {
      // Prefix, export, then phase: SOL_, barrier B and _P1 give the quoted form of SOL_B_P1.
      return AlbiziaEngineManager.quote(pref + exportName + phase);
   }

   public static String getVariableName(String prefix, DLogState state) {
      // Only ER states carry a phase suffix; a non-ER state keeps the same quoted export in both
      // phases.
      if (!state.isER())
         return AlbiziaEngineManager.quote(state.getExport());
      return AlbiziaEngineManager.quote(state.getExport() + prefix);
   }

   /**
    * Builds prefix + export + suffix, so SIMPL_, L and _BARS give the quoted form of SIMPL_L_BARS.
    * A detailed LOPA read from a computed document whose base version is below 18 also gets " (By
    * <scenario>)" before quoting.
    */
   public static String getVariableName(String prefix, ILopa lopa, String suffix) {
      StringBuilder sb = new StringBuilder();
      sb.append(prefix);
      sb.append(lopa.getExport());
      sb.append(suffix);
      
      if (getComputedDocBaseDtdVersion((Logical)lopa) < 18)
         appendAdditionalInfo(sb, lopa);
      
      return AlbiziaEngineManager.quote(sb.toString());
   }

   private static void appendAdditionalInfo(StringBuilder sb, ILopa lopa) {
      // Only detailed LOPAs carry a scenario to append; other kinds leave the name unchanged.
      if (lopa instanceof DLogLopaDetailed) {
         sb.append(" (By ");
         sb.append(((DLogLopaDetailed)lopa).getScenario().toString());
         sb.append(')');
      }
   }

   public static String getVariableNameRRF(ILopa lopa) {
      // Groups by the Name property and the ER state: Name G1 and ER export E give the quoted form
      // of RRF_G1_E. LOPAs that share both values end up in one RRF equation. A missing Name
      // property makes toString fail.
      String groupKey = ((Logical)lopa).getProperty("Name").toString();
      String er = lopa.getERState().getExport();
      return  AlbiziaEngineManager.quote(VARNAME_RRF + groupKey + '_' + er);
   }

   @Override
   public void prepareGeneration(DataManager mng, OptionsToolsInterface opts) throws GrifException {
      super.prepareGeneration(mng, opts);
      
      ComputationTarget tgt = AraliaOptions.getTarget(opts, "Target");
      // In automatic-target mode the revised-risk preparation is skipped, and
      // ComputeOnlyRevisedRisk is left as it was.
      if (tgt == ComputationTarget.TARGET_AUTO) {
         // we do not want to prepare the model for revised risk.
         // We shall build the RRF path in two times if it appears after
         // Doing this for a mono target would not be easy
         return;
      }

      prepareGenerationRisk(mng, opts);
   }

   private void prepareGenerationRisk(DataManager mng, OptionsToolsInterface opts) {
      // The LOPA result model is built first, even when the option then makes the method return
      // early.
      DLopaBuilder.buildModelForResults(mng);

      if (opts.isProperty("Bool", "ComputeOnlyRevisedRisk"))
         return;

      // Checks whether any barrier node in the manager is of type TOSTUDY.
      boolean withBarToStudy = mng.stream(DLogBarrierNode.class, DLogBarrierNode.DATA_TYPE).anyMatch(e -> ELogBarrierLaw.BarrierType.TOSTUDY == e.getBarrierType());

      if (!withBarToStudy) {
         // Without any barrier to study, phase 1 is switched off by writing into the shared
         // options. Every later reader of ComputeOnlyRevisedRisk then skips the _P1 variables;
         // resetComputeOptions turns the option back off.
         opts.setProperty("Bool", "ComputeOnlyRevisedRisk", true);
      }
   }

   @Override
   public void printDag(EngineManager engine, OptionsToolsInterface computationOpts, Appendable formulaWriter, Appendable lawsAndParameterWriter, boolean evaluateExpression) throws IOException {
      _mng.printFlags("beforeBuilModels");
      // Read once, so both passes and the LOPA output agree on whether phase-1 names exist.
      boolean computeCurrentRisk = !computationOpts.isProperty("Bool", "ComputeOnlyRevisedRisk");
      EvaluateHelper evaluator = ArlLawManager.getEvaluator(_mng);
      boolean withForcedNode = false;
      lawsAndParameterWriter.append("\n/* Laws specification */\n");

      if (computeCurrentRisk) {
         formulaWriter.append("\n/**************** Current Risk *********************/\n");
         // Adds flag 8 to every logical already flagged 4, so the first printDag pass prints
         // exactly the SIL-relevant logicals under their _P1 names.
         flagDagForSilAssignment(8L);
         _mng.printFlags("Current Risk");
         StringBuilder sblawsAndParameterWritePhase1 = new StringBuilder();
         printDag(formulaWriter, sblawsAndParameterWritePhase1, evaluator, evaluateExpression, engine, computationOpts, 8L);
      }
      // Flag 8 must be cleared before the second pass and before any later call to the deprecated
      // flag-based getVariableName, otherwise logicals would keep their phase-1 names.
      resetFlagSilAssignment();
      formulaWriter.append("\n/**************** SIL Achievment *********************/\n");
      _mng.printFlags("SIL Achievment");
      // The phase-2 pass matches flag 4 and writes the laws to the real laws writer.
      printDag(formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression, engine, computationOpts, 4L);
      boolean withLopaSimpl = _mng.size(DLogLopaSimplER.DATA_TYPE) > 0;
      boolean withLopaDetl = _mng.size(DLogLopaDetailed.DATA_TYPE) > 0;
      if (withLopaSimpl || withLopaDetl) {
         formulaWriter.append("\n/**************** LOPAS *********************/\n");
      }
      if (withLopaSimpl) {
         formulaWriter.append("\n/* Lopas simplified specification */\n");
         Iterator i = _mng.iterator(DLogLopaSimplER.DATA_TYPE);
         while (i.hasNext()) {
            DLogLopaSimplER log = (DLogLopaSimplER) i.next();
            // Simplified LOPAs are printed only when they carry flag 4, which flagDAGChildren sets
            // on every LOPA entry. When only revised risk is computed, they are printed in
            // phase-2-only mode.
            if (log.matchFlag(4L)) {
               printEquationLopa(log, VARNAME_LOPA_SIMPLIFIED, formulaWriter, lawsAndParameterWriter, computationOpts, withForcedNode, !computeCurrentRisk);
            }
         }
      }
      if (withLopaDetl) {
         formulaWriter.append("\n/* Lopas detailed specification */\n");
         Iterator i = _mng.iterator(DLogLopaDetailed.DATA_TYPE);
         while (i.hasNext()) {
            DLogLopaDetailed log = (DLogLopaDetailed) i.next();
            // A detailed LOPA is skipped as a whole when any logical of its scenario lacks flag 4,
            // because its equations would refer to variables that were never printed.
            if (isLopaToIgnore(log))
               continue;
            if (log.matchFlag(4L)) {
               printEquationLopa(log, VARNAME_LOPA_DETAILED, formulaWriter, lawsAndParameterWriter, computationOpts, false, !computeCurrentRisk);
            }
         }
      }
      // RRF equations use phase-1 scenario names, so they are written only when current risk is
      // computed.
      if (_mng.size(DLogLopaSimplBarStudy.DATA_TYPE) > 0 && computeCurrentRisk) {
         formulaWriter.append("\n/***************** RRF phase1 specification *****************/\n");
         Iterator i = _mng.iterator(DLogLopaSimplBarStudy.DATA_TYPE);
         // Collects the flagged bar-study LOPAs by RRF name. Each group then becomes one OR
         // equation; for example, two LOPAs with the same Name and the same ER state give one RRF_
         // equation with two terms.
         Map<String, List<ILopa>> groups = new HashMap<String, List<ILopa>>();
         while (i.hasNext()) {
            DLogLopaSimplBarStudy log = (DLogLopaSimplBarStudy) i.next();
            if (log.matchFlag(4L)) {
               String eid = getVariableNameRRF(log);
               List<ILopa> lopas = groups.get(eid);
               if (lopas == null) {
                  lopas = new ArrayList<ILopa>();
                  groups.put(eid, lopas);
               }
               lopas.add(log);
            }
         }
         // HashMap iteration order is unspecified, so the order of the RRF equations can change
         // from one run to the next.
         for (Map.Entry<String, List<ILopa>> entry : groups.entrySet()) {
            printEquationRRF(entry.getKey(), entry.getValue(), formulaWriter, lawsAndParameterWriter, computationOpts);
         }
      }
      formulaWriter.append("\n/**************** Barrier sollicitation *********************/\n");
      Iterator i = getMngOfDoc().iterator(ELogBarrierLaw.DATA_TYPE);
      // Phase-1 solicitation equations come first and only when current risk is computed; the
      // phase-2 loop below runs in every case.
      if (computeCurrentRisk) {
         while (i.hasNext()) {
            ELogBarrierLaw log = (ELogBarrierLaw) i.next();
            if (log.matchFlag(4L)) {
               printEquationSolBarrier(log, DAGVAR_PHASE1, formulaWriter, lawsAndParameterWriter, computationOpts);
            }
         }
      }
      i = getMngOfDoc().iterator(ELogBarrierLaw.DATA_TYPE);
      while (i.hasNext()) {
         ELogBarrierLaw log = (ELogBarrierLaw) i.next();
         if (log.matchFlag(4L)) {
            printEquationSolBarrier(log, DAGVAR_PHASE2, formulaWriter, lawsAndParameterWriter, computationOpts);
         }
      }
      // Common data is printed last, after all risk-specific formulas.
      BooleanManagerUtils.printCommonData(_mng, formulaWriter, lawsAndParameterWriter, computationOpts, evaluateExpression);

   }

   private boolean isLopaToIgnore(DLogLopaDetailed lopa) {
      // Returns true as soon as one scenario member lacks flag 4; an empty scenario is never
      // ignored.
      for (Logical log : lopa.getScenario()) {
         if (!log.matchFlag(4L))
            return true;
      }
      return false;
   }

   private void flagDagForSilAssignment(long flag) {
      // Walks every logical of the document manager and adds the flag in binary to those that
      // carry flag 4.
      Iterator<? extends Logical> it = getMngOfDoc().iterator();
      while (it.hasNext()) {
         Logical log = it.next();
         if (log.matchFlag(4L))
            log.incFlagBin(flag);
      }
   }

   private void resetFlagSilAssignment() {
      // Clears flag 8 on every logical of the document manager, whether or not it was set.
      Iterator<? extends Logical> it = getMngOfDoc().iterator();
      while (it.hasNext()) {
         Logical log = it.next();
         log.resetFlagBin(8L);
      }
   }

   private void printDag(Appendable formulaWriter, Appendable lawsAndParameterWriter, EvaluateHelper evaluator, boolean evaluate, EngineManager engine, OptionsToolsInterface computationOpts, long flagToMatch) throws IOException {
      // The phase-1 pass prints consequences and barrier laws from the document manager, where
      // flagDagForSilAssignment set flag 8. The other pass uses _mng.
      if (flagToMatch == 8L) {
         ETreeComputeHelper.printConsequence(getMngOfDoc(), formulaWriter, lawsAndParameterWriter, flagToMatch);
         ETreeComputeHelper.printBarrierLaws(getMngOfDoc(), formulaWriter, lawsAndParameterWriter, evaluator, evaluate, engine, computationOpts, flagToMatch);
      }
      else {
         ETreeComputeHelper.printConsequence(_mng, formulaWriter, lawsAndParameterWriter, flagToMatch);
         ETreeComputeHelper.printBarrierLaws(_mng, formulaWriter, lawsAndParameterWriter, evaluator, evaluate, engine, computationOpts, flagToMatch);
      }

      if (_mng.size(DLogState.DATA_TYPE) > 0) {
         formulaWriter.append("\n/* States specifications */\n");
         Iterator i = _mng.iterator(DLogState.DATA_TYPE);
         while (i.hasNext()) {
            DLogState log = (DLogState) i.next();
            // States, state nodes, barriers and links are printed only when they carry the flag of
            // the current pass, so the same logical can appear once in each pass under different
            // names.
            if (log.matchFlag(flagToMatch))
               log.printEquation(formulaWriter, lawsAndParameterWriter, evaluator, evaluate, engine, computationOpts);
         }
         i = _mng.iterator(DLogStateNode.DATA_TYPE);
         // Once a FORCED node of a state has been printed, later nodes of that state are printed
         // with false. Example: nodes N1 (FORCED) and N2 of state S give true for N1 and false for
         // N2; if N1 is not FORCED, N2 still gets true.
         Set<DLogState> statesTreated = new HashSet<DLogState>();
         while (i.hasNext()) {
            DLogStateNode log = (DLogStateNode) i.next();
            if (log.matchFlag(flagToMatch)) {
               log.printEquation(formulaWriter, lawsAndParameterWriter, evaluator, evaluate, engine, computationOpts, !statesTreated.contains(log.getState()));
               if (log.getProperty("BehaviorState") == StateBehavior.FORCED)
                  statesTreated.add(log.getState());
            }
         }
      }
      if (_mng.size(DLogBarrierNode.DATA_TYPE) > 0) {
         // Barrier nodes print only their formula and receive no laws writer.
         formulaWriter.append("\n/* Barriers specifications */\n");
         Iterator i = _mng.iterator(DLogBarrierNode.DATA_TYPE);
         while (i.hasNext()) {
            DLogBarrierNode log = (DLogBarrierNode) i.next();
            if (log.matchFlag(flagToMatch))
               log.printEquation(formulaWriter);
         }
      }
      if (_mng.size(DLogLink.DATA_TYPE) > 0) {
         formulaWriter.append("\n/* Links specifications */\n");
         Iterator i = _mng.iterator(DLogLink.DATA_TYPE);
         while (i.hasNext()) {
            DLogLink log = (DLogLink) i.next();
            if (log.matchFlag(flagToMatch))
               log.printEquation(formulaWriter, lawsAndParameterWriter, evaluator, evaluate, engine, computationOpts);
         }
      }
   }

   private void printEquationBARSListe(Appendable formulaWriter, List<IBarrier> barriers, OptionsToolsInterface computationOpts) throws IOException {
      // One barrier is written bare and several are joined with " & " inside parentheses: [B1]
      // gives B1, and [B1, B2] gives (B1 & B2).
      if (!barriers.isEmpty()) {  // avoid writting ()
         if (barriers.size() > 1) formulaWriter.append("(");
         Iterator<IBarrier> it = barriers.iterator();
         while (it.hasNext()) {
            IBarrier b = it.next();
            b.printEquation(formulaWriter, computationOpts);
            if (it.hasNext()) formulaWriter.append(" & ");
         }
         if (barriers.size() > 1) formulaWriter.append(")");
      }
   }

   private void printEquationBARS(Appendable formulaWriter, String pref, ILopa lopa, String suff, List<IBarrier> barriers, OptionsToolsInterface computationOpts) throws IOException {
      // The named equation is written only for a non-empty list, so an empty barrier kind never
      // gets a definition.
      if (!barriers.isEmpty()) {  // avoid writting ()
         formulaWriter.append(getVariableName(pref, lopa, suff));
         formulaWriter.append(" := ");
         printEquationBARSListe(formulaWriter, barriers, computationOpts);
         formulaWriter.append(";\n");
      }
   }

   private void printEquationBARS(ILopa lopa, String prefixe, Appendable formulaWriter, Appendable lawsAndParamsWriter, OptionsToolsInterface computationOpts, boolean withForcedNode) throws IOException {
      List<IBarrier> existing = lopa.getBarriers(ELogBarrierLaw.BarrierType.EXISTING);
      List<IBarrier> toStudy = lopa.getBarriers(ELogBarrierLaw.BarrierType.TOSTUDY);
      // A LOPA without barriers gets no BARS equation at all; printEquationLopa only refers to
      // _BARS when getBarriers(null) is not empty.
      if (existing.isEmpty() && toStudy.isEmpty()) {
         return;
      }
      // Separate existing and to-study variables are written only when the LOPA asks for them;
      // otherwise their barriers are written inline below.
      if (lopa.withDagBarsExisting()) {
         printEquationBARS(formulaWriter, prefixe, lopa, VARNAME_BARS_EXISTING, existing, computationOpts);
      }
      if (lopa.withDagBarsToStudy()) {
         printEquationBARS(formulaWriter, prefixe, lopa, VARNAME_BARS_TOSTUDY, toStudy, computationOpts);
      }

      // Example: existing [B1], to-study [B2, B3], a separate existing variable and no separate
      // to-study variable give L_BARS := (L_BARS_EXISTING & (B2 & B3)), with every name quoted.
      formulaWriter.append(getVariableName(prefixe, lopa, VARNAME_BARS));
      formulaWriter.append(" := (");
      if (!existing.isEmpty()) {
         if (lopa.withDagBarsExisting())
            formulaWriter.append(getVariableName(prefixe, lopa, VARNAME_BARS_EXISTING));
         else
            printEquationBARSListe(formulaWriter, existing, computationOpts);
      }
      if (!toStudy.isEmpty()) {
         if (!existing.isEmpty())
            formulaWriter.append(" & ");
         if (lopa.withDagBarsToStudy())
            formulaWriter.append(getVariableName(prefixe, lopa, VARNAME_BARS_TOSTUDY));
         else
            printEquationBARSListe(formulaWriter, toStudy, computationOpts);
      }
      formulaWriter.append(");\n");
   }

   private void printEquationLopa(ILopa lopa, String prefix, Appendable formulaWriter, Appendable lawsAndParamsWriter, OptionsToolsInterface computationOpts, boolean withForcedNode, boolean phase2Only) throws IOException {
      printEquationBARS(lopa, prefix, formulaWriter, lawsAndParamsWriter, computationOpts, withForcedNode);
      // getBarriers(null) is used only to decide whether the phase-2 scenario refers to _BARS.
      List<IBarrier> all = lopa.getBarriers(null);
      List<IBarrier> existing = lopa.getBarriers(ELogBarrierLaw.BarrierType.EXISTING);

      // The phase-1 scenario is written only when the LOPA asks for it and phase 1 is being
      // computed.
      if (lopa.withDagScenarioP1() && !phase2Only) {
         formulaWriter.append(getVariableName(prefix, lopa, VARNAME_SCENARIO+DAGVAR_PHASE1));
         formulaWriter.append(" := (");
         formulaWriter.append(getVariableName(DAGVAR_PHASE1, lopa.getCIState()));
         if (!existing.isEmpty()) {
            formulaWriter.append(" & ");
            formulaWriter.append(getVariableName(prefix, lopa, VARNAME_BARS_EXISTING));
         }
         formulaWriter.append(");\n");
      }
      formulaWriter.append(getVariableName(prefix, lopa, VARNAME_SCENARIO));
      formulaWriter.append(" := (");
      formulaWriter.append(getVariableName(DAGVAR_PHASE2, lopa.getCIState()));
      if (!all.isEmpty()) {
         formulaWriter.append(" & ");
         formulaWriter.append(getVariableName(prefix, lopa, VARNAME_BARS));
      }
      formulaWriter.append(");\n");
   }

   private void printEquationRRF(String eid, List<ILopa> lopas, Appendable formulaWriter, Appendable lawsAndParamsWriter, OptionsToolsInterface computationOpts) throws IOException {
      // Writes eid := (S1 | S2 | …), where each Sn is a LOPA's simplified phase-1 scenario name;
      // this is why bar-study RRF output requires phase 1.
      formulaWriter.append(eid);
      formulaWriter.append(" := (");
      Iterator<ILopa> it = lopas.iterator();
      while (it.hasNext()) {
         ILopa lopa = it.next();
         formulaWriter.append(getVariableName(VARNAME_LOPA_SIMPLIFIED, lopa, VARNAME_SCENARIO+DAGVAR_PHASE1));
         if (it.hasNext())
            formulaWriter.append(" | ");
      }
      formulaWriter.append(");\n");
   }

   private void printEquationSolBarrier(ELogBarrierLaw log, String phase, Appendable formulaWriter, Appendable lawsAndParamsWriter, OptionsToolsInterface computationOpts) throws IOException {
      // Only barrier nodes that use this law through BarrierIntern count as solicitations; a law
      // with no such user writes nothing.
      Collection<DLogBarrierNode> users = log.getParentUsers(DLogBarrierNode.class, "BarrierIntern");
      if (users.isEmpty())
         return;
      StringBuilder sb = new StringBuilder();
      sb.append(getVariableName(VARNAME_SOL, phase, log.getExport()));
      sb.append(" := ");
      // The parentheses depend on how many users there are, not on how many are printed: two users
      // of which only one carries flag 4 give SOL_… := (X);
      if (users.size() > 1)
         sb.append("(");
      boolean appended = false;
      Iterator<DLogBarrierNode> it = users.iterator();
      while (it.hasNext()) {
         DLogBarrierNode parent = it.next();
         // A user without flag 4 is skipped, so the equation only names variables that this pass
         // has printed.
         if (!parent.matchFlag(4L))
            continue;
         if (appended)
            sb.append(" | ");
         sb.append(getVariableName(phase, parent.getExport()));
         appended = true;
      }
      if (users.size() > 1)
         sb.append(")");
      sb.append(";\n");
      // If no user carried flag 4, the built text is dropped, so no SOL equation with an empty
      // right-hand side is written.
      if (appended) {
         formulaWriter.append(sb.toString());
      }
   }

   @Override
   protected void resetComputeOptions(OptionsToolsInterface options) {
      super.resetComputeOptions(options);

      // Turns the option back off, so phase 1 is included again until prepareGenerationRisk finds
      // no barrier to study.
      options.setProperty("Bool", "ComputeOnlyRevisedRisk", false);
   }

   @Override
   public void configureAutoComputationOptionsSpecModule(Document doc, OptionsToolsInterface opts, DagVariable... vars) {
      super.configureAutoComputationOptionsSpecModule(doc, opts, vars);

      // Auto-computation runs the same risk preparation on the risk sub-manager, so
      // ComputeOnlyRevisedRisk is settled before the target lists below are built.
      prepareGenerationRisk(doc.getLogicalManager().getSubManager(DLogDefineFactory.MNG_TYPE), opts);
   }

   @Override
   public Set<String> getAutomaticTargetsForComputeQ(OptionsToolsInterface options, DagVariable... vars) {
      // The Q target list holds R-path names and the BARS names of simplified and detailed LOPAs;
      // the LinkedHashSet keeps insertion order and drops duplicate names.
      boolean withP1 = !options.isProperty("Bool", "ComputeOnlyRevisedRisk");

      Set<String> set = new LinkedHashSet<>();
      set.addAll(getRPath(withP1));
      set.addAll(getLopaSimplBars());
      set.addAll(getLopaDetailledBars());
      return set;
   }

   @Override
   public Set<String> getAutomaticTargetsForComputeW(OptionsToolsInterface options, DagVariable... vars) {
      // The W list adds scenarios, solicitations, states and RRF names to the Q sets; with phase 1
      // off, every _P1 name and the RRF names are left out.
      boolean withP1 = !options.isProperty("Bool", "ComputeOnlyRevisedRisk");
      Set<String> set = new LinkedHashSet<>();
      set.addAll(getRPath(withP1));
      set.addAll(getLopaSimplBars());
      set.addAll(getLopaSimplScenarios(withP1));
      set.addAll(getLopaDetailledScenarios());
      set.addAll(getBarsSoll(withP1));
      set.addAll(getStates(withP1));
      set.addAll(getBarsStudy(withP1));
      return set;
   }

   private Set<String> getRPath(boolean withP1) {
      Document doc = getDoc();
      // Outside Omega 25 mode the result is an empty, immutable set.
      if (!UseModeRiskOmega25.isCurrent(doc)) {
         // R-paths are only collected in the Omega 25 risk use mode
         return Set.of();
      }
      Set<String> set = new LinkedHashSet<>();
      // Each link gives its _P1 name (when phase 1 is on) and its phase-2 name, which are the
      // names registered in createConnectionMap.
      getLogicalManager().stream(DLogLink.class, DLogLink.DATA_TYPE).forEach(log -> {
         if (withP1)
            set.add(getVariableName(DAGVAR_PHASE1, log.getExport()));

         set.add(getVariableName(DAGVAR_PHASE2, log.getExport()));
      });
      return set;
   }

   private Set<String> getStates(boolean withP1) {
      DataManager mng = getLogicalManager();
      Set<String> set = new LinkedHashSet<>();
      // The consequence of each simplified LOPA's ER state comes first, then every DLogState; a
      // name that is already present is not added again.
      mng.stream(DLogLopaSimplER.class, DLogLopaSimplER.DATA_TYPE).forEach(log -> {
         LogConsequence csq = log.getERState().getConsequence();
         if (withP1) {
            set.add(getVariableName(DAGVAR_PHASE1, csq.getExport()));
         }
         set.add(getVariableName(DAGVAR_PHASE2, csq.getExport()));
      });
      mng.stream(DLogState.class, DLogState.DATA_TYPE).forEach(log -> {
         if (withP1) {
            set.add(getVariableName(DAGVAR_PHASE1, log.getExport()));
         }
         set.add(getVariableName(DAGVAR_PHASE2, log.getExport()));
      });
      return set;
   }

   private Set<String> getLopaSimplBars() {
      DataManager mng = getLogicalManager();

      Set<String> set = new LinkedHashSet<>();
      // All three BARS names are listed for every simplified LOPA, even those for which
      // printEquationBARS writes no equation.
      mng.stream(DLogLopaSimplER.class, DLogLopaSimplER.DATA_TYPE).forEach(log -> {
         set.add(getVariableName(VARNAME_LOPA_SIMPLIFIED, log, VARNAME_BARS));
         set.add(getVariableName(VARNAME_LOPA_SIMPLIFIED, log, VARNAME_BARS_EXISTING));
         set.add(getVariableName(VARNAME_LOPA_SIMPLIFIED, log, VARNAME_BARS_TOSTUDY));
      });
      return set;
   }

   private Set<String> getLopaSimplScenarios(boolean withP1) {
      DataManager mng = getLogicalManager();

      Set<String> set = new LinkedHashSet<>();
      // Phase-1 scenario names are listed only when phase 1 is computed, which matches the
      // condition in printEquationLopa.
      mng.stream(DLogLopaSimplER.class, DLogLopaSimplER.DATA_TYPE).forEach(log -> {
         if (withP1) {
            set.add(getVariableName(VARNAME_LOPA_SIMPLIFIED, log, VARNAME_SCENARIO+DAGVAR_PHASE1));
         }
         set.add(getVariableName(VARNAME_LOPA_SIMPLIFIED, log, VARNAME_SCENARIO));
      });
      return set;
   }

   private Set<String> getLopaDetailledBars() {
      DataManager mng = getLogicalManager();

      Set<String> set = new LinkedHashSet<>();
      // Detailed LOPAs contribute only their combined BARS name, not the separate existing or
      // to-study names.
      mng.stream(DLogLopaDetailed.class, DLogLopaDetailed.DATA_TYPE).forEach(log -> {
         set.add(getVariableName(VARNAME_LOPA_DETAILED, log, VARNAME_BARS));
      });
      return set;
   }

   private Set<String> getLopaDetailledScenarios() {
      DataManager mng = getLogicalManager();

      Set<String> set = new LinkedHashSet<>();
      // Only phase-2 scenario names are listed for detailed LOPAs.
      mng.stream(DLogLopaDetailed.class, DLogLopaDetailed.DATA_TYPE).forEach(log -> {
         set.add(getVariableName(VARNAME_LOPA_DETAILED, log, VARNAME_SCENARIO));
      });
      return set;
   }
   
   private Set<String> getBarsSoll(boolean withP1) {
      DataManager mng = getLogicalManager();
      Set<String> set = new LinkedHashSet<>();
      mng.stream(ELogBarrierLaw.class, ELogBarrierLaw.DATA_TYPE)
         .filter(log -> {
            Collection<DLogBarrierNode> users = log.getParentUsers(DLogBarrierNode.class, "BarrierIntern");
            return !users.isEmpty();
         })
         .forEach(log -> {
            if (withP1) {
               set.add(getVariableName(VARNAME_SOL, DAGVAR_PHASE1, log.getExport()));
            }
            set.add(getVariableName(VARNAME_SOL, DAGVAR_PHASE2, log.getExport()));
         });
      return set;
   }

   private Set<String> getBarsStudy(boolean withP1) {
      // RRF equations exist only in the current-risk pass, so without phase 1 there is nothing to
      // list.
      if (!withP1) {
          return Set.of();
      }

      DataManager mng = getLogicalManager();
      Set<String> set = new LinkedHashSet<>();
      // One RRF name per bar-study LOPA; LOPAs that share a group give the same name, and the set
      // keeps it once.
      mng.stream(DLogLopaSimplBarStudy.class, DLogLopaSimplBarStudy.DATA_TYPE).forEach(log -> {
         set.add(getVariableNameRRF(log));
      });
      return set;
   }

}

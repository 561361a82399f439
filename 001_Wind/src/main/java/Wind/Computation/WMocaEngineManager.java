/*
 * Engine manager that connects the Moca engine to this module's classes: new cases are
 * WMocaCaseAnalysis, computations run through WCmdComputeMoca, parameter edits through
 * WCmdChangeMoca12Data and batches through WCmdBatchLaunch. Before a computation it copies cost
 * options from the document into the case params and writes the document files into the case. The
 * compute action is built on the logical manager of the QDoc held in the WDoc compute cache, not
 * on the manager passed in. After the parent parses results, a failure statistic target is created
 * for each place target and stored in the case.
 */
package Wind.Computation;

import Computation.Bank.ResultBankDir;
import Computation.Batch.CmdManualBatchLaunch;
import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.CmdEditCAParams;
import Computation.ComputationException;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Option.OptionsTools;

import Petri12.Computation.QMocaCaseAnalysis;
import Petri12.Computation.QMocaEngineManager;
import Petri12.Computation.QMocaXMLReader;
import Petri12.QDoc;

import Petro.Computation.CATargetFailureStat;

import Util.Action.ActionStoppable;
import Util.Logging.Loggeur;

import Wind.Doc.WDoc;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;

public class WMocaEngineManager extends QMocaEngineManager {

    /**
     * Separator used in the two suffixes, so INST_AVAILABILITY_SUFF is "_INST_AVAILABILITY" and
     * PROD_AVAILABILITY_SUFF is "_PROD_AVAILABILITY".
     */
    public static final String SEP = "_";
    public final static String INST_AVAILABILITY_SUFF = SEP + "INST_AVAILABILITY";
    public final static String PROD_AVAILABILITY_SUFF = SEP + "PROD_AVAILABILITY";


    @Override
    public CaseAnalysis createEmptyCaseAnalysis(String type) {
        // Whatever type is requested, the case is a WMocaCaseAnalysis; only the type string and
        // the fixed name "default-Moca" are set.
        final WMocaCaseAnalysis ca = new WMocaCaseAnalysis();
        ca.setCAType(type);
        ca.setName("default-Moca");
        return ca;
    }


    @Override
    public CmdCompute getCmdCompute(Document doc, CaseAnalysis ca) {
        return new WCmdComputeMoca(doc, ca);
    }

    @Override
    public CmdEditCAParams getModificationCommand(Document doc, CaseAnalysis ca) {
        return new WCmdChangeMoca12Data(doc, ca);
    }

    @Override
    public void editBatch(Document doc, ResultBankDir batchDir) {
        // editBatch and computeBatch differ only in the showDialog flag, true here; in both, the
        // command runs once and is then added to undo, so an exception from firstdo means it is
        // never registered.
        final CmdManualBatchLaunch cmd = new WCmdBatchLaunch(doc, batchDir, true);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }

    @Override
    public void computeBatch(Document doc, ResultBankDir batchDir) {
        final CmdManualBatchLaunch cmd = new WCmdBatchLaunch(doc, batchDir, false);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }

    @Override
    public void prepareComputation(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages err) throws ComputationException {
        // The parent's preparation runs before the option sync; the method then casts helper to
        // WindComputeHelper and ca to DefaultCaseAnalysis, so other types throw ClassCastException
        // after the parent work is done.
        super.prepareComputation(ca, helper, err);
        final WindComputeHelper wHelper = (WindComputeHelper) helper;
        final Document doc = wHelper.getDoc();

        // write the moca/moca12 options
        // moca options
        final OptionsTools docOpts = doc.getDocOptions();
        CAParams caOpts = ca.getParams();
        boolean withCost = docOpts.isProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COSTS_ENABLE);
        // Cost settings are copied from the document into the case params only when costs are
        // enabled. Otherwise the params keep their earlier cost values, but costs are switched off.
        if (withCost) {
            // Each rate is read as a float from the document's Moca section, while the currency is
            // read from the document's Options section.
            caOpts.setProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COSTS_ENABLE, withCost);
            caOpts.setProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COSTS_DETAIL_ENABLE,
                    docOpts.isProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COSTS_DETAIL_ENABLE));
            caOpts.setProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COST_CURRENCY,
                    docOpts.getProperty("Options", "Currency"));
            caOpts.setProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COST_RATE_ACTUAL,
                    docOpts.getFloatProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COST_RATE_ACTUAL));
            caOpts.setProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COST_RATE_INFLAT,
                    docOpts.getFloatProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COST_RATE_INFLAT));
            caOpts.setProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COST_RATE_REPAYMENT,
                    docOpts.getFloatProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COST_RATE_REPAYMENT));
            caOpts.setProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COST_RATE_TAXE,
                    docOpts.getFloatProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COST_RATE_TAXE));
        } else if (caOpts.isProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COSTS_ENABLE)) {
            // Writing false only when the case has costs enabled leaves a case without that flag
            // unchanged.
            caOpts.setProperty(WMocaOptions.OPTION_COMPUTE, WMocaOptions.OPTION_COSTS_ENABLE, false);
        }
        // now, write document files in CaseAnalysis
        ((DefaultCaseAnalysis) ca).writeDocFiles(wHelper.getDoc());
    }

    @Override
    protected ActionStoppable createActionCompute(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper) throws IOException {
        // The document owned by mng must be a WDoc; its compute cache supplies the QDoc whose
        // logical manager is passed to the parent in place of mng.
        final WComputeCache cache = ((WDoc) mng.getDoc()).getCacheCompute();
        final QDoc qDoc = cache.getCache();
        // With no cached QDoc, the condition is logged at SEVERE level and null is returned
        // instead of an action.
        if (qDoc == null) {
            Loggeur.log(Level.SEVERE, "The cache is empty, returning a null action compute.");
            return null;
        }
        return super.createActionCompute(qDoc.getLogicalManager(), ca, helper);
    }

    @Override
    protected QMocaXMLReader createXMLReader(CaseAnalysis ca, EngineComputeHelper helper) {
        // Builds a plain QMocaXMLReader; ca must be a QMocaCaseAnalysis.
        return new QMocaXMLReader((QMocaCaseAnalysis) ca, helper);
    }

    /**
     * Creates one failure statistic target for each target from getAllTargets(3). Each entry is
     * keyed by the raw other-info string, while the target itself is built from its unquoted form,
     * so the keys differ from the unquoted names used by getMapSojournTime.
     */
    private void createTargetFailures(WMocaCaseAnalysis ca) {
        final Collection<CATarget> tgtPlaces = ca.getAllTargets(3);
        for (final CATarget tgt : tgtPlaces) {
            assert (tgt instanceof CATargetNotConnected);
            final String nameInMoca = ((CATargetNotConnected) tgt).getOtherInfo();
            // Targets without other info are skipped, and a null from createTarget also leaves no
            // entry.
            if (nameInMoca == null) continue;
            final String nameInGRIF = DataManager.unQuote(nameInMoca);
            final CATargetFailureStat tgtFailureStat = CATargetFailureStat.createTarget(ca, nameInGRIF);
            if (tgtFailureStat != null)
                ca.addTargetFailure(nameInMoca, tgtFailureStat);
        }
    }

    @Override
    public void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException {
        // Runs after the parent's parse, so createTargetFailures reads the targets that are
        // present once parsing is done; ca must be a WMocaCaseAnalysis.
        super.parseResult(ca, helper);
        final WMocaCaseAnalysis oca = (WMocaCaseAnalysis) ca;
        createTargetFailures(oca);
    }

}

/*
 * Specializes the Boolean computation helper for a model of SIFs, their sensor, solver and
 * actuator parts, channels, components and systems. It writes the DAG text a computation engine
 * reads, flags the DAG nodes that a computation target needs, and maps engine variable names back
 * to model objects for "arnica" and "moca" case analyses. It also presets automatic computation
 * options and builds lists of target names. A "Bool"/"SpuriousComp" option adds spurious-trip
 * variables to the DAG, the connection map and the target lists; it is read from the document
 * options in some methods and from the passed options in others.
 */
package SIL.Doc;

import Bool.AraliaOptions;
import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.ComputationTarget;
import Bool.Doc.BoolLogSysComponent;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Indexing.ManagerIndexor;
import Bool.Law.AlbiziaEvaluateHelper;
import Bool.Law.ArlLawManager;
import Bool.WithBooleanReference;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Computation.SCATargetBDDVariable;
import SIL.Computation.SCATargetBDDVariableForMoca;
import SIL.Computation.SCATargetSpurious;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtLong;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class SComputeHelper extends BoolComputeHelper
{
    /**
     * Mode codes passed to printDagRec; each one selects which print method is called on every
     * flagged node of a SIF tree.
     */
    private static final int DAG_FAILURE_MODE = 0; 
	private static final int DAG_COMPONENT_MODE = 1;
	private static final int DAG_SPURIOUS_MODE = 2;
    
    public SComputeHelper(SManager mng)
    {
        super(mng);
    }

    /**
     * Reads the spurious option from the manager's document, not from any options passed by a
     * caller, so printDag and createConnectionMap follow the document setting.
     */
    private boolean withSpurious()
    {
        Document doc = _mng.getDoc();
        return doc.getDocOptions().isProperty("Bool","SpuriousComp");
        
    }

    /**
     * Writes sections in a fixed order: systems, spurious trips if enabled, then either components
     * or SIFs depending on the variable mode, then CCFs, failure modes and parameters in mode 0,
     * and finally attributes. Laws and parameters go to the second writer. Only objects whose
     * flags match 4L are printed.
     */
    @Override
    public void printDag(EngineManager engine, OptionsToolsInterface optTools, Appendable formulaWriter, Appendable lawsAndParameterWriter, boolean evaluateExpression)
        throws IOException
    {
        AlbiziaEvaluateHelper evaluator = ArlLawManager.getEvaluator(_mng);
        Iterator<? extends Logical> i = _mng.iterator(SLogSys.DATA_TYPE);
        if (i.hasNext())
        {
            formulaWriter.append("\n/* Systems specification */\n");
            while (i.hasNext())
            {
                SLogSys sys = (SLogSys) i.next();
                if (sys.matchFlag(4L))
                {
                    sys.printDAG(formulaWriter, lawsAndParameterWriter);
                }
            }
        }
        // When enabled, system spurious DAGs are written first, then every SIF tree is walked in
        // spurious mode; printDagRec checks the flag of each node itself.
        boolean withSpurious = withSpurious();
        
        if (withSpurious)
        {
            formulaWriter.append("\n/* Spurious Trip */\n");
            
            Iterator<? extends Logical> systemes = _mng.iterator(SLogSys.DATA_TYPE);
            while (systemes.hasNext())
            {
                SLogSys sys = (SLogSys) systemes.next();
                if (sys.matchFlag(4L))
                {
                    sys.printSpuriousDag(formulaWriter,evaluator);
                }
            }
            
            Iterator<? extends Logical> sifs = _mng.iterator(SSIF.DATA_TYPE);
            while (sifs.hasNext())
            {
                SSIF sif = (SSIF) sifs.next();
                printDagRec(sif, formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression, engine, optTools, DAG_SPURIOUS_MODE);
            }
            
        }
        
        // Variable modes 1 and 2 print the component form of each SIF tree. Any other mode prints
        // the failure form and also opens the laws section in the second writer.
        if ((BoolLogSysComponent.getVariableMode(optTools) == 1L) ||
            (BoolLogSysComponent.getVariableMode(optTools) == 2L))
        {
            formulaWriter.append("\n/* Components specification */\n");
            i = _mng.iterator(SSIF.DATA_TYPE);
            while (i.hasNext())
            {
                SSIF sif = (SSIF) i.next();
                printDagRec(sif, formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression, engine, optTools, DAG_COMPONENT_MODE);
            }
        }
        else
        {
            formulaWriter.append("\n/* SIFs specification */\n");
            lawsAndParameterWriter.append("\n/* Laws definitions */\n");
            i = _mng.iterator(SSIF.DATA_TYPE);
            while (i.hasNext())
            {
                SSIF sif = (SSIF) i.next();
                // The name header is written only for a flagged SIF, but printDagRec is still
                // called for every SIF because it visits sons whether or not the SIF itself is
                // flagged.
                if (sif.matchFlag(4L))
                {
                    formulaWriter.append("/* ");
                    formulaWriter.append(sif.getUserUnderstandableName());
                    formulaWriter.append(" */");
                    formulaWriter.append('\n');
                }
                printDagRec(sif, formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression, engine, optTools, DAG_FAILURE_MODE);
            }
        }
        // CCFs, failure modes (iterated under data type 53) and parameters are printed only in
        // variable mode 0.
        if (BoolLogSysComponent.getVariableMode(optTools) == 0L)
        {
            formulaWriter.append("\n/* CCFs specification */\n");
            BooleanManagerUtils.printDagCCFs(_mng, formulaWriter, lawsAndParameterWriter, evaluateExpression, engine, optTools);
            i = _mng.iterator(53);
            while (i.hasNext())
            {
                SLogFailureMode fm = (SLogFailureMode) i.next();
                if (fm.matchFlag(4L))
                {
                    fm.printDag(formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression, engine, optTools);
                }
            }

            BooleanManagerUtils.printDagParameters(_mng, formulaWriter, lawsAndParameterWriter, evaluateExpression);
            // For the "moca" engine a parameter named Infinity is set to 1E300 after the other
            // parameters.
            if (engine.getID().equals("moca"))
            {
                lawsAndParameterWriter.append("set parameter Infinity 1E300;\n");
            }
        }

        lawsAndParameterWriter.append("\n/* Attributs specification */\n");
        // In mode 0 each flagged SIF, part and system is marked with isroot_GRIF; SIFs also get
        // ObservedTimeSpent_GRIF.
        if (BoolLogSysComponent.getVariableMode(optTools) == 0L)
        {
            i = _mng.iterator(SSIF.DATA_TYPE, SPart.DATA_TYPE, SLogSys.DATA_TYPE);
            while (i.hasNext())
            {
                DagVariable var = (DagVariable) i.next();
                if (((Logical) var).matchFlag(4L))
                {
                    if (var instanceof SSIF)
                    {
                        BooleanManagerUtils.printAttribut(lawsAndParameterWriter, var.getVariableName(), "ObservedTimeSpent_GRIF", "true");
                    }

                    BooleanManagerUtils.printAttribut(lawsAndParameterWriter, var.getVariableName(), "isroot_GRIF", "true");
                }

            }

        }

        // Runs in every variable mode. A part gets ObservedCuts_GRIF when its parent SIF matches
        // flag 4L; the part's own flag is not checked. The parent is cast to SSIF, so each part is
        // expected to sit directly under a SIF.
        i = _mng.iterator(SPart.DATA_TYPE);
        while (i.hasNext())
        {
            DagVariable var = (DagVariable) i.next();
            SSIF sif = (SSIF) ((SLogWithSons) var).getParent();
            if (!sif.matchFlag(4L))
            {
                continue;
            }
            BooleanManagerUtils.printAttribut(lawsAndParameterWriter, var.getVariableName(), "ObservedCuts_GRIF", "true");
        }

        BooleanManagerUtils.printSelectedAttributs(_mng, lawsAndParameterWriter, optTools);
    }
    
    /**
     * Depth-first walk of a SIF tree. A flagged node with a reference prints only its delegation
     * (failure and component modes) or nothing (spurious mode), and its sons are not visited. A
     * flagged node without a reference prints by mode. An unflagged node prints nothing, but its
     * sons are still visited.
     */
    private void printDagRec(LogSILBDDVariable log, Appendable wrForm, Appendable wrLaw, EvaluateHelper evaluator, boolean evaluate, EngineManager engine, OptionsToolsInterface opts, int mode)
        throws IOException
    {
        if (log.matchFlag(4L))
        {
            if (log.getReference() != null)
            {
                switch(mode)
                {
                    case DAG_FAILURE_MODE:
                    case DAG_COMPONENT_MODE:
                        log.printRefDelegationDAG(wrForm);
                    break;
                    case DAG_SPURIOUS_MODE:
                    break;                	
                }                
                // Returning here keeps the sons of a referenced node out of the output in every
                // mode.
                return;
            }
            switch(mode)
            {
                case DAG_FAILURE_MODE:
                    log.printDAG(wrForm, wrLaw, evaluator, evaluate, engine, opts);
                break;
                case DAG_COMPONENT_MODE:
                    log.printDAGModeComponent(wrForm);
                break;
                case DAG_SPURIOUS_MODE:
                    log.printSpuriousDag(wrForm, evaluator);
                break;                	
            }
        }
        if (log instanceof SLogWithSons)
        {
            SLogWithSons logWithSon = (SLogWithSons) log;
            // getSons(false) supplies the children; each is walked with the same writers and mode.
            for (LogSILBDDVariable child : logWithSon.getSons(false))
            {
                printDagRec(child,wrForm,wrLaw,evaluator,evaluate,engine,opts,mode);
            }
            
        }
    }



    /**
     * Chooses which objects seed the flagging. Auto and selected targets use their named
     * collections, restricted to data types 501 and 505. The observed targets flag type-505
     * objects whose Boolean property named by the target is set. All and root targets flag every
     * SIF and system, with no filter. Any other target flags nothing.
     */
    @Override
	public void flagDAGChildren(long flag, boolean incr, ComputationTarget target, OptionsToolsInterface opts)
    {
        switch (target)
        {
            case TARGET_AUTO:
                flagDAGChildrenForCollection(flag, incr, opts, AraliaOptions.getTargetsAutoPr(opts), 501, 505);
                break;
            case TARGET_SELECTED:
                flagDAGChildrenForCollection(flag, incr, opts, AraliaOptions.getTargetsSelected(opts), 501, 505);
                break;
            case TARGET_OBSERVED_TIME_SPENT:
            case TARGET_OBSERVED:
            case TARGET_OBSERVED_CUTS:
                flagDagChildren(flag, incr, opts, log-> log.isBoolProperty(target.getPropertyName()),505);
                break;
            case TARGET_ALL:
            case TARGET_ROOT:
            case TARGET_ROOT_2:
                flagDagChildren(flag, incr, opts, null, SSIF.DATA_TYPE,SLogSys.DATA_TYPE);
                break;
                
            default:
                break;
        }
    }


    /**
     * Flags the DAG of each sensor channel of every SIF that meets one of two rules. A channel
     * whose "sord" property is "S" is always flagged. Any other channel is flagged only if its
     * tripLimit exceeds 1, so a channel with tripLimit 1 is skipped and one with tripLimit 2 is
     * flagged. Returns true if any channel was flagged.
     */
    @Override
	public boolean flagNegativPart(long flag, boolean incr, OptionsToolsInterface opts)
    {
        boolean withNeg = false;
        // For SIFs
        Iterator<? extends Logical> sifs = _mng.iterator(SSIF.DATA_TYPE);
        while (sifs.hasNext())
        {
            SSIF sif = (SSIF) sifs.next();
            SPart sensorsPart = sif.getPart(SPart.PartID.SENSORS);
            List<? extends SChanel> chanels = sensorsPart.getSons();

            for(SChanel sChanel : chanels)
            {            	
            	String sOrD = sChanel.getTrueProperty("sord").toString();
            	if (sOrD.equals("S"))
            	{
            		sChanel.flagDAGChildren(flag, incr, opts);
            		if (!withNeg)
            			withNeg = true;
            	}
            	else
            	{
            		Long k = ((CvtLong)sChanel.getTrueProperty("tripLimit")).Long();
            		if (k > 1)
            		{
            			sChanel.flagDAGChildren(flag, incr, opts);
                		if (!withNeg)
                			withNeg = true;            			
            		}
            	}
            }
        }
        return withNeg;
    }
        
    /**
     * Seven targets are offered; TARGET_AUTO is handled by flagDAGChildren but is not in this
     * list. getTargets returns this shared static array itself, so a caller that writes into it
     * changes it for every instance.
     */
    private static final ComputationTarget[] COMPUTATION_TARGETS = { ComputationTarget.TARGET_ALL,
            ComputationTarget.TARGET_ROOT,
            ComputationTarget.TARGET_OBSERVED,
            ComputationTarget.TARGET_OBSERVED_TIME_SPENT,
            ComputationTarget.TARGET_SELECTED,
            ComputationTarget.TARGET_OBSERVED_CUTS,
            ComputationTarget.TARGET_ROOT_2 };

    @Override
	public ComputationTarget[] getTargets()
    {
        return COMPUTATION_TARGETS;
    }

    @Override
	public void computeIndexOrder(OptionsToolsInterface opts)
    {
        // Index ordering is delegated to ManagerIndexor with the manager cast to SManager and the
        // fixed arguments false and 1.0.
        ManagerIndexor.computeSILIndex((SManager) getDataManager(), opts, false, 1.0D);
    }

    
    /**
     * For "arnica", resolves an engine name by searching in a fixed order, and the first match
     * wins. Within each SIF it checks the SIF's name and spurious name, then the sensors, solvers
     * and actuators parts. After all SIFs come components (only with ProductsFailureComponent set)
     * and then systems. A name that matches nothing gives a not-connected target. "moca" names are
     * typed by prefix, and any other engine returns null.
     */
    @Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc)
    {
        if (ca.getEngineID().equals("arnica"))
        {
            Iterator<? extends Logical> i = _mng.iterator(SSIF.DATA_TYPE);
            while (i.hasNext())
            {
                SSIF sif = (SSIF) i.next();
                if (sif.getVariableName().equals(engineID))
                {
                    return new SCATargetBDDVariable(sif);
                }
                if (sif.getSpuriousVarName().equals(engineID))
                {
                    return new SCATargetSpurious(sif);
                }
                SPart sensorsPart = sif.getPart(SPart.PartID.SENSORS);
                if (sensorsPart.getVariableName().equals(engineID)) 
                {
                    return new SCATargetBDDVariable(sensorsPart);
                }
                if (sensorsPart.getSpuriousVarName().equals(engineID)) 
                {
                    return new SCATargetSpurious(sensorsPart);
                }
                SPart solverPart = sif.getPart(SPart.PartID.SOLVERS);
                if (solverPart.getVariableName().equals(engineID)) 
                {
                    return new SCATargetBDDVariable(solverPart);
                }
                if (solverPart.getSpuriousVarName().equals(engineID)) 
                {
                    return new SCATargetSpurious(solverPart);
                }
                SPart actusPart = sif.getPart(SPart.PartID.ACTUATORS);
                if (actusPart.getVariableName().equals(engineID))
                {
                    return new SCATargetBDDVariable(actusPart);
                }
                if (actusPart.getSpuriousVarName().equals(engineID)) 
                {
                    return new SCATargetSpurious(actusPart);
                }
            }
            CAParams optTools = ca.getParams();
            if (optTools.isProperty("Aralia", "ProductsFailureComponent"))
            {
                i = _mng.iterator(SLogComponent.DATA_TYPE);
                while (i.hasNext())
                {
                    SLogComponent comp = (SLogComponent) i.next();
                    if (comp.getVariableName().equals(engineID))
                        return new SCATargetBDDVariable(comp);
                }

            }
            i = _mng.iterator(SLogSys.DATA_TYPE);
            while (i.hasNext())
            {
                SLogSys sys = (SLogSys) i.next();
                if (sys.getVariableName().equals(engineID))
                {
                    // A system's plain name gives a generic logical target, while its spurious
                    // name gives a spurious target.
                    return new CATargetLogical(sys, engineID);
                }
                if (sys.getSpuriousVarName().equals(engineID))
                {
                    return new SCATargetSpurious(sys);
                }
            }
            return new CATargetNotConnected(engineID);
        }
        if (ca.getEngineID().equals("moca"))
        {
            // After unquoting, a name such as UnAvail.S1 gives type UNAVAIL. UnReliab.S1 and any
            // unrecognized name both give UNRELIAB; the unrecognized one is also logged at FINEST.
            String unquoted = DataManager.unQuote(engineID);
            boolean unavail = unquoted.startsWith("UnAvail.");
            boolean unreliab = unquoted.startsWith("UnReliab.");
            if (!unavail && !unreliab)
            {
                Loggeur.log(Loggeur.FINEST, "Name not recognized " + engineID);
            }
            // The lookup uses connection type 100, the type that createConnectionMap registers for
            // every moca name.
            SBDDVariable var = (SBDDVariable) ca.getLogical(Integer.valueOf(100), engineID, onComputedDoc);
            return new SCATargetBDDVariableForMoca(var, engineID, unavail ? SCATargetBDDVariableForMoca.MocaVarType.UNAVAIL : SCATargetBDDVariableForMoca.MocaVarType.UNRELIAB);
        }
        
        return null;
    }

    /**
     * Registers the name-to-object links that case analyses resolve results through. For arnica
     * each SIF, component, group, part, channel and system is registered under its own data type,
     * and spurious names are added when the option is on. For moca every name uses type 100.
     */
    @Override
	public void createConnectionMap(CaseAnalysis ca)
    {
        boolean withSpurious = withSpurious();
        if (ca.getEngineID().equals("arnica"))
        {
            Iterator<? extends Logical> it = _mng.iterator(SSIF.DATA_TYPE);
            while (it.hasNext())
            {
                SSIF logical = (SSIF) it.next();
                ca.addConnection(SSIF.DATA_TYPE, logical.getVariableName(), logical);
                
                if (withSpurious)
                    ca.addConnection(SSIF.DATA_TYPE, logical.getSpuriousVarName(), logical);
                
            }

            it = _mng.iterator(SLogComponent.DATA_TYPE);
            while (it.hasNext())
            {
                SLogComponent logical = (SLogComponent) it.next();
                ca.addConnection(SLogComponent.DATA_TYPE, logical.getVariableName(), logical);
                
                if (withSpurious)
                    ca.addConnection(SLogComponent.DATA_TYPE, logical.getSpuriousVarName(), logical);
                
                // A component with a Boolean reference keeps its own and spurious connections, but
                // its failure modes (type 53) are not registered.
                if (logical.getBooleanReference() != null)
                    continue;
                
                Collection<FailureMode> fms = logical.getTrueFailureModes();
                for (FailureMode fm : fms)                
                {
                    ca.addConnection(53,fm.getVariableName(), logical);                
                }
            }
            it = _mng.iterator(SComponentGroup.DATA_TYPE, SPart.DATA_TYPE, SChanel.DATA_TYPE);
            while (it.hasNext())
            {
                SLogWithSons logical = (SLogWithSons) it.next();
                ca.addConnection(logical.getDataType(), logical.getVariableName(), logical);
                
                if (withSpurious)
                    ca.addConnection(logical.getDataType(), logical.getSpuriousVarName(), logical);
                
            }
            it = _mng.iterator(SLogSys.DATA_TYPE);
            while (it.hasNext())
            {
                SLogSys logical = (SLogSys) it.next();
                ca.addConnection(SLogSys.DATA_TYPE, logical.getVariableName(), logical);
                
                if (withSpurious)
                    ca.addConnection(SLogSys.DATA_TYPE, logical.getSpuriousVarName(), logical);
                
            }
        }
        else if (ca.getEngineID().equals("moca"))
        {
            // Each SIF registers its plain name plus UnReliab. and UnAvail. names for itself and
            // for its three parts. All nine names point to the SIF, not to the part.
            Iterator<? extends Logical> it = _mng.iterator(SSIF.DATA_TYPE);
            while (it.hasNext())
            {
                SSIF logical = (SSIF) it.next();
                ca.addConnection(100, logical.getVariableName(), logical);
                ca.addConnection(100, getMocaVariableName(logical, "UnReliab."), logical);
                ca.addConnection(100, getMocaVariableName(logical, "UnAvail."), logical);
                Logical part = logical.getPart(SPart.PartID.ACTUATORS);
                ca.addConnection(100, getMocaVariableName(part, "UnReliab."), logical);
                ca.addConnection(100, getMocaVariableName(part, "UnAvail."), logical);
                part = logical.getPart(SPart.PartID.SOLVERS);
                ca.addConnection(100, getMocaVariableName(part, "UnReliab."), logical);
                ca.addConnection(100, getMocaVariableName(part, "UnAvail."), logical);
                part = logical.getPart(SPart.PartID.SENSORS);
                ca.addConnection(100, getMocaVariableName(part, "UnReliab."), logical);
                ca.addConnection(100, getMocaVariableName(part, "UnAvail."), logical);
            }
            // Systems get only their plain name under moca, with no prefixed variants.
            it = _mng.iterator(SLogSys.DATA_TYPE);
            while (it.hasNext())
            {
                SLogSys logical = (SLogSys) it.next();
                ca.addConnection(100, logical.getVariableName(), logical);
            }
        }
    }

    /**
     * An empty manager that is not the document's own manager passes at once. Otherwise the base
     * checks run, and for arnica a failed heuristic check forces false. The heuristic runs even
     * when the base result is already false.
     */
    @Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb)
    {
        if (_mng.isEmptyManager() && !_mng.isManagerOfTheDoc())
        {
            return true;
        }
        else
        {
            boolean result = super.verifyModel(ca, sb);
            String engineID = ca.getEngineID();
            if (engineID.equals("arnica"))
            {
                if (!verifyHeuristic(ca, sb))
                {
                    return false;
                }                
            }
            return result;
        }
    }

    /**
     * Presets Aralia options for automatic runs, then turns on Probability for PFD reporting and
     * Probaw for PFH reporting based on vars. Example: a single PFD SIF sets Probability only. No
     * vars, or none implementing WithReportProp, sets both. Enabling spurious trips always adds
     * Probaw. Options are only set here, never cleared.
     */
    @Override
	public void configureAutoComputationOptionsSpecModule(Document doc, OptionsToolsInterface options, DagVariable... vars)
    {
        options.setProperty("Aralia", "Probabilityscales", "PFD");
        options.setProperty("Aralia", "Probawscales", "PFH");
        options.setProperty("Aralia", "Discont", true);
        options.setProperty("Aralia", "ProductsFailureComponent", true);
        options.setProperty("Aralia", "Cutsnumber", true);
        options.setProperty("Aralia", "Cutssynthesys", true);
        options.setProperty("Aralia", "Cutslist", true);
        options.setProperty("Aralia", "CutsTime", String.valueOf(TimeUnit.getHoursInAYear()));
        options.setProperty("Aralia", "ZBDDTruncatedOrder", 4L);
        options.setProperty("Aralia", "CutsetsAlgo", "MCS");
        options.setProperty("Aralia", "Scales", true);
        options.setProperty("Aralia", "Mean", true);
        AraliaOptions.setTarget(options, "TargetsTimeSpent", ComputationTarget.TARGET_OBSERVED_TIME_SPENT);
        AraliaOptions.setTarget(options, "TargetsProduct", ComputationTarget.TARGET_OBSERVED_CUTS);

        // A var counts only if it implements WithReportProp; its isPFD result places it in the PFD
        // group or in the PFH group.
        boolean pfd = Arrays.stream(vars).anyMatch(var -> var instanceof WithReportProp ssif && ssif.isPFD());
        boolean pfh = Arrays.stream(vars).anyMatch(var -> var instanceof WithReportProp ssif && !ssif.isPFD());
        if (!pfd &&  !pfh)
        {
            pfd = true;
            pfh = true;
        }

        if (pfd)
            options.setProperty("Aralia", "Probability", true);
        if (pfh)
            options.setProperty("Aralia", "Probaw", true);

        boolean spuriousActivated = options.isProperty("Bool", "SpuriousComp");
        if (spuriousActivated)
            options.setProperty("Aralia", "Probaw", true);
    }

    /**
     * Q targets are the PFD reporting variables. With spurious trips on, the filter accepts every
     * WithReportProp variable.
     */
    @Override
	public Set<String> getAutomaticTargetsForComputeQ(OptionsToolsInterface options, DagVariable ... vars)
    {
        boolean spuriousActivated = options.isProperty("Bool", "SpuriousComp");
        return getAutomaticTargetsForCompute(spuriousActivated, withReportProp -> spuriousActivated || withReportProp.isPFD(), vars);
    }

    /**
     * W targets are the non-PFD reporting variables. With spurious trips on, the filter accepts
     * every WithReportProp variable.
     */
    @Override
	public Set<String> getAutomaticTargetsForComputeW(OptionsToolsInterface options, DagVariable ... vars)
    {
        boolean spuriousActivated = options.isProperty("Bool", "SpuriousComp");
        return getAutomaticTargetsForCompute(spuriousActivated, withReportProp -> spuriousActivated || !withReportProp.isPFD(), vars);
    }

    /**
     * The LinkedHashSet keeps first-insertion order and drops repeated names. Each accepted
     * variable adds its names, and a SIF also adds its three parts. Example: one PFD SIF with
     * spurious off gives four Q names, for the SIF and then its sensors, solvers and actuators
     * parts.
     */
    private Set<String> getAutomaticTargetsForCompute(boolean spuriousActivated, Predicate<WithReportProp> filter, DagVariable... vars)
    {
        Set<String> varNames = new LinkedHashSet<>();

        // Without explicit variables, all SIFs and systems are targets
        Stream<DagVariable> stream = vars.length == 0 ? getLogicalManager().stream(DagVariable.class, SSIF.DATA_TYPE, SLogSys.DATA_TYPE) : Arrays.stream(vars);
        // Variables that are not WithReportProp are dropped before the filter is tested, so
        // systems or SIFs lacking it add nothing.
        stream.filter(var -> (var instanceof WithReportProp withReportProp) && filter.test(withReportProp)).forEach(withReportProp -> {
            addDagVarNames(varNames, withReportProp, spuriousActivated);
            if (withReportProp instanceof SSIF ssif)
            {
                addDagVarNames(varNames, ssif.getPart(SPart.PartID.SENSORS), spuriousActivated);
                addDagVarNames(varNames, ssif.getPart(SPart.PartID.SOLVERS), spuriousActivated);
                addDagVarNames(varNames, ssif.getPart(SPart.PartID.ACTUATORS), spuriousActivated);
            }
        });
        return varNames;
    }

    /**
     * Always adds the variable's name. When spurious trips are on and the variable supports them,
     * it also adds a spurious name, taken from the variable's Boolean reference if that reference
     * supports spurious trips, otherwise from the variable itself.
     */
    private void addDagVarNames(Set<String> varNames, DagVariable var, boolean spuriousActivated)
    {
        varNames.add(var.getVariableName());
        if (spuriousActivated && var instanceof WithSpuriousTrip withSpuriousVar)
        {
            // A referenced element supplies its own spurious variable name
            if (var instanceof WithBooleanReference)
            {
                // instanceof is false for a null reference, so in that case the variable's own
                // spurious name is kept.
                BooleanReference boolref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference) var);
                if (boolref instanceof WithSpuriousTrip)
                    withSpuriousVar = (WithSpuriousTrip) boolref;
            }

            varNames.add(withSpuriousVar.getSpuriousVarName());
        } 
    }
}

/*
 * Stores and derives the results of one boolean-model case analysis, keyed by compute type and
 * then by target. Engine results come in through addResult, which sends each one to one of three
 * maps by its compute type: simple point series, importance factors keyed by system and then
 * component, or cut sets. A fourth map holds minimum cut orders built from the PRODUCTS cut sets.
 * Availability, reliability or unreliability, allocation margin and costs are then derived from
 * the stored PR, LBDEQ and ALLOC results and the attribute map, so those inputs must be stored
 * first. The class also builds display table models, turns results into slash-separated XML paths
 * and back, and hands DAG and file work to a delegate created on first use.
 */
package Bool.Computation;

import Bool.AraliaOptions;
import Bool.BoolModelOptions;
import Bool.BoxAraliaData;
import Bool.Computation.Cuts.BDDCAPointCut;
import Bool.Computation.Cuts.BDDCAPointCutByte;
import Bool.Computation.Cuts.BDDCAResultCuts;
import Bool.Computation.Ihm.BDDResultBox;
import Bool.Computation.Ihm.BoolCAParamsTableModel;
import Bool.Computation.Ihm.CutsUnionsTableModel;
import Bool.Computation.Ihm.IFTableModel;
import Bool.Computation.Ihm.QuantileTableModel;
import Bool.Doc.BooleanManager;
import Bool.Doc.FailureMode;
import Bool.Doc.WithCost;
import Bool.Law.ArlLawManager;
import Bool.Law.PeriodicTestUtils;
import Bool.Utils.RAMSUtils;

import Computation.Case.CAResult;
import Computation.Case.CAResultLstPoint;
import Computation.Case.CAResultUtils;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Case.Point.CAPointTimeWithAvgSum;
import Computation.CmdExportCA;
import Computation.ComputeType;
import Computation.EngineComputeHelper;
import Computation.Ihm.CAParamsTableModel;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.TargetTypePointTableModel;
import Computation.ResultProvider;
import Computation.WrongResultsComputationException;

import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.GenericValue;
import Cvt.Courbe.GenericValueDouble;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloatEspsilon;
import Util.Collection.CvtCollections;
import Util.Exception.GrifException;
import Util.Export.TableWriter;
import Util.Logging.Loggeur;
import Util.Math.CvtMath;
import Util.Math.WithNamedIntervals;
import Util.Xml.XMLEscape;
import SIL.Doc.SLogComponent;
import Tree.Doc.LogEvt;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.table.TableModel;

/**
 * Every result map declared here must also appear in copy and clearResults; otherwise clones miss
 * results and cleared cases keep stale ones.
 */
public class BDDDefaultCaseAnalysis extends DefaultCaseAnalysis implements CaseAnalysisWithDags {


    /**
     * Compute types whose results are time series of points; addResult stores them in the simple
     * map, and getProbaTableModel and getQuantilesTableModel read them together in this order.
     */
    public static BDDComputeTypes[] PR_FREQ_TYPES = new BDDComputeTypes[]{
        BDDComputeTypes.PR, BDDComputeTypes.AVAIL, BDDComputeTypes.ALLOC,
        BDDComputeTypes.ALLOCMARGIN, BDDComputeTypes.UFI,
        BDDComputeTypes.LBDEQ, BDDComputeTypes.R, BDDComputeTypes.F,};
    /**
     * Cost types, also kept in the simple map; computeCost fills each of them with a single point
     * placed at the last probability time.
     */
    private final BDDComputeTypes _COST_TYPES[] = new BDDComputeTypes[]{
        BDDComputeTypes.COST_HOURLY, BDDComputeTypes.COST_OCCURENCE, BDDComputeTypes.COST_TEST, BDDComputeTypes.COST_ALL
    };

    /**
     * Holds one TreeMap per compute type, created on first access by getCAResultsMap. Keys are
     * ordered by CATarget comparison, so two distinct targets that compare equal share one slot, a
     * case addResult logs.
     */
    private final Map<BDDComputeTypes, Map<CATarget, BDDCAResult<CAPoint>>> _simpleResultsByType = new EnumMap<>(BDDComputeTypes.class);

    /**
     * Importance-factor types; addResult relies on isIFType rather than this array, while
     * getImportanceFactorTableModel reads every type listed here.
     */
    public static BDDComputeTypes[] IF_TYPES = new BDDComputeTypes[]{
        BDDComputeTypes.MIF, BDDComputeTypes.CIF, BDDComputeTypes.DIF, BDDComputeTypes.RAW, BDDComputeTypes.RRW, BDDComputeTypes.BP
    };
    /**
     * The outer key is the system target of a result and the inner key is its component target, so
     * one system holds one result per component.
     */
    private final Map<BDDComputeTypes, Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor<CAPoint>>>> _importanceFactorResultsByType = new EnumMap<>(BDDComputeTypes.class);

    /**
     * Each type maps to a compute mode, 0, 1 or 2 in this order, through the static converters
     * further down.
     */
    private final BDDComputeTypes[] CUTSET_TYPES = {
        BDDComputeTypes.PRODUCTS, BDDComputeTypes.PRODUCTS_FOR_COMPS, BDDComputeTypes.PRODUCTS_FOR_SYS};
    /**
     * One cut-set result per target and cut-set type, with the inner map created on first access
     * by getCutMap.
     */
    private final Map<BDDComputeTypes, Map<CATarget, BDDCAResultCuts>> _cutsetResultsByType = new EnumMap<>(BDDComputeTypes.class);

    /**
     * Filled only by computeCutOrderByEvent from the PRODUCTS cut sets, and read back by
     * getCAResult with MIN_ORDER or by getMinCutsOrder.
     */
    protected Map<CATarget, CAResult<CAPointTargetCutOrder>> _minOrderByEvt = new TreeMap<>();

    /**
     * Maps an attribute name to the string value of each target; cost attribute names here drive
     * withCost and computeCost, and isSelectedTarget parses values as booleans.
     */
    protected Map<String, Map<CATarget, String>> _attributs = new HashMap<>();

    public static final String INFO_WARNING_PR_ONPBDD = "Info-Warn-pBDD";

    /**
     * Only the engine and case type are set here; every result map starts empty and the DAG
     * delegate is created later, on first use.
     */
    public BDDDefaultCaseAnalysis(String engineID, String caType) {
        _engineID = engineID;
        _caseType = caType;
    }

    @Override
    protected void defineDefaultOptions(OptionsToolsInterface options) {
        // Base defaults go first, then the Aralia and boolean-model option sets, and finally a
        // Laws/ShowFactor flag that starts false.
        super.defineDefaultOptions(options);
        AraliaOptions.addOptions(options);
        BoolModelOptions.addOptions(options);
        options.defineProperty("Laws", "ShowFactor", false);
    }

    /**
     * Returns true for the cost and PR_FREQ types, which addResult and getCAResult send to the
     * simple map; a null type matches neither array and returns false.
     */
    protected boolean isStoredAsSimpleBDDCAResult(BDDComputeTypes type) {
        for (BDDComputeTypes costType : _COST_TYPES) {
            if (type == costType) {
                return true;
            }
        }

        for (BDDComputeTypes prFreqType : PR_FREQ_TYPES) {
            if (type == prFreqType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches only the three cut-set types listed in CUTSET_TYPES.
     */
    private boolean isStoreAsCutsets(BDDComputeTypes type) {
        for (BDDComputeTypes cutsetType : CUTSET_TYPES) {
            if (type == cutsetType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BDDDefaultCaseAnalysis clone() {
        // Builds a fresh instance with the same engine and case type, then lets copy bring over
        // the results and the delegate.
        final BDDDefaultCaseAnalysis clone = new BDDDefaultCaseAnalysis(_engineID, _caseType);
        clone.copy(this);
        return clone;
    }

    @Override
    public void copy(CaseAnalysis src) {
        super.copy(src);
        // Assumes src is a BDDDefaultCaseAnalysis; any other CaseAnalysis fails this cast with a
        // ClassCastException.
        final BDDDefaultCaseAnalysis Src = (BDDDefaultCaseAnalysis) src;

        CvtCollections.shallowCopy(Src._attributs, _attributs);
        CvtCollections.shallowCopy(Src._simpleResultsByType, _simpleResultsByType);
        CvtCollections.shallowCopy(Src._importanceFactorResultsByType, _importanceFactorResultsByType);
        CvtCollections.shallowCopy(Src._cutsetResultsByType, _cutsetResultsByType);
        CvtCollections.shallowCopy(Src._ccfEvents, _ccfEvents);
        CvtCollections.shallowCopy(Src._eventsDependances, _eventsDependances);
        CvtCollections.shallowCopy(Src._minOrderByEvt, _minOrderByEvt);
        // The DAG delegate is cloned and then bound to this instance, so its later calls act on
        // the copy rather than on src; without a source delegate none is created here.
        if (Src._caWithDags != null) {
            _caWithDags = Src._caWithDags.clone();
            ((CaseAnalysisWithDagsBool) _caWithDags).setCaseAnalysisWithDags(this);
        }
    }

    @Override
    public String getEngineIdFromName(String nameOrEngineID) {
        // Passes the name through the engine manager's quoting, the same step fromXMLResultPath
        // applies to the first engine ID of a path.
        return AlbiziaEngineManager.quote(nameOrEngineID);
    }

    @Override
    public CAResultBox getResultBox(Window parent, Document doc) {
        return new BDDResultBox(parent, doc, this);
    }

    @Override
    public boolean editOptions(Window parent, Document doc) {
        BoxAraliaData box = new BoxAraliaData(parent);
        // The dialog works on a cloned option set, and the result is copied back into getParams
        // only when the dialog is confirmed.
        box.setOptAralia(getParams().cloneoption());
        DataManager mng = doc.getLogicalManager();
        box.setMng(mng);
        // The cast assumes the document's logical manager is a BooleanManager; its compute helper
        // supplies the targets the dialog can offer.
        box.setTargetList(((BooleanManager) mng).getComputeHelper().getTargets());
        // Product display mode is on when the manager holds any data of type 52 or any SIL
        // component.
        box.setDisplayProductMode((mng.size(52) > 0) || (mng.size(SLogComponent.DATA_TYPE) > 0));

        if (box.DoModal()) {
            getParams().copy(box.getOptAralia(), true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void addResult(CAResult caResult) {
        // The compute type decides the storage map; it must be a BDDComputeTypes or this cast
        // throws a ClassCastException.
        final BDDComputeTypes computeType = (BDDComputeTypes) caResult.getComputeType();
        assert computeType != null;
        final CATarget target = caResult.getTarget();
        assert target != null;
        // Checks that target comparison is reflexive, since targets are TreeMap keys and a broken
        // compareTo would lose entries.
        assert target.compareTo(target) == 0;
        assert target.equals(target);

        final CAResult<?> oldCAResult;
        // Importance-factor types are checked first, then cut-set types, then simple types; any
        // other type throws InvalidParameterException and nothing is stored.
        if (computeType.isIFType()) {
            final BDDCAResultImportanceFactor<CAPoint> ifResult = (BDDCAResultImportanceFactor<CAPoint>) caResult;
            // Creates the inner map of the system target on first use; inside it the component of
            // the result, not its target, is the key.
            final Map<CATarget, BDDCAResultImportanceFactor<CAPoint>> mapForTarget
                    = getImportanceFactorMap(computeType).computeIfAbsent(target, tgt -> new TreeMap<>());
            oldCAResult = mapForTarget.put(ifResult.getComponent(), ifResult);
        } else if (isStoreAsCutsets(computeType)) {
            Map<CATarget, BDDCAResultCuts> cutmap = getCutMap(computeType);
            oldCAResult = cutmap.put(target, (BDDCAResultCuts) caResult);
        } else if (isStoredAsSimpleBDDCAResult(computeType)) {
            oldCAResult = getCAResultsMap(computeType).put(target, (BDDCAResult<CAPoint>) caResult);
        } else {
            throw new InvalidParameterException(computeType + " not handled by addResult()");
        }
        // A replaced entry whose target is another instance means two targets compared equal: the
        // old result has left the map, and the only trace is a severe log.
        if (oldCAResult != null) {
            final CATarget oldTgt = oldCAResult.getTarget();
            final CATarget newTgt = caResult.getTarget();
            if (oldTgt != newTgt) {
                Loggeur.log(Loggeur.SEVERE, newTgt.getEngineID() + " - " + oldTgt.getEngineID()
                        + " sont deux tgt différentes mais le compareTo retourne 0 pour ce couple");
            }
        }
    }

    @Override
    public void removeTarget(int dataType, CATarget target) {
        // The base class removes its own data first, then the target is dropped as a key from
        // every map kept here.
        super.removeTarget(dataType, target);
        for (Map<CATarget, BDDCAResult<CAPoint>> results : _simpleResultsByType.values()) {
            results.remove(target);
        }
        for (Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor<CAPoint>>> results : _importanceFactorResultsByType.values()) {
            // Only the system-level key is removed, so the target can still appear as a component
            // inside the inner maps of other systems; attributes and CCF maps stay as they are.
            results.remove(target);
        }
        for (Map<CATarget, BDDCAResultCuts> results : _cutsetResultsByType.values()) {
            results.remove(target);
        }
        _minOrderByEvt.remove(target);
    }

    public Collection<BDDCAResult<CAPoint>> getCAResults(BDDComputeTypes type) {
        // Returns the live values view of the map for the type, ordered by target, creating an
        // empty map when the type is new.
        return getCAResultsMap(type).values();
    }

    public Map<CATarget, BDDCAResult<CAPoint>> getCAResultsMap(BDDComputeTypes type) {
        // Never returns null: for an unseen type an empty TreeMap is created and stored, so even
        // read-only callers add an entry to _simpleResultsByType.
        return _simpleResultsByType.computeIfAbsent(type, compType -> new TreeMap<>());
    }

    @Override
    public CAResult getCAResult(Object... params) {
        // The params follow the result-path layout: index 0 is the data type (not read here), 1
        // the compute type, 2 the target, and 3 the component for importance factors.
        if (params.length < 3) {
            return null;
        }
        final BDDComputeTypes computeType = (BDDComputeTypes) params[1];
        final CATarget tgt = (CATarget) params[2];
        if (tgt == null) {
            return null;
        }
        // Simple and cut-set lookups need only the target; the importance-factor lookup needs a
        // fourth param, and without it null is returned.
        if (isStoredAsSimpleBDDCAResult(computeType)) {
            return getCAResultsMap(computeType).get(tgt);
        } else if (isStoreAsCutsets(computeType)) {
            return getCutMap(computeType).get(tgt);
        } else if (computeType.isIFType()) {
            if (params.length < 4) {
                return null;
            }
            final Map<CATarget, BDDCAResultImportanceFactor<CAPoint>> sysMap = getImportanceFactorMap(computeType).get(tgt);
            if (sysMap == null) {
                return null;
            }
            final CATarget comp = (CATarget) params[3];
            return sysMap.get(comp);
        } else if (computeType.equals(BDDComputeTypes.MIN_ORDER)) {
            return _minOrderByEvt.get(tgt);
        }

        return null;
    }

    public Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor<CAPoint>>> getImportanceFactorMap(BDDComputeTypes computeType) {
        // Like getCAResultsMap, this stores an empty map for an unseen type, so the result is
        // never null.
        return _importanceFactorResultsByType.computeIfAbsent(computeType, type -> new TreeMap<>());
    }

    public Map<CATarget, BDDCAResultCuts> getCutMap(BDDComputeTypes computeType) {
        return _cutsetResultsByType.computeIfAbsent(computeType, type -> new TreeMap<>());
    }

    public CAResult<CAPointTargetCutOrder> getMinCutsOrder(CATarget topEvent) {
        return _minOrderByEvt.get(topEvent);
    }

    public double getAvgResult(EngineComputeHelper helper, String engineId, BDDComputeTypes computeType) {
        // Resolves the target by engine ID, reads its "Mean" generic and returns it as a double;
        // NaN comes back when the lookup fails, no result exists or the mean is not a double.
        try {
            final CATarget tgt = getTarget(helper, engineId);
            // The leading 100 fills the data-type slot, which getCAResult skips; index 2 must hold
            // the target.
            final CAResult<?> result = getCAResult(100, computeType, tgt);
            if (result == null) {
                return Double.NaN;
            }
            final GenericValue generic = result.getGeneric("Mean", this);
            if (!(generic instanceof GenericValueDouble)) {
                return Double.NaN;
            }
            final GenericValueDouble doubleValue = (GenericValueDouble) generic;
            return doubleValue.toDouble();

        } catch (final WrongResultsComputationException e) {
            Loggeur.log(e);
            return Double.NaN;
        }
    }

    @Override
    public void clearResults() {
        // Clears the base results and every map of this class, including the attributes and CCF
        // links that computeCost and the CCF getters read.
        super.clearResults();
        _attributs.clear();
        _simpleResultsByType.clear();
        _importanceFactorResultsByType.clear();
        _cutsetResultsByType.clear();
        _ccfEvents.clear();
        _eventsDependances.clear();;
        _minOrderByEvt.clear();
    }

    @Override
    public String toString() {
        return _engineID + " " + _caseID;
    }

    @Override
    public ResultProvider createResultProvider() {
        return new BDDResultProvider(this);
    }

    @Override
    public CourbeCA createCourbe() {
        return new CourbeBDD();
    }

    /**
     * Positions of the data type, compute type and target in the params arrays shared by
     * toXMLResultPath, fromXMLResultPath and getCAResult.
     */
    public static final int DATYPEIDX_IN_RESULT_PATH = 0;
    public static final int COMPUTETYPEIDX_IN_RESULT_PATH = 1;
    public static final int TARGETIDX_IN_RESULT_PATH = 2;

    @Override
    public String toXMLResultPath(Object... params) {
        // Fewer than two params give the root path "/". Otherwise the path is data type, enum
        // name, escaped target engine ID, escaped component ID and phase, each part present only
        // when params reach it.
        if (params == null || params.length < 2) {
            return "/";
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("/").append(params[0].toString()).append("/").append(((BDDComputeTypes) params[1]).name());
        if (params.length > 2) {
            sb.append("/").append(XMLEscape.toXML(((CATarget) params[2]).getEngineID()));
        }
        // A null component still writes its slash, so with data type 100, type PR, an engine ID A
        // that needs no escaping, no component and phase 3 the path is "/100/PR/A//3".
        if (params.length > 3) {
            sb.append("/");
            if (params[3] != null) {
                sb.append(XMLEscape.toXML(((CATarget) params[3]).getEngineID()));
            }
        }
        if (params.length > 4) {
            sb.append("/");
            if (params[4] != null) {
                sb.append(XMLEscape.toXML(params[4].toString()));
            }
        }
        return sb.toString();
    }

    @Override
    public Object[] fromXMLResultPath(String xmlPath, EngineComputeHelper helper) {
        // Inverse of toXMLResultPath; a path must start with "/" and hold at least two characters,
        // or null is returned.
        if (xmlPath == null || xmlPath.length() < 2 || !xmlPath.startsWith("/")) {
            return null;
        }
        // The limit of -1 keeps empty tokens, so "/100/PR/A//3" yields five tokens with an empty
        // fourth one marking a missing component.
        final String[] tokens = xmlPath.substring(1).split("/", -1);
        if (tokens.length < 2) {
            return null;
        }
        final int IDX_TYPE = 0;
        final int IDX_COMPUTETYPE = IDX_TYPE + 1;
        final int IDX_ENGINE_ID = IDX_COMPUTETYPE + 1;
        final int IDX_ENGINE_ID2 = IDX_ENGINE_ID + 1;
        final int IDX_PHASE = IDX_ENGINE_ID2 + 1;

        try {

            int type = Integer.parseInt(tokens[IDX_TYPE]);
            if (type == 0) {
                // ancien format obsolete
                type = 100;
            }
            // valueOf throws for an unknown enum name; the catch below turns that into a logged
            // null.
            final BDDComputeTypes computeType = BDDComputeTypes.valueOf(tokens[IDX_COMPUTETYPE]);
            if (tokens.length == 2) {
                return new Object[]{type, computeType};
            }
            String engineID = XMLEscape.fromXML(tokens[IDX_ENGINE_ID]);
            // Only the first engine ID is quoted through the engine manager; the second ID below
            // is looked up as it was decoded.
            engineID = AlbiziaEngineManager.quote(engineID);
            // Both targets are looked up with data type 100, whatever data type the path itself
            // holds.
            final CATarget tgt = getTarget(helper, 100, engineID);
            if (tokens.length == 3) {
                return new Object[]{type, computeType, tgt};
            }
            // An empty fourth token skips the component and falls through to the phase branch.
            if (tokens[IDX_ENGINE_ID2] == null || tokens[IDX_ENGINE_ID2].isEmpty()) {
                // une importance-factor mais lien CCF
            } else {
                final String engineID2 = XMLEscape.fromXML(tokens[IDX_ENGINE_ID2]);
                final CATarget tgt2 = getTarget(helper, 100, engineID2);
                if (tokens.length == 4) {
                    return new Object[]{type, computeType, tgt, tgt2};
                }
            }
            // Reached with an empty component token, or with a component and more than four
            // tokens; in both cases the returned component slot is null and the fifth token must
            // parse as an integer.
            final String phase = XMLEscape.fromXML(tokens[IDX_PHASE]);
            final int p = Integer.parseInt(phase);
            assert tokens.length == 5;
            return new Object[]{type, computeType, tgt, null, p};

        } catch (final Exception e) {
            Loggeur.log(e);
            return null;
        }

    }

    private boolean isSelectedTarget(final CATarget tgt, final ComputationTarget computationTgt) {
        // A computation target with no attribute selects every result target.
        final String att = computationTgt.getAttribute();
        if (att == null) {
            return true;
        }
        final String val = getAttributValue(tgt, att);
        // Otherwise the attribute value of the target must parse as true; a missing value is null,
        // which Boolean.parseBoolean reads as false.
        return Boolean.parseBoolean(val);
    }

    public TargetTypePointTableModel getProbaTableModel() {

        // Results of every PR_FREQ type go into one list, following the array order and then the
        // target order inside each type.
        List<BDDCAResult<CAPoint>> results = new ArrayList<>();

        for (final BDDComputeTypes computeType : PR_FREQ_TYPES) {
            results.addAll(getCAResults(computeType));
        }

        final boolean withMean = withMean();
        final boolean withSum = withSum();

        final boolean withTriesProba = withTriesProba();
        // The template point follows the Mean, Sum and propagation options, so the table shows the
        // matching columns.
        final CAPoint ptModel = createPoint(withMean, withSum, withTriesProba);

        final TargetTypePointTableModel model = new TargetTypePointTableModel(this, ptModel, null);
        model.setResult(results);
        // Logs the static instance counter of time-value points at FINEST level only.
        Loggeur.log(Loggeur.FINEST, "CAPointTimeValue count " + CAPointTimeValue.__count);

        return model;
    }

    public TargetTypePointTableModel getImportanceFactorTableModel() {
        final List<Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor<CAPoint>>>> factorsMaps = new ArrayList<>();
        // Gathers one map per IF_TYPES entry, creating empty maps for types that have no results
        // yet.
        for (final BDDComputeTypes computeType : IF_TYPES) {
            factorsMaps.add(getImportanceFactorMap(computeType));
        }
        return getImportanceFactorTableModel(factorsMaps);
    }

    public TargetTypePointTableModel getImportanceFactorTableModel(Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor<CAPoint>>> factor) {
        List<Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor<CAPoint>>>> factorsMaps = new ArrayList<>();
        // Wraps the single map so it takes the same flattening path as the multi-type case.
        factorsMaps.add(factor);
        return getImportanceFactorTableModel(factorsMaps);
    }

    public TargetTypePointTableModel getImportanceFactorTableModel(Collection<Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor<CAPoint>>>> factorsMaps) {

        List<CAResult<CAPoint>> results = new ArrayList<>();
        // Flattens the two levels: every component result of every system, for each map given.
        for (final Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor<CAPoint>>> factosMap : factorsMaps) {

            Collection<Map<CATarget, BDDCAResultImportanceFactor<CAPoint>>> maps = factosMap.values();

            for (final Map<CATarget, BDDCAResultImportanceFactor<CAPoint>> map : maps) {
                final Collection<BDDCAResultImportanceFactor<CAPoint>> resIfactors = map.values();
                results.addAll(resIfactors);
            }
        }

        final boolean withTriesIF = withTriesIF();
        // Mean and sum columns are never shown for importance factors; only the IF propagation
        // option decides whether full points are used.
        final CAPoint ptModel = createPoint(false, false, withTriesIF);

        final TargetTypePointTableModel model = new IFTableModel(this, ptModel);
        model.setResult(results);

        return model;
    }

    private Collection<BDDCAResultCuts> getCutsetResults(long mode, Predicate<CAResult> resultPredicate) {
        // mode is 0, 1 or 2 as convertComputeModeToComputeType expects; without a filter the live
        // map view is returned, with one a new list is built.
        final Collection<BDDCAResultCuts> values = getCutMap(convertComputeModeToComputeType(mode)).values();
        if (resultPredicate != null) {
            return values.stream().filter(resultPredicate).collect(Collectors.toList());
        } else {
            return values;
        }
    }

    public TableModel getCutsTableModel(long mode, Predicate<CAResult> resultPredicate) {
        final TargetTypePointTableModel model = new TargetTypePointTableModel(this, new BDDCAPointCutByte() {
            @Override
            public boolean isVisible(int column) {
                // Column 2 of the cut template is hidden for every mode other than 0, the PRODUCTS
                // mode.
                if (mode != 0 && column == 2) {
                    return false;
                }
                return super.isVisible(column);
            }
        }, null);
        model.setResult(getCutsetResults(mode, resultPredicate));
        return model;
    }

    public TableModel getCutsSyntheseTableModel(long mode) {
        // Same as the filtered version, with every cut-set result of the mode kept.
        return getCutsSyntheseTableModel(mode, null);
    }

    public TableModel getCutsSyntheseTableModel(long mode, Predicate<CAResult> resultPredicate) {
        return new CutsUnionsTableModel(this, 
                getCutsetResults(mode, resultPredicate));
    }

    public TableModel getMinOrderByEvtTableModel() {
        Collection<CAResult<CAPointTargetCutOrder>> minOrders = _minOrderByEvt.values();
        // The template point, with a null target and order -1, only defines the columns; the rows
        // come from the stored minimum orders.
        final TargetTypePointTableModel model = new TargetTypePointTableModel(this, new CAPointTargetCutOrder(null, -1), false);
        model.setResult(minOrders);
        return model;
    }

    public CAPointTimeValue createPoint(boolean mean, boolean sum, boolean tries) {
        // A plain point comes back when no extra is asked for, a mean/sum point when only those
        // are, and a full point whenever tries are on.
        if (!mean && !sum && !tries) {
            return new CAPointTimeValue();
        } else if ((mean || sum) && !tries) {
            return new CAPointTimeWithAvgSum() {
                @Override
                public boolean isVisible(int column) {
                    // Columns 2 and 3 carry mean and sum; each is hidden when its option is off,
                    // so mean=true and sum=false hides column 3 only.
                    if (column == 2 && !mean) {
                        return false;
                    } else if (column == 3 && !sum) {
                        return false;
                    }
                    return super.isVisible(column);
                }
            };
        } else {
            return new BDDCAPointTimeFull() {
                @Override
                public boolean isVisible(int column) {
                    // Same column hiding as above, applied to the full point used when tries are
                    // on.
                    if (column == 2 && !mean) {
                        return false;
                    } else if (column == 3 && !sum) {
                        return false;
                    }
                    return super.isVisible(column);
                }
            };
        }
    }

    public boolean withTriesProba() {
        // These accessors read Aralia options from getParams on every call, so results follow the
        // current option values.
        return getParams().isProperty("Aralia", "Activatepropag");
    }

    public boolean withTriesIF() {
        return getParams().isProperty("Aralia", "ActivatepropagIF");
    }

    public long getPosition() {
        // The cast assumes the stored property is a Long; another type throws a
        // ClassCastException.
        return (Long) getParams().getProperty("Aralia", "ConfRangePosition");
    }

    public double getICPercentProba() {
        return getParams().getFloatProperty("Aralia", "ConfPercent");
    }

    public double getICPercentIF() {
        return getParams().getFloatProperty("Aralia", "ConfPercentIF");
    }

    public boolean withSum() {
        return getParams().isProperty("Aralia", "Sum");
    }

    public boolean withMean() {
        return getParams().isProperty("Aralia", "Mean");
    }

    private Collection<BDDCAResult> applyFilterOnComputationTargets(final Collection<BDDCAResult> res) {
        // Keeps, in input order, the results whose target passes isSelectedTarget for the Target
        // computation option.
        final ComputationTarget tgtProba = AraliaOptions.getTarget(getParams(), "Target");
        List<BDDCAResult> results = new ArrayList<>();
        for (final BDDCAResult resProba : res) {
            if (isSelectedTarget(resProba.getTarget(), tgtProba)) {
                results.add(resProba);
            }
        }
        return results;
    }

    public long getNumberOfStories() {
        // With propagation off the story count is 0, whatever Nbhisto holds.
        if (!getParams().isProperty("Aralia", "Activatepropag")) {
            return 0;
        }
        return (Long) getParams().getProperty("Aralia", "Nbhisto");
    }

    @Override
    public CmdExportCA getCmdExportCA(Document doc, TableWriter writer) {
        return new CmdExportBDDCA(doc, this, writer);
    }

    @Override
    public CmdExportCA getCmdExportMultiCA(Document doc, TableWriter writer, List<CaseAnalysis> cas, CATarget caTarget, ComputeType computeType) {
        // The multi-case export gets the document, the case list, the writer and the target.
        return new CmdExportBDDMultiCA(doc, cas, writer, caTarget);
    }

    public void computeAvailability() {
        // Derives AVAIL from each PR result as its complement: each point value becomes 1 - Q,
        // quantiles are complemented the same way, and the time statistics are swapped, because
        // the lowest availability comes from the highest Q.
        final Collection<BDDCAResult<CAPoint>> qResults = getCAResults(BDDComputeTypes.PR);
        if (qResults.isEmpty()) {
            return;
        }

        final boolean withSum = withSum();
        final boolean withMean = withMean();
        final boolean withTries = withTriesProba();

        for (final BDDCAResult<CAPoint> qResult : qResults) {
            final BDDCAResult<CAPointTimeValue> availResult = new BDDCAResult<>();
            availResult.setComputeType(BDDComputeTypes.AVAIL);
            availResult.setTarget(qResult.getTarget());
            // After the loop, time holds the time of the last point, which sets the span used for
            // the time-sum.
            boolean firstPt = true;
            double firstTime = Double.NaN;
            double time = Double.NaN;
            for (int ptIdx = 0; ptIdx < qResult.size(); ++ptIdx) {
                // The cast assumes every PR point is a CAPointTimeValue.
                final CAPointTimeValue qPt = (CAPointTimeValue)qResult.get(ptIdx);
                // The point class follows the current Mean, Sum and tries options, which the casts
                // below depend on.
                final CAPointTimeValue availPt = createPoint(withMean, withSum, withTries);
                final CvtFloatEspsilon ptTime = qPt.getTime();
                time = ptTime.Float();
                if( firstPt) {
                    firstPt = false;
                    firstTime = 0; // the engine's statistics run from time 0, whatever the first asked time
                }
                availPt.setTime(ptTime);
                final double qValue = qPt.getValue();
                availPt.setValue(1d - qValue);

                if (qPt instanceof CAPointTimeWithAvgSum) {
                    // Point-wise availability mean is 1 minus the Q mean. Its running sum is the
                    // time since 0 minus the Q sum. For example, a Q mean of 0.1 at
                    // t=100 gives a mean of 0.9 and a sum of 90.
                    double timeMean = 1 - ((CAPointTimeWithAvgSum) qPt).getTimeMean();
                    ((CAPointTimeWithAvgSum) availPt).setTimeMean(timeMean);
                    ((CAPointTimeWithAvgSum) availPt).setTimeSum(time - firstTime - ((CAPointTimeWithAvgSum) qPt).getTimeSum());
                }
                if (qPt instanceof QuantilisableResult) {
                    final QuantilisableResult withQuantile = (QuantilisableResult) qPt;
                    final int n = withQuantile.getQuantilesSize();
                    if (n > 0) {
                        ((BDDCAPointTimeFull) availPt).setQuantilesSize(n);
                        // Indices run from 0 through n inclusive, n+1 values, and each is
                        // complemented, so a Q quantile of 0.3 becomes 0.7.
                        for (int quantileIdx = 0; quantileIdx <= n; ++quantileIdx) {
                            ((BDDCAPointTimeFull) availPt).setQuantile(quantileIdx, 1 - withQuantile.getQuantile(quantileIdx));
                        }
                    }
                }
                availResult.add(availPt);
            }
            // A PR result with no points gives an empty AVAIL result that carries no time
            // statistics.
            if (!availResult.isEmpty()) {
                // Min and max swap sides: a Q maximum of 0.2 and minimum of 0.01 give an
                // availability minimum of 0.8 and maximum of 0.99.
                availResult.setTimeMin(complementQuantile(qResult.getTimeMax(), 1));
                availResult.setTimeMax(complementQuantile(qResult.getTimeMin(), 1));
                availResult.setTimeMean(complementQuantile(qResult.getTimeMean(), 1));

                // The availability time-sum is the mission span minus the Q time-sum, with the
                // span taken from 0 to the last point time. For example, with a last
                // point at t=100 and a Q sum of 10, this gives 100 - 10 = 90.
                availResult.setTimeSum(complementQuantile(qResult.getTimeSum(), 1 * (time - firstTime)));
            }
            // addResult stores AVAIL in the simple map, replacing any earlier AVAIL result for the
            // same target.
            addResult(availResult);
        }
    }

    public DefaultQuantilisableResult complementQuantile(final DefaultQuantilisableResult qQuantilisable, double complementAt) {
        // Builds a new result holding complementAt minus each quantile and minus the value, so
        // complementAt 1 and value 0.25 give 0.75.
        final DefaultQuantilisableResult availQuantilisable = new DefaultQuantilisableResult();
        final int n = qQuantilisable.getQuantilesSize();
        if (n > 0) {
            availQuantilisable.setQuantilesSize(n);
            for (int i = 0; i <= n; ++i) {
                final double quantile = qQuantilisable.getQuantile(i);
                availQuantilisable.setQuantile(i, complementAt - quantile);
            }
        }
        availQuantilisable.setValue(complementAt - qQuantilisable.getValue());
        // The standard deviation is kept, since reflecting values around a constant does not
        // change their spread.
        availQuantilisable.setStdDev(qQuantilisable.getStdDev());
        return availQuantilisable;
    }

    public void computeReliability(boolean unreliab) {
        // Derives R, or F when unreliab is set, from LBDEQ results: each point's time-sum is used
        // as the exponent, with R = exp(-sum) and F = 1 - R.
        final Collection<BDDCAResult<CAPoint>> cfiResults = getCAResults(BDDComputeTypes.LBDEQ);
        if (cfiResults.isEmpty()) {
            return;
        }
        final boolean withMean = withMean();
        final boolean withSum = withSum();

        for (final BDDCAResult<CAPoint> cfiResult : cfiResults) {
            final BDDCAResult<CAPoint> rOrFResult = new BDDCAResult<>();
            rOrFResult.setComputeType(unreliab ? BDDComputeTypes.F : BDDComputeTypes.R);
            rOrFResult.setTarget(cfiResult.getTarget());
            for (int i = 0; i < cfiResult.size(); ++i) {
                final CvtFloatEspsilon time = ((CAPointTimeValue) cfiResult.get(i)).getTime();
                // The cast requires LBDEQ points to carry a mean and sum; plain time-value points
                // throw a ClassCastException here.
                final double ufiSum = ((CAPointTimeWithAvgSum) cfiResult.get(i)).getTimeSum();

                // For example, a time-sum of 0.1 gives R of about 0.905 and F of about 0.095.
                final double reliabPt = Math.exp(-ufiSum);
                // Tries are always off here, so R and F points never carry quantiles.
                final CAPointTimeValue newPt = createPoint(withMean, withSum, false);
                newPt.setTime(time);
                newPt.setValue(unreliab ? 1.0 - reliabPt : reliabPt);
                rOrFResult.add(newPt);
            }
            DefaultQuantilisableResult genericAvg = new DefaultQuantilisableResult();
            // Time statistics come from the new point values through CAResultUtils, unlike AVAIL,
            // which complements the PR statistics.
            genericAvg.setValue(CAResultUtils.meanValue(rOrFResult));
            rOrFResult.setTimeMean(genericAvg);

            DefaultQuantilisableResult genericMin = new DefaultQuantilisableResult();
            genericMin.setValue(CAResultUtils.minValue(rOrFResult));
            rOrFResult.setTimeMin(genericMin);

            DefaultQuantilisableResult genericMax = new DefaultQuantilisableResult();
            genericMax.setValue(CAResultUtils.maxValue(rOrFResult));
            rOrFResult.setTimeMax(genericMax);

            DefaultQuantilisableResult genericSum = new DefaultQuantilisableResult();
            genericSum.setValue(CAResultUtils.sumValue(rOrFResult));
            rOrFResult.setTimeSum(genericSum);;

            if (withMean || withSum) {
                // Running mean and sum are recomputed per point; the asserts check that the last
                // point agrees with the whole-result statistics, NaN matching NaN.
                CAResultUtils.computeAvgAndSum(rOrFResult);
                final double meanAtLastPoint = ((CAPointTimeWithAvgSum) rOrFResult.getLast()).getTimeMean();
                final double mean = rOrFResult.getTimeMean().getValue();
                assert (CvtMath.equalsDouble(meanAtLastPoint, mean) || (Double.isNaN(meanAtLastPoint) && Double.isNaN(mean)));
                final double sumAtLastPoint = ((CAPointTimeWithAvgSum) rOrFResult.getLast()).getTimeSum();
                final double sum = rOrFResult.getTimeSum().getValue();
                assert (CvtMath.equalsDouble(sumAtLastPoint, sum) || (Double.isNaN(sumAtLastPoint) && Double.isNaN(sum)));

            }
            // Duration per scale interval is computed only for F, with the Scales option on and a
            // scale choice other than "NONE"; the intervals come from parsing that option string.
            if (unreliab && getParams().isProperty("Aralia", "Scales")
                    && !getParams().getProperty("Aralia", "ProbaFscales").equals("NONE")) {

                final String scalesOpts = (String) getParams().getProperty("Aralia", "ProbaFscales");
                final WithNamedIntervals scalesIntervals = BDDScaleInterval.createScalesIntervals(scalesOpts);
                ScaleDurationComputor.computeDuration(rOrFResult, scalesIntervals);
            }
            addResult(rOrFResult);
        }
    }

    public void computeMargin() {
        // Derives ALLOCMARGIN for each PR target as allocation / Q, where the allocation is the
        // first point value of the target's ALLOC result.
        final Collection< BDDCAResult<CAPoint>> qResults = getCAResults(BDDComputeTypes.PR);
        if (qResults.isEmpty()) {
            return;
        }

        final boolean withSum = withSum();
        final boolean withMean = withMean();
        final boolean withTries = withTriesProba();
        for (final BDDCAResult<CAPoint> qResult : qResults) {
            final CATarget tgt = qResult.getTarget();
            // Without an ALLOC result the allocation stays NaN, so every margin of that target is
            // NaN.
            double allocation = Double.NaN;
            final BDDCAResult<CAPoint> allocResult = getCAResultsMap(BDDComputeTypes.ALLOC).get(tgt);
            if (allocResult != null && !allocResult.isEmpty()) {
                allocation = ((CAPointTimeValue)allocResult.get(0)).getValue();
            }
            final BDDCAResult<CAPoint> marginResult = new BDDCAResult<>();
            marginResult.setComputeType(BDDComputeTypes.ALLOCMARGIN);
            marginResult.setTarget(tgt);

            for (int ptIdx = 0; ptIdx < qResult.size(); ++ptIdx) {
                final CAPointTimeValue qPt = (CAPointTimeValue)qResult.get(ptIdx);
                final CAPointTimeValue marginPt = createPoint(withMean, withSum, withTries);
                marginPt.setTime(qPt.getTime());
                final double qValue = qPt.getValue();
                // For example, an allocation of 1e-3 and a Q of 1e-4 give 10; a Q of 0 gives
                // infinity under double division.
                marginPt.setValue(allocation / qValue);
                marginResult.add(marginPt);
            }
            // Min margin comes from max Q and max margin from min Q; the time-sum is set to NaN
            // rather than derived.
            marginResult.setTimeMin(new DefaultQuantilisableResult(allocation / qResult.getTimeMax().getValue()));
            marginResult.setTimeMax(new DefaultQuantilisableResult(allocation / qResult.getTimeMin().getValue()));
            marginResult.setTimeMean(new DefaultQuantilisableResult(allocation / qResult.getTimeMean().getValue()));
            marginResult.setTimeSum(new DefaultQuantilisableResult(Double.NaN));
            addResult(marginResult);
        }

    }

    public void computeCutOrderByEvent() {
        // Cleared first, so targets that no longer have PRODUCTS cut sets drop out of the map.
        _minOrderByEvt.clear();
        final Set<Map.Entry<CATarget, BDDCAResultCuts>> tgtCuts = getCutMap(BDDComputeTypes.PRODUCTS).entrySet();
        for (final Map.Entry<CATarget, BDDCAResultCuts> entry : tgtCuts) {
            final CATarget tgt = entry.getKey();
            final BDDCAResultCuts cuts = entry.getValue();
            final CAResult<CAPointTargetCutOrder> res = getShortestCutsOrder(cuts);
            // The target is set after building because getShortestCutsOrder returns an untargeted
            // result.
            res.setTarget(tgt);
            _minOrderByEvt.put(tgt, res);
        }
    }

    private CAResult<CAPointTargetCutOrder> getShortestCutsOrder(BDDCAResultCuts cutsREsult) {
        // Walks the cuts in stored order and records, for each event, the size of the first cut
        // that holds it; this is the smallest order only when cuts are stored by nondecreasing
        // size.
        final CAResultLstPoint<CAPointTargetCutOrder> res = new CAResultLstPoint<>();
        res.setComputeType(BDDComputeTypes.MIN_ORDER);

        Collection<CATarget> toBeTreated = new TreeSet<>(cutsREsult.getAllEvents());

        final int nbCuts = cutsREsult.size();
        for (int i = 0; i < nbCuts; ++i) {
            final BDDCAPointCut cut = cutsREsult.get(i);
            final Collection<CATarget> evts = cut.getEvents();
            for (final CATarget caTarget : evts) {
                // With cuts {A}, {A,B} and {B,C}, A gets 1 from the first cut, B gets 2 and C gets
                // 2, each recorded once.
                if (toBeTreated.contains(caTarget)) {
                    res.add(new CAPointTargetCutOrder(caTarget, evts.size()));
                    toBeTreated.remove(caTarget);
                }
            }
            // Stops as soon as every event has an order, so later cuts are not visited.
            if (toBeTreated.isEmpty()) {
                break;
            }
        }
        return res;
    }

    // CaseAnalysisWithDags
    private CaseAnalysisWithDags _caWithDags = null;

    public CaseAnalysisWithDags getCaWithDagDelegate() {
        // Created on first use and bound to this instance; copy replaces it with a clone bound to
        // the copy.
        if (_caWithDags == null) {
            _caWithDags = new CaseAnalysisWithDagsBool(this);
        }
        return _caWithDags;
    }

    @Override
    public void mergeDagPartsToFullDag() throws IOException {
        // This method and the ones below only forward to the delegate, so the first of them called
        // creates it.
        getCaWithDagDelegate().mergeDagPartsToFullDag();
    }

    @Override
    public void mergeDagParts(Appendable wr) throws IOException {
        getCaWithDagDelegate().mergeDagParts(wr);
    }

    @Override
    public File getFileOfGenModeFormula() throws IOException {
        return getCaWithDagDelegate().getFileOfGenModeFormula();
    }

    @Override
    public File getFileOfGenModeFormula(long typeOfgeneration)
            throws IOException {
        return getCaWithDagDelegate().getFileOfGenModeFormula(typeOfgeneration);
    }

    @Override
    public File getFileOfGenModeLawsAndParams() throws IOException {
        return getCaWithDagDelegate().getFileOfGenModeLawsAndParams();
    }

    @Override
    public File getFileOfGenModeLawsAndParams(long typeOfgeneration)
            throws IOException {
        return getCaWithDagDelegate().getFileOfGenModeLawsAndParams(
                typeOfgeneration);
    }

    @Override
    public File getFileOfGenModeFull() throws IOException {
        return getCaWithDagDelegate().getFileOfGenModeFull();
    }

    @Override
    public File getFileOfGenModeFull(long typeOfgeneration) throws IOException {
        return getCaWithDagDelegate().getFileOfGenModeFull(typeOfgeneration);
    }

    @Override
    public String getFileCRC(File file) {
        // File checksums are held by the delegate; a checksum set on this instance is read back
        // from the same delegate.
        return getCaWithDagDelegate().getFileCRC(file);
    }

    @Override
    public void setFileCRC(File file, String crc) {
        getCaWithDagDelegate().setFileCRC(file, crc);
    }

    @Override
    public boolean isComputedWithCachedBDD() {
        // The cached-BDD flag also lives in the delegate and follows it through copy.
        return getCaWithDagDelegate().isComputedWithCachedBDD();
    }

    @Override
    public void setComputedWithCachedBDD(boolean computedWithCachedBDD) {
        getCaWithDagDelegate().setComputedWithCachedBDD(computedWithCachedBDD);
    }

    // static util to map computetype and computemode
    public static long convertComputeTypeToComputeMode(final BDDComputeTypes computeType) {
        // Inverse of convertComputeModeToComputeType; any other type trips the assert and, with
        // asserts off, returns -1.
        if (computeType == BDDComputeTypes.PRODUCTS) {
            return 0L;
        } else if (computeType == BDDComputeTypes.PRODUCTS_FOR_COMPS) {
            return 1L;
        } else if (computeType == BDDComputeTypes.PRODUCTS_FOR_SYS) {
            return 2L;
        }
        assert false;
        return -1;
    }

    public static BDDComputeTypes convertComputeModeToComputeType(final long computeMode) {
        // Modes 0, 1 and 2 map to the three cut-set types; any other mode trips the assert and,
        // with asserts off, returns null.
        if (computeMode == 0L) {
            return BDDComputeTypes.PRODUCTS;
        } else if (computeMode == 1L) {
            return BDDComputeTypes.PRODUCTS_FOR_COMPS;
        } else if (computeMode == 2L) {
            return BDDComputeTypes.PRODUCTS_FOR_SYS;
        }
        assert false;
        return null;
    }

    // CCF 
    private final Map<String, Set<String>> _ccfEvents = new HashMap<>();

    public void addCCFEvent(String logCCF, String ccfEventEngineId) {
        // Groups CCF event engine IDs under their logical CCF name; a repeated ID is kept once by
        // the set.
        final Set<String> ccfEvents = _ccfEvents.computeIfAbsent(logCCF, k -> new HashSet<>());
        ccfEvents.add(ccfEventEngineId);
    }

    public Set<String> getEventsCCF(String logCCF) {
        // Returns null, not an empty set, for a logical CCF name never added.
        return _ccfEvents.get(logCCF);
    }

    private final Map<String, Set<String>> _eventsDependances = new HashMap<>();

    public void addCCFEventLink(String ccfEventEngineId, String eventEngineIds) {
        // Links a CCF event to the engine IDs of the events it depends on, one entry per call,
        // duplicates kept once.
        final Set<String> eventsDependances = _eventsDependances.computeIfAbsent(ccfEventEngineId, k -> new HashSet<>());
        eventsDependances.add(eventEngineIds);
    }

    public Set<String> getCCFEventLinks(String ccfEventEngineId) {
        // Returns null when no link was added for the CCF event.
        return _eventsDependances.get(ccfEventEngineId);
    }

    /**
     * Name of the target that receives the grand cost totals in computeCost.
     */
    public static final String ALL_COST_TGT_NAME = "Sum_of_Costs";

    // cost management
    public String getAttributValue(CATarget target, String attName) {
        // Returns null when the attribute is unknown or the target has no value for it.
        Map<CATarget, String> map = _attributs.get(attName);
        if (map == null) {
            return null;
        }
        return map.get(target);
    }

    public void addAttributValue(CATarget target, String attName, String value) {
        // Values are kept per attribute in a TreeMap by target; a second value for the same target
        // replaces the first.
        Map<CATarget, String> map = _attributs.computeIfAbsent(attName, k -> new TreeMap<>());
        map.put(target, value);
    }

    public void changeAttributName(String oldAttName, String newAttName) {
        // Does nothing when the old name is unknown; an existing map under the new name is
        // replaced.
        Map<CATarget, String> map = _attributs.remove(oldAttName);
        if (map == null) {
            return;
        }
        _attributs.put(newAttName, map);
    }

    public boolean withCost() {
        // si "CostXXX_GRIF" alors isProperty("Aralia", "Mean") && isProperty("Aralia", "Probaw") && isProperty("Aralia", "Probability") == true
        if (!(getParams().isProperty("Aralia", "Mean") && getParams().isProperty("Aralia", "Probaw") && getParams().isProperty("Aralia", "Probability"))) {
            return false;
        }
        // Cost is on when at least one attribute name is a cost attribute, whatever its values.
        boolean withCost = false;
        Set<Map.Entry<String, Map<CATarget, String>>> attrs = _attributs.entrySet();
        for (Map.Entry<String, Map<CATarget, String>> attrToNodes : attrs) {
            String attr = attrToNodes.getKey();
            if (WithCost.Cost.isAttrCost(attr)) {
                withCost = true;
                break;
            }
        }
        return withCost;
    }

    public Map<String, Map<CATarget, String>> getAttributes() {
        // Returns the live map, so changes by callers change what computeCost and withCost see.
        return _attributs;
    }

    public void computeCost(EngineComputeHelper helper) {
        // For each cost attribute and target, multiplies the per-item value by a count: failures
        // for occurrence, down time for hourly, test points over the mission for test. For
        // example, 3 failures at 200 per item give 600.
        final Document doc = getComputedDoc();

        double lastTime = AraliaOptions.getMaxProbaTime(getParams());
        double cumulHourly = 0;
        double cumulTest = 0;
        double cumulOccurence = 0;
        // LinkedHashMap keeps the first-seen order of targets for the COST_ALL results.
        final Map<CATarget, Double> tgtToTotal = new LinkedHashMap<>();
        Set<Map.Entry<String, Map<CATarget, String>>> attrs = _attributs.entrySet();
        for (Map.Entry<String, Map<CATarget, String>> attrToNodes : attrs) {
            String attr = attrToNodes.getKey();
            if (!WithCost.Cost.isAttrCost(attr)) {
                continue;
            }
            Map<CATarget, String> nodesWithCost = attrToNodes.getValue();
            for (Map.Entry<CATarget, String> nodeWithCost : nodesWithCost.entrySet()) {
                CATarget tgt = nodeWithCost.getKey();
                // The value must parse as a double, or a NumberFormatException ends the whole
                // computation.
                double userCostPerItem = Double.parseDouble(nodeWithCost.getValue());
                double computedCostForThisAttr = 0;
                BDDCAResult<CAPoint> result = new BDDCAResult<>();
                result.setTarget(tgt);
                // An attribute that passes isAttrCost but matches no case stores nothing, yet
                // still adds 0 to its target's total, so the target gets a COST_ALL point of 0.
                switch (attr) {
                    case "CostOccurence_GRIF":
                        computedCostForThisAttr = RAMSUtils.getNbFailures(this, tgt) * userCostPerItem;
                        result.setComputeType(BDDComputeTypes.COST_OCCURENCE);
                        result.add(new CAPointTimeValue(new CvtFloatEspsilon(lastTime), computedCostForThisAttr));
                        // Results are placed straight into the simple map, bypassing addResult and
                        // its duplicate-target log.
                        getCAResultsMap(BDDComputeTypes.COST_OCCURENCE).put(tgt, result);
                        cumulOccurence += computedCostForThisAttr;
                        break;
                    case "CostHourly_GRIF":
                        computedCostForThisAttr = RAMSUtils.getDownTime(this, tgt) * userCostPerItem;
                        result.setComputeType(BDDComputeTypes.COST_HOURLY);
                        result.add(new CAPointTimeValue(new CvtFloatEspsilon(lastTime), computedCostForThisAttr));
                        getCAResultsMap(BDDComputeTypes.COST_HOURLY).put(tgt, result);
                        cumulHourly += computedCostForThisAttr;
                        break;
                    case "CostTest_GRIF":
                        final DataManager mng = doc.getLogicalManager();
                        // The test cost needs a failure mode found by the target name; when none
                        // is found no COST_TEST result is stored and the cost counts as 0.
                        FailureMode evt = (FailureMode) mng.findByNamespace(LogEvt.DATA_TYPE, tgt.getTargetName());
                        if (evt != null) {
                            Law law = evt.getLaw();
                            result.setComputeType(BDDComputeTypes.COST_TEST);
                            // Only test laws and two specific law IDs get test points; any other
                            // law gets a 0 cost point.
                            if (!ArlLawManager.isTestLaw(law) && law.getID() != 47 && law.getID() != 55) {
                                result.add(new CAPointTimeValue(new CvtFloatEspsilon(lastTime), 0.0));
                            } else {
                                // The mission time comes from the target's PR result, so PR must
                                // be stored before this runs.
                                final CAResult<CAPoint> rslt = this.getCAResult(0, BDDComputeTypes.PR, tgt);
                                double[] ptsTest = PeriodicTestUtils.getTestPoints(law, RAMSUtils.getMissionTime(rslt), mng.getEvaluateHelper());
                                computedCostForThisAttr = ptsTest.length * userCostPerItem;
                                result.add(new CAPointTimeValue(new CvtFloatEspsilon(lastTime), computedCostForThisAttr));
                                cumulTest += computedCostForThisAttr;
                            }
                            getCAResultsMap(BDDComputeTypes.COST_TEST).put(tgt, result);
                        }
                        break;
                }
                // Adds this attribute's cost to the running total of the target, starting from 0.
                tgtToTotal.putIfAbsent(tgt, 0.0);
                tgtToTotal.put(tgt, tgtToTotal.get(tgt) + computedCostForThisAttr);
            }
        }

        // sauvegardes des results des costs par target
        for (final Map.Entry<CATarget, Double> entry : tgtToTotal.entrySet()) {
            // Stores one COST_ALL point per target at the last probability time, holding the sum
            // over all its cost attributes.
            final BDDCAResult<CAPoint> result = new BDDCAResult<>();
            result.setComputeType(BDDComputeTypes.COST_ALL);
            result.setTarget(entry.getKey());
            result.add(new CAPointTimeValue(new CvtFloatEspsilon(lastTime), entry.getValue()));
            getCAResultsMap(BDDComputeTypes.COST_ALL).put(entry.getKey(), result);
        }

        // sauvegardes des results des costs en totaux
        try {
            // If the totals target cannot be resolved, the GrifException is logged and no totals
            // are stored, while the per-target results above are kept.
            final CATarget tgt = getTarget(helper, ALL_COST_TGT_NAME);
            BDDCAResult<CAPoint> result = new BDDCAResult<>();
            result.setTarget(tgt);
            result.setComputeType(BDDComputeTypes.COST_OCCURENCE);
            result.add(new CAPointTimeValue(new CvtFloatEspsilon(lastTime), cumulOccurence));
            getCAResultsMap(BDDComputeTypes.COST_OCCURENCE).put(tgt, result);
            result = new BDDCAResult<>();
            result.setTarget(tgt);
            result.setComputeType(BDDComputeTypes.COST_HOURLY);
            result.add(new CAPointTimeValue(new CvtFloatEspsilon(lastTime), cumulHourly));
            getCAResultsMap(BDDComputeTypes.COST_HOURLY).put(tgt, result);
            result = new BDDCAResult<>();
            result.setTarget(tgt);
            result.setComputeType(BDDComputeTypes.COST_TEST);
            result.add(new CAPointTimeValue(new CvtFloatEspsilon(lastTime), cumulTest));
            getCAResultsMap(BDDComputeTypes.COST_TEST).put(tgt, result);
            result = new BDDCAResult<>();
            result.setTarget(tgt);
            result.setComputeType(BDDComputeTypes.COST_ALL);
            // The grand total sums hourly, test and occurrence costs, matching the per-target
            // COST_ALL values added together.
            result.add(new CAPointTimeValue(new CvtFloatEspsilon(lastTime), cumulHourly + cumulTest + cumulOccurence));
            getCAResultsMap(BDDComputeTypes.COST_ALL).put(tgt, result);
        } catch (final GrifException error) {
            Loggeur.log(Level.SEVERE, error.getMessage());
        }
    }

    @Override
    public int getShortNametype(String shortName) {
        // The short name "nodes" maps to data type 100, the type used for target lookups in this
        // class; any other name gives -1.
        if ("nodes".equalsIgnoreCase(shortName)) {
            return 100;
        }
        return -1;
    }

    @Override
    public String getTypeShortName(final int type) {
        // Inverse of getShortNametype; any type other than 100 gives an empty name.
        if (type == 100) {
            return "nodes";
        } else {
            return "";
        }
    }

    @Override
    public CAParamsTableModel getCAParamsTableModel() {
        return new BoolCAParamsTableModel();
    }

    @Override
    public void removePersonnalOptions() {
        // Removes each personal Aralia option from the parameters, leaving the other options in
        // place.
        for (String personnalOpt : AraliaOptions.getPersonnalOptions()) {
            getParams().removeProperty("Aralia", personnalOpt);
        }
    }
    
      public QuantileTableModel getQuantilesTableModel() {
        // The quantile model builds its own rows from every PR_FREQ type before they are set on
        // it.
        QuantileTableModel model = new QuantileTableModel(this);
        final List<CAResult<?>> results = model.createResults(this, PR_FREQ_TYPES);
        model.setResult(results);
        return model;
    }
}

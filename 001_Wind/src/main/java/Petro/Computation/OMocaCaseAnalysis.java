/*
 * Case analysis for Moca computations that adds Petro result stores and derived results on top of
 * QMocaCaseAnalysis. Engine results come in through addResult, which drops those of unobserved
 * variables. Failure statistics, state sojourn points and contribution groups live in maps that
 * the add and get methods fill, and clearResults empties the failure and sojourn maps. After a
 * computation, createResultMeanProd divides each output's STAT_TYPE5 curve by its reference curve
 * and stores the ratio under a new target. When the histogram option is set,
 * createHistogramMeanProd then rescales the matching histograms.
 */
package Petro.Computation;

import Computation.Case.CAResult;
import Computation.Case.CAResultLstPoint;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.EngineComputeHelper;
import Computation.Ihm.CAParamsTableModel;
import Computation.WrongResultsComputationException;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Moca.Computation.MocaCAPointInterval;
import Moca.Computation.MocaCAPointSojournTime;
import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;

import Petri12.Computation.QMocaCaseAnalysis;

import Petro.Computation.ContribGroups.OContribGroups;
import Petro.Computation.Ihm.OBoxMoca12Data;
import Petro.Computation.Ihm.Table.OCAParamsTableModel;
import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.ComponentState;
import Petro.Doc.OComponentOutput;
import Petro.Doc.OLogContrib;
import Petro.Doc.OLogVar;
import Petro.OApplOptionsCreator;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Collection.CvtCollections;
import Util.Math.Interval;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class OMocaCaseAnalysis extends QMocaCaseAnalysis
{
	/**
	 * Prefix of the file types that getFileExt maps to ".xml".
	 */
	public static final String FILE_GROUPS_PREFIX = "GroupsContrib"; //$NON-NLS-1$

	/////////////////////////////////////////////////////////////
	// Res
	private Map<String, CATargetFailureStat> _placeFailures = new HashMap<>();

	/**
	 * Sojourn points grouped first by logical and then by component state; each list keeps every
	 * point added, in order.
	 */
	private Map<Logical, Map<ComponentState, List<MocaCAPointSojournTime>>> _statePlaceSojourn = new HashMap<>();
	/**
	 * One group set per contribution, created lazily by getGroups(OLogContrib).
	 */
	private Map<OLogContrib, OContribGroups> _groupsContrib = new HashMap<>();

	@Override
	protected void defineDefaultOptions(final OptionsToolsInterface options)
	{
		// Inherited defaults are defined first, then the computation and cost options, then the
		// Petro result, display and comparison properties below.
		super.defineDefaultOptions(options);

		OMocaOptions.addComputationOptions(options);

		OMocaOptions.addCostsOptions(options);

		options.defineProperty("Results", "DispoMean20815", Boolean.valueOf(false)); //$NON-NLS-1$//$NON-NLS-2$
		options.defineProperty("Results", "ContributionGroups.TopN", Long.valueOf(10)); //$NON-NLS-1$ //$NON-NLS-2$
		options.defineProperty("Results", "ContributionGroups.Type", Long.valueOf(0)); //$NON-NLS-1$ //$NON-NLS-2$
		options.defineProperty("Results", "Timeline.Mode", //$NON-NLS-1$ //$NON-NLS-2$
				OApplOptionsCreator.TimelineVal.RELATIF);

		// display
		options.defineProperty("Display", "Costs.Cols", "0,1,2,3,4,5,6,7,8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// Compare engines
		options.defineProperty("ComparedResults", "ComparedResults.DisplayDif", Boolean.valueOf(false)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected String getFileExt(String fileType)
	{
		// Any type starting with the prefix, for example "GroupsContrib1", gets ".xml"; every
		// other type uses the inherited extension.
		if (fileType.startsWith(FILE_GROUPS_PREFIX))
			return ".xml"; //$NON-NLS-1$
		return super.getFileExt(fileType);
	}

	@Override
	public CaseAnalysis clone()
	{
		// A fresh instance receives all state through copy, so inherited and subclass maps follow
		// the same path.
		OMocaCaseAnalysis clone = new OMocaCaseAnalysis();
		clone.copy(this);
		return clone;
	}

	@Override
	public void copy(CaseAnalysis src)
	{
		super.copy(src);
		// src must be an OMocaCaseAnalysis, else the cast throws; the four maps of this subclass
		// are passed to CvtCollections.shallowCopy after the inherited state is copied.
		OMocaCaseAnalysis Src = (OMocaCaseAnalysis) src;
		CvtCollections.shallowCopy(Src._placeFailures, _placeFailures);
		CvtCollections.shallowCopy(Src._statePlaceSojourn, _statePlaceSojourn);
		CvtCollections.shallowCopy(Src._groupsContrib, _groupsContrib);
		CvtCollections.shallowCopy(Src._meanProdTgts, _meanProdTgts);
	}

	@Override
	public boolean editOptions(Window parent, Document doc)
	{
		OBoxMoca12Data box = null;
		// parent must be a JFrame or a JDialog; any other Window fails the JDialog cast.
		if (parent instanceof JFrame)
			box = new OBoxMoca12Data((JFrame) parent, doc.getAppl());
		else
			box = new OBoxMoca12Data((JDialog) parent, doc.getAppl());

		// The dialog edits a clone, so the params change only when DoModal returns true; otherwise
		// they stay as they were.
		box._options = getParams().cloneoption();
		box.setDoc(doc);
		if (box.DoModal())
		{
			getParams().copy(box._options, true);
			return true;
		}
		return false;
	}

	@Override
	public void clearResults()
	{
		super.clearResults();
		_placeFailures.clear();
		_statePlaceSojourn.clear();
	}

	public Collection<CATargetFailureStat> getAllTargetsFailures()
	{
		// Returns the live values view of the map, so later adds and clears show through it.
		return _placeFailures.values();
	}

	public CATarget getTargetFailure(String engineID)
	{
		// Gives null for an engine ID that has no failure statistic.
		return _placeFailures.get(engineID);
	}

	public void addTargetFailure(String engineID, CATargetFailureStat tgt)
	{
		// A second add with the same engine ID replaces the earlier statistic.
		_placeFailures.put(engineID, tgt);
	}

	public void addStatePlaceSojourn(Logical log, ComponentState state, CATarget plTarget, MocaCAPointSojournTime value)
	{
		// The inner map and the list are created on first use, so a point for a new logical or
		// state never needs setup by the caller.
		Map<ComponentState, List<MocaCAPointSojournTime>> tgts = _statePlaceSojourn.get(log);
		if (tgts == null)
		{
			tgts = new HashMap<ComponentState, List<MocaCAPointSojournTime>>();
			_statePlaceSojourn.put(log, tgts);
		}

		List<MocaCAPointSojournTime> pts = tgts.get(state);
		if (pts == null)
		{
			pts = new ArrayList<MocaCAPointSojournTime>();
			tgts.put(state, pts);
		}
		pts.add(value);
	}

	public double getSojourn(Logical log, ComponentState state)
	{
		// Sums the mean times of every point stored for the logical and state, so points 2.5 and
		// 1.5 give 4.0; an unknown logical or state gives 0.
		double value = 0;
		Map<ComponentState, List<MocaCAPointSojournTime>> tgts = _statePlaceSojourn.get(log);
		if (tgts != null)
		{
			List<MocaCAPointSojournTime> pts = tgts.get(state);
			if (pts != null)
			{
				for (MocaCAPointSojournTime pt : pts)
				{
					value += pt.getMeanTime();
				}
			}
		}
		return value;
	}

	public boolean hasStatePlaceSojounrn()
	{
		// True once any sojourn point has been added since the map was last cleared.
		return !_statePlaceSojourn.isEmpty();
	}

	public Map<Logical, Map<ComponentState, List<MocaCAPointSojournTime>>> getAllStatesPlaceSojourn()
	{
		// The live map is returned, so a caller's changes alter this analysis.
		return _statePlaceSojourn;
	}

	public Map<OLogContrib, OContribGroups> getGroups()
	{
		return _groupsContrib;
	}

	public OContribGroups getGroups(OLogContrib contrib)
	{
		// Never returns null: a missing contribution gets an empty OContribGroups, which is
		// stored, so calling this adds an entry.
		OContribGroups grp = _groupsContrib.get(contrib);
		if (grp == null)
		{
			grp = new OContribGroups();
			_groupsContrib.put(contrib, grp);
		}
		return grp;
	}

	public void setGroups(OLogContrib contrib, OContribGroups grps)
	{
		// Replaces any groups already stored for the contribution.
		_groupsContrib.put(contrib, grps);
	}

	@Override
	public void addResult(CAResult caResult)
	{
		CATarget tgt = caResult.getTarget();
		// Only targets of type CATargetLogical over an OLogVar are filtered; any other result goes
		// straight to the parent.
		if (tgt instanceof CATargetLogical)
		{
			CATargetLogical tgtLog = (CATargetLogical) tgt;
			Logical log = tgtLog.getLogical();
			if (log instanceof OLogVar)
			{
				// Results of non observed variables are dropped
				if (!log.getBoolProperty("Observed")) //$NON-NLS-1$
					return;
			}
		}
		super.addResult(caResult);
	}

	/**
	 * Keys are the unquoted names and are sorted by the TreeMap. A repeated name keeps only the
	 * last point. Every target must be a CATargetNotConnected, else the cast throws when asserts
	 * are off. The map is empty when no place sojourn result was computed.
	 */
	public Map<String, MocaCAPointSojournTime> getMapSojournTime()
	{
		// A null result means no place sojourn was computed, and the empty sorted map is returned.
		CAResult<MocaCAPointSojournTime> sojournAll = getCAResult(3, MocaComputeType.PLACE_SOUJOURN,
				null);
		Map<String, MocaCAPointSojournTime> placesTimes = new TreeMap<>();
		if (sojournAll == null)
			return placesTimes;
		for (MocaCAPointSojournTime pt : sojournAll)
		{
			CATarget tgt = pt.getTarget();
			assert (tgt instanceof CATargetNotConnected);
			String nameInGrif = DataManager.unQuote(((CATargetNotConnected) tgt).getOtherInfo());
			placesTimes.put(nameInGrif, pt);
		}
		return placesTimes;
	}

	/////////////////////////////////////////////////////////////
	@Override
	public CAParamsTableModel getCAParamsTableModel()
	{
		// A new table model is built on each call.
		return new OCAParamsTableModel();
	}

	/**
	 * Mean production targets keyed by engineID + "_PROD_AVAILABILITY"; LinkedHashMap keeps them
	 * in creation order.
	 */
	private Map<String, CATarget> _meanProdTgts = new LinkedHashMap<>();

	public final CATarget getMeanProdTgt(String engineID)
	{
		// The key must carry the "_PROD_AVAILABILITY" suffix under which createResultMeanProd
		// stores the target.
		return _meanProdTgts.get(engineID);
	}

	public void createResultMeanProd(EngineComputeHelper helper) throws WrongResultsComputationException
	{
		for (CATarget tgt : getAllTargets(100))
		{
			// Only plain output targets qualify: the nominal, reference and retail price subtypes
			// are skipped, and so is any output whose logical is not an OComponentOutput.
			if (tgt instanceof CATargetOutput && !(tgt instanceof CATargetOutputNominal)
					&& !(tgt instanceof CATargetOutputRef) && !(tgt instanceof CATargetOutputRetailPrice))
			{
				CATargetOutput tgtOutput = (CATargetOutput) tgt;
				if (!(tgtOutput.getLogical() instanceof OComponentOutput))
					continue;
				String engineID = tgtOutput.getEngineID();
				String engineIDRef = null;
				// The reference target's engine ID is the output's ID plus "_Ref" for an
				// OLogBlocPiquage or a logical with WithProfilesRef set, else plus "_N"; an output
				// with no such target is skipped.
				if (tgtOutput.getLogical() instanceof OLogBlocPiquage
						|| tgtOutput.getLogical().getBoolProperty("WithProfilesRef"))//$NON-NLS-1$
				{
					engineIDRef = engineID + "_Ref"; //$NON-NLS-1$
				} else
				{
					engineIDRef = engineID + "_N"; //$NON-NLS-1$
				}
				CATarget tgtRef = getTarget(helper, 100, engineIDRef);
				if (tgtRef == null)
					continue;
				CAResult<MocaCAPointTime> rslt = getCAResult(100, MocaComputeType.STAT_TYPE5, tgtOutput);
				CAResult<MocaCAPointTime> rsltRef = getCAResult(100, MocaComputeType.STAT_TYPE5,
						tgtRef);

				// Points are paired by index, so both curves must exist and have the same length;
				// otherwise no ratio is built.
				if (rslt != null && rsltRef != null && rslt.size() == rsltRef.size())
				{
					CAResult<MocaCAPointTime> newRslt = new CAResultLstPoint<>();
					newRslt.setComputeType(MocaComputeType.STAT_TYPE5);
					CATarget newTgt = new CATargetNotConnected(engineID + "_PROD_AVAILABILITY"); //$NON-NLS-1$
					newRslt.setTarget(newTgt);

					// The target is registered before its points are computed, so it is listed
					// even when the curves hold no points.
					_meanProdTgts.put(engineID + "_PROD_AVAILABILITY", //$NON-NLS-1$
							newTgt);

					for (int i = 0; i < rslt.size(); i++)
					{
						MocaCAPointTime pt = rslt.get(i);
						MocaCAPointTime ptNominal = rsltRef.get(i);
						MocaCAPointTime newPt = new MocaCAPointTime();
						newPt.setTime(pt.getTime());
						// Each ratio keeps the output's time; with output 40 and reference 50 the
						// value is 0.8, and an ecart of 5 becomes 0.1. A zero reference gives 0
						// for both instead of a division by zero.
						double value = ptNominal.getValue() == 0 ? 0 : pt.getValue() / ptNominal.getValue();
						newPt.setValue(value);
						newPt.setEcart(ptNominal.getValue() == 0 ? 0 : pt.getEcart() / ptNominal.getValue());
						newRslt.add(newPt);
					}
					// The new result goes through addResult like any engine result, and the
					// histograms are then scaled with the same reference curve.
					addResult(newRslt);
					createHistogramMeanProd(tgtOutput, newTgt, rsltRef);
				}
			}
		}
	}

	/**
	 * Builds the histograms of the output normalized by the mean nominal production.
	 * @param output
	 * @param newTgt
	 * @param rsltNominal
	 */
	private void createHistogramMeanProd(CATarget output, CATarget newTgt, CAResult<MocaCAPointTime> rsltNominal)
	{
		// Runs only when the Hist.ProdInst option is on and the reference curve has at least one
		// point.
		if (!getParams().isProperty("Moca", "Hist.ProdInst")) //$NON-NLS-1$ //$NON-NLS-2$
			return;
		if (rsltNominal.isEmpty())
			return;

		// The reference curve's last value is the divisor for every bound; with a divisor of 200,
		// an interval [100,150] becomes [0.5,0.75].
		double prodMoyenne = rsltNominal.get(rsltNominal.size() - 1).getValue();

		CAResult<MocaCAPointInterval> rsltHistoEqStat5 = getCAResult(100,
				MocaComputeType.STAT_HSTEQ_TYPE5, output);
		CAResult<MocaCAPointInterval> rsltHistoFixStat5 = getCAResult(100,
				MocaComputeType.STAT_HSTFIX_TYPE5, output);

		// Both histograms must exist, or neither rescaled result is added.
		if (rsltHistoEqStat5 != null && rsltHistoFixStat5 != null)
		{
			CAResult<MocaCAPointInterval> newRsltHistoEqStat5 = new CAResultLstPoint<>();
			newRsltHistoEqStat5.setComputeType(MocaComputeType.STAT_HSTEQ_TYPE5);
			newRsltHistoEqStat5.setTarget(newTgt);

			CAResult<MocaCAPointInterval> newRsltHistoFixStat5 = new CAResultLstPoint<>();
			newRsltHistoFixStat5.setComputeType(MocaComputeType.STAT_HSTFIX_TYPE5);
			newRsltHistoFixStat5.setTarget(newTgt);

			for (int i = 0; i < rsltHistoEqStat5.size(); i++)
			{
				MocaCAPointInterval ptEq = rsltHistoEqStat5.get(i);
				MocaCAPointInterval newPtEq = new MocaCAPointInterval();
				// Value 0 of each point is its interval and value 1 its count; the count is copied
				// unchanged, and a zero divisor makes both bounds 0.
				double borneInfEq = ((Interval) ptEq.getValue(0, null)).getMin();
				double borneSupEq = ((Interval) ptEq.getValue(0, null)).getMax();
				newPtEq.setInterval(new Interval(prodMoyenne == 0 ? 0 : borneInfEq / prodMoyenne,
						prodMoyenne == 0 ? 0 : borneSupEq / prodMoyenne));
				newPtEq.setNbStories((Long) ptEq.getValue(1, null));
				newRsltHistoEqStat5.add(newPtEq);
			}
			for (int i = 0; i < rsltHistoFixStat5.size(); i++)
			{
				MocaCAPointInterval ptFix = rsltHistoFixStat5.get(i);
				MocaCAPointInterval newPtFix = new MocaCAPointInterval();
				double borneInfFix = ((Interval) ptFix.getValue(0, null)).getMin();
				double borneSupFix = ((Interval) ptFix.getValue(0, null)).getMax();
				newPtFix.setInterval(new Interval(prodMoyenne == 0 ? 0 : borneInfFix / prodMoyenne,
						prodMoyenne == 0 ? 0 : borneSupFix / prodMoyenne));
				newPtFix.setNbStories((Long) ptFix.getValue(1, null));

				newRsltHistoFixStat5.add(newPtFix);
			}

			// The fixed-width histogram is added before the equal one, both under the mean
			// production target.
			addResult(newRsltHistoFixStat5);
			addResult(newRsltHistoEqStat5);

		}

	}

}

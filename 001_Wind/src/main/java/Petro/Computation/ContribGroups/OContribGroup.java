/*
 * Groups contribution-to-loss targets under a name and keeps running totals over them: summed
 * loss, summed contribution to loss and, when evolution is on, a per-index sum of yearly
 * contributions. Each group looks up the STAT_TYPE7 result of the case analysis's first
 * CATargetContributionToLoss target, and the size of that result sets how many yearly indices are
 * summed. addTarget and both removeTarget methods update the totals one target at a time. load
 * recomputes them from scratch against a model and drops targets that no longer resolve. A group
 * is written as a "group" XML element holding its targets, and only its name and evolution flag
 * are read back as attributes.
 */
package Petro.Computation.ContribGroups;

import Computation.Case.CAResult;
import Computation.Case.CATarget;

import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetContributionToLoss;
import Petro.Computation.Ihm.Contrib.OModelContribGlobal;
import Petro.Computation.OMocaCaseAnalysis;

import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OContribGroup {
    private String _name;
    private List<OGroupTarget> _targets = new ArrayList<OGroupTarget>();
    /**
     * _loss and _contribToLoss are sums over the current targets, kept in step by addTarget,
     * removeTarget and load.
     */
    private double _loss = 0.;
    private double _contribToLoss = 0.;
    private boolean _withEvolution;
    /**
     * Maps an index from 0 to _stat7.size()-1 to the summed yearly contribution of all targets; it
     * is only filled while _withEvolution is true.
     */
    private Map<Integer, Double> _years;
    /**
     * Stays null if the case analysis has no CATargetContributionToLoss target; its size bounds
     * every yearly loop below.
     */
    private CAResult _stat7;
    private OMocaCaseAnalysis _ca;

    public static final String ID_XML ="group";

    /**
     * Totals start at zero; _stat7 is looked up at once so the yearly sums can be sized when
     * targets arrive.
     */
    public OContribGroup(String name, OMocaCaseAnalysis ca, boolean withEvolution) {
        _name = name;
        _years = new HashMap<Integer, Double>();
        _ca = ca;
        _withEvolution = withEvolution;
        setStat7(ca);
    }

    /**
     * Used by the XML reader: the name and evolution flag come later from readAttributsXML, and
     * targets are appended directly to getTargets(), so the totals stay at zero until load runs.
     */
    public OContribGroup(OMocaCaseAnalysis ca) {
        setStat7(ca);
    }

    /**
     * Each target is copied with OGroupTarget's copy constructor and appended straight to the
     * list, bypassing addTarget, so the copy's totals are zero until load recomputes them.
     */
    public OContribGroup(OMocaCaseAnalysis ca, OContribGroup grp, boolean withEvolution) {
        this(grp.getName(), ca, withEvolution);
        for (OGroupTarget tgt : grp._targets) {
            _targets.add(new OGroupTarget(tgt));
        }
    }

    /**
     * Only the first contribution-to-loss target among those at index 100 is used; any later match
     * is ignored.
     */
    private void setStat7(OMocaCaseAnalysis ca) {
        Collection<CATarget> tgts = ca.getAllTargets(100);
        for (CATarget tgt : tgts) {
            if (tgt instanceof CATargetContributionToLoss) {
                _stat7 = ca.getCAResult(100, MocaComputeType.STAT_TYPE7, tgt);
                break;
            }
        }
    }

    public List<OGroupTarget> getTargets() {
        return _targets;
    }

    public OGroupTarget getTarget(int i) {
        return _targets.get(i);
    }

    public int size() {
        return _targets.size();
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    /**
     * Adds the target's values to the totals; with evolution, each yearly slot below _stat7.size()
     * is set if empty or else summed, e.g. slot 0 holding 2.0 plus a target year-0 value of 1.5
     * gives 3.5.
     */
    public void addTarget(OGroupTarget tgt) {
        _targets.add(tgt);
        _loss += tgt.getLoss();
        _contribToLoss += tgt.getContribToLoss();
        if (_withEvolution) {
            for (int i = 0; i < _stat7.size(); i++) {
                Double oldValue = _years.get(i);
                Double value = tgt.getContribYear(i);
                if (oldValue == null) {
                    _years.put(i, value);
                } else {
                    double newValue = oldValue.doubleValue() + value.doubleValue();
                    _years.put(i, newValue);
                }
            }
        }
    }

    /**
     * Reverse of addTarget: an empty yearly slot receives the negated value, e.g. removing 1.5
     * from an empty slot stores -1.5; the totals are subtracted whatever List.remove returns, so
     * the caller must pass a member of this group.
     */
    public void removeTarget(OGroupTarget tgt) {
        _targets.remove(tgt);
        _loss -= tgt.getLoss();
        _contribToLoss -= tgt.getContribToLoss();
        if (_withEvolution) {
            for (int i = 0; i < _stat7.size(); i++) {
                Double oldValue = _years.get(i);
                Double value = tgt.getContribYear(i);
                if (oldValue == null) {
                    _years.put(i, -value.doubleValue());
                } else {
                    double newValue = oldValue.doubleValue() - value.doubleValue();
                    _years.put(i, newValue);
                }
            }
        }
    }

    /**
     * Same bookkeeping as removeTarget(OGroupTarget) but by position; an out-of-range index throws
     * from List.remove before any total changes.
     */
    public OGroupTarget removeTarget(int index) {
        OGroupTarget tgt = _targets.remove(index);
        _loss -= tgt.getLoss();
        _contribToLoss -= tgt.getContribToLoss();
        if (_withEvolution) {
            for (int i = 0; i < _stat7.size(); i++) {
                Double oldValue = _years.get(i);
                Double value = tgt.getContribYear(i);
                if (oldValue == null) {
                    _years.put(i, -value.doubleValue());
                } else {
                    double newValue = oldValue.doubleValue() - value.doubleValue();
                    _years.put(i, newValue);
                }
            }
        }
        return tgt;
    }

    public double getContribToLoss() {
        return _contribToLoss;
    }

    /**
     * Returns the live map, so changes made by a caller show up in the group.
     */
    public Map<Integer, Double> getYears() {
        return _years;
    }

    public double getLoss() {
        return _loss;
    }

    /**
     * Only the name, the evolution flag and the targets are written; the totals and yearly sums
     * are not stored and are rebuilt by load.
     */
    public void writeExternalXML(IndentWriter out) throws IOException {
        out.append("<").append(ID_XML);
        XMLUtils.writePropertyXML(out, "name", _name);
        XMLUtils.writePropertyXML(out, "withEvolution", _withEvolution);
        out.append(">\n");
        out.addIndent(1);
        for (OGroupTarget tgt : _targets) {
            tgt.writeExternalXML(out);
        }
        out.addIndent(-1);
        out.append("</").append(ID_XML).append(">\n");
    }

    /**
     * Reads only the group's own attributes; the XML handler attaches the nested targets
     * separately.
     */
    public void readAttributsXML(Map attMap, XMLAttributHelper helper) throws SAXParseException {
        _name = XMLUtils.readStringPropertyXML(attMap, helper, "name", true);
        _withEvolution = XMLUtils.readBoolPropertyXML(attMap, helper, "withEvolution", true);
    }

    /**
     * Rebuilds every total from zero: each target is resolved against the model, and a negative
     * index from OGroupTarget.load marks a target as no longer found, so it is skipped. Such
     * targets are collected and removed after the loop, because removing from _targets while
     * iterating over it would throw ConcurrentModificationException.
     */
    public void load(OModelContribGlobal model, boolean withEvolution) {
        _loss = 0.;
        _contribToLoss = 0.;
        _years = new HashMap<Integer, Double>();
        _withEvolution = withEvolution;
        List<OGroupTarget> toRemove = new ArrayList<OGroupTarget>();
        for (OGroupTarget tgt : _targets) {
            int idx = tgt.load(model);
            if (idx < 0) {
                toRemove.add(tgt);
                continue;
            }
            _loss += tgt.getLoss();
            _contribToLoss += tgt.getContribToLoss();
            if (_withEvolution) {
                for (int i = 0; i < _stat7.size(); i++) {
                    Double oldValue = _years.get(i);
                    Double value = tgt.getContribYear(i);
                    if (oldValue == null) {
                        _years.put(i, value);
                    } else {
                        double newValue = oldValue.doubleValue() + value.doubleValue();
                        _years.put(i, newValue);
                    }
                }
            }
        }
        _targets.removeAll(toRemove);
    }

    /**
     * One model index per target, in list order.
     */
    public List<Integer> getModelIdx() {
        ArrayList<Integer> modelIdx = new ArrayList<Integer>();
        for (OGroupTarget tgt : _targets) {
            modelIdx.add(tgt.getModelIdx());
        }
        return modelIdx;
    }

}

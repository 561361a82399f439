/*
 * Wraps an inner Simulator and forwards state, control and Moca access to it. It registers itself
 * as the inner simulator's parent. It keeps two indexes of SimData: one from each simulated
 * logical to the SimData watching it, and one from each source key to its SimData. As a
 * LogListener, it dispatches modification events on watched logicals to each SimData's modified.
 * Stopping the simulation sends every SimData one more notification with a null event, then clears
 * the state. It also finds a component's sub-page in the simulated document by path and scans it
 * for valid transitions that are not lock-typed.
 */
package Petro.Simul;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Moca.Simulator;

import Petri.Doc.PLogTrans;
import Petri.Simul.PSimulator;

import Petri12.Doc.QLogTrans;
import Petri12.Doc.QToolTrans;
import Petri12.MocaSimulationManager;

import Petro.Simul.Data.SimData;

import Util.Bean.CvtLong;
import Util.Bean.CvtPair;
import Util.Logging.Loggeur;

import com.draririo.moca.MocaException;
import com.draririo.moca.MocaSimulator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

public abstract class SimulatorWithDelegate<O extends DataManager & MocaSimulationManager, Q extends DataManager & MocaSimulationManager>
        implements Simulator, LogListener {

    @Getter
    protected final Document srcDoc;
    protected final O srcMng;

    protected final Document dstDoc;
    protected final Q dstMng;

    @Getter
    private final Simulator innerSimulator;
    @Getter
    @Setter
    private Simulator parentSimulator;

    /**
     * Keyed by simulated logical and filled by addSimData. clearSimulator empties it.
     */
    private final Map<Logical, Set<SimData>> _qLogToSimData = new HashMap<>();

    /**
     * Keyed by SimData.getKey. clearSimulator leaves this map untouched.
     */
    private final Map<Object, Set<SimData>> _srcLogToSimData = new HashMap<>();

    public SimulatorWithDelegate(Simulator innerSimulator, Q qMng, O oMng) throws MocaException {
        this.innerSimulator = innerSimulator;
        // Links the inner simulator back to this wrapper as its parent.
        this.innerSimulator.setParentSimulator(this);
        this.srcDoc = oMng.getDoc();
        this.srcMng = oMng;
        this.dstDoc = qMng.getDoc();
        this.dstMng = qMng;
    }

    @Override
    public Document getDstDoc() {
        return dstDoc;
    }

    /**
     * Reads the destination document from the inner PSimulator rather than from the dstDoc field.
     */
    public final Document getQDoc() {
        return getPSimulator().getDstDoc();
    }

    @Override
    public MocaSimulator getMocaSimulator() {
        return innerSimulator.getMocaSimulator();
    }

    @Override
    public PSimulator getPSimulator() {
        return innerSimulator.getPSimulator();
    }

    @Override
    public void changeState(PSimulator.SimState newState) {
        innerSimulator.changeState(newState);
    }

    @Override
    public PSimulator.SimState getState() {
        return innerSimulator.getState();
    }

    @Override
    public void waitState(PSimulator.SimState simState) {
        innerSimulator.waitState(simState);
    }

    @Override
    public final void initDatas() throws MocaException {
        // Tree-rank access is switched off for the whole initialisation. The finally block
        // restores it even when initDatasEx throws.
        getDstDoc().getLogicalManager().setTreeRankAccessible(false);
        try {
            initDatasEx();
        } finally {
            getDstDoc().getLogicalManager().setTreeRankAccessible(true);
        }
    }

    /**
     * Overridable hook; by default it only initialises the inner simulator.
     */
    protected void initDatasEx() throws MocaException {
        innerSimulator.initDatas();
    }

    @Override
    public void stopSimulation() {
        innerSimulator.stopSimulation();
        // This runs before clearSimulator empties the index, so every SimData gets a last
        // null-event refresh. A SimData watching several logicals sits in several sets and is
        // called once per set.
        _qLogToSimData.values().forEach(set -> set.forEach(simData -> simData.modified(this, null)));
        clearSimulator();
    }

    @Override
    public void clearSimulator() {
        // Order: the inner simulator first, then the source manager, then its logical flags are
        // reset to 0, then the index is cleared.
        innerSimulator.clearSimulator();
        ((MocaSimulationManager)srcMng).clearSimulator();
        srcMng.setFlagLogicals(0L);
        _qLogToSimData.clear();
    }

    @Override
    public void fireTransition(PLogTrans tr) {
        innerSimulator.fireTransition(tr);
    }

    /**
     * A SimData with state and icon variables adds itself under two logicals in the first index
     * and once under its key in the second. Null logicals are skipped. Registering the same
     * SimData twice has no effect, because the sets are HashSets.
     */
    public void addSimData(SimData simData) {
        List<Logical> qLogs = simData.getQLogs();
        for (var qLog : qLogs) {
            if (qLog == null) {
                continue;
            }
            Set<SimData> set = _qLogToSimData.get(qLog);
            if (set != null) {
                set.add(simData);
            } else {
                set = new HashSet<>();
                set.add(simData);
                assert (qLog.getDoc() != null);
                assert (qLog.getPropertiesKeys() != null);
                _qLogToSimData.put(qLog, set);
            }
        }

        Object petroLog = simData.getKey();
        Set<SimData> set = _srcLogToSimData.get(petroLog);
        if (set != null) {
            set.add(simData);
        } else {
            set = new HashSet<>();
            set.add(simData);
            _srcLogToSimData.put(petroLog, set);
        }
    }

    /**
     * Returns the first registered SimData whose class is c or a subclass of it, or null if none
     * matches. HashSet iteration order is unspecified, so with several matches any one may be
     * returned.
     */
    public <T extends SimData> T getSimData(Object src, Class<T> c) {
        Set<SimData> datas = _srcLogToSimData.get(src);
        if (datas != null) {
            for (SimData data : datas) {
                if (c.isAssignableFrom(data.getClass())) {
                    return (T) data;
                }
            }
        }
        return null;
    }

    /**
     * Requires exactly one SimData registered for src. With none, datas is null.
     */
    public SimData getSimData(Object src) {
        Set<SimData> datas = _srcLogToSimData.get(src);
        assert (datas.size() == 1);
        return datas.iterator().next();
    }

    /**
     * Null when nothing is registered for src.
     */
    public Set<SimData> getSimDatas(Object src) {
        return _srcLogToSimData.get(src);
    }

    /**
     * Starts from the page that holds the component's graphic in the source document. The list
     * holds the matching sub-page of the simulated document, or is empty.
     */
    public List<Page> getComponentPage(Logical comp) {
        ToolGraph tg = this.srcDoc.getMediator().getGraph(comp);
        Page rootPage = tg.getParentPage();
        Page subPage = getSubPage(rootPage, comp);
        if (subPage != null) {
            return List.of(subPage);
        }
        return List.of();
    }

    protected final Page getSubPage(Page root, Logical comp) {
        // The path is the root page path, a backslash, then the component's export name. For
        // example, root "P1" and export "Pump" give "P1\Pump", which is looked up in the simulated
        // document.
        String tgPath = root.getPath() + "\\" + comp.getExport();
        GraphManager qGrphMng = getPSimulator().getDstDoc().getGraphicManager();
        return qGrphMng.findPageByPath(tgPath);
    }

    /**
     * Collects the page's valid, non-lock transitions that currently have a finite firing time in
     * the Moca simulator, plus its groups. Groups are collected without descending into them.
     * LinkedHashSets keep page order.
     */
    public CvtPair<Set<QLogTrans>, Set<ToolGroup>> getValidTransAndGroups(Page page) {
        Set<QLogTrans> setTrans = new LinkedHashSet<>();
        Set<ToolGroup> setGroup = new LinkedHashSet<>();
        Mediator qMediator = getQDoc().getMediator();
        for (ToolGraph tg : page) {
            if (tg instanceof QToolTrans) {
                QLogTrans tr = (QLogTrans) qMediator.getLogical(tg);
                if (tr == null || !tr.isValid()) {
                    continue;
                }
                PLogTrans.TrType trType = tr.getTrType();
                if (trType == PLogTrans.TrType.TRANS_DETERMINIST_LOCK
                        || trType == PLogTrans.TrType.TRANS_STOCHASTICS_LOCK) {
                    continue;
                }
                // The transition's "Moca.Idx" property, read as a CvtLong, is its index in the
                // Moca simulator.
                int idxTrans = (int) ((CvtLong) tr.getProperty("Moca.Idx")).Long();
                double firingTimer = getMocaSimulator().getTrFiringTime(idxTrans);
                // A firing time of Double.MAX_VALUE excludes the transition.
                if (firingTimer < Double.MAX_VALUE) {
                    setTrans.add(tr);
                }
            } else if (tg instanceof ToolGroup) {
               setGroup.add((ToolGroup)tg);
            }
        }
        return new CvtPair<>(setTrans, setGroup);
    }

    public boolean hasValidTransAndGroups(List<Page> pages) {
        for (Page page : pages) {
            if (hasValidTransAndGroups(page)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike getValidTransAndGroups, this ignores firing times. It returns true at the first valid
     * non-lock transition and recurses into nested groups.
     */
    public boolean hasValidTransAndGroups(Page page) {
        Mediator qMediator = getQDoc().getMediator();
        var it = page.iterator();
        while (it.hasNext()) {
            ToolGraph tg = it.next();
            if (tg instanceof QToolTrans) {
                QLogTrans tr = (QLogTrans) qMediator.getLogical(tg);
                if (tr == null || !tr.isValid()) {
                    continue;
                }
                PLogTrans.TrType trType = tr.getTrType();
                if (trType == PLogTrans.TrType.TRANS_DETERMINIST_LOCK
                        || trType == PLogTrans.TrType.TRANS_STOCHASTICS_LOCK) {
                    continue;
                }
                return true;
            } else if (tg instanceof ToolGroup) {
                ToolGroup toolSubGrp = (ToolGroup)tg;
                Group subGrp = toolSubGrp.getGroup();
                if (hasValidTransAndGroups(subGrp)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void modified(LogEvent... evts) {
        for (LogEvent evt : evts) {
            Logical log = evt.getLogical();
            Set<SimData> datas = _qLogToSimData.get(log);
            if (datas != null) {
                for (SimData data : datas) {
                    data.modified(this, evt);
                }
            }
        }
    }

    @Override
    public void modified(int type) {
        Set<Map.Entry<Logical, Set<SimData>>> set = _qLogToSimData.entrySet();
        for (Map.Entry<Logical, Set<SimData>> entry : set) {
            Logical log = entry.getKey();
            if (log.getDoc() == null) {
                return;
            }
            if (!log.getDoc().isDocModeSimul()) {
                return;
            }
            if (log.getDataType() == type) {
                Set<SimData> datas = entry.getValue();
                for (SimData data : datas) {
                    data.modified(this, null);
                }
            }
        }
    }

    @Override
    public void willBeAdded(LogEvent... evts) {
    }

    @Override
    public void added(LogEvent... evts) {
    }

    @Override
    public void willBeRemoved(LogEvent... evts) {
    }

    @Override
    public void removed(LogEvent... evts) {
        // Only logs the removal. Neither index is updated.
        Loggeur.log(Loggeur.SEVERE, "generated data deleted");
    }

    @Override
    public void willBeModified(LogEvent... evts) {
    }

    @Override
    public void structureChange(int type) {
    }
}

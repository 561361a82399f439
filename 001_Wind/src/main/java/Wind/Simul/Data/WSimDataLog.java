/*
 * Simulation data tied to one source logical: the constructor resolves that logical's tool graph
 * and asks the document's export cache for the related logicals (uLogs). Variable lookups walk
 * those uLogs in cache order. For each one, WExpUtils.concat joins the uLog's export to the
 * unqualified variable name, and the logical manager is queried with the result. The
 * single-variable forms return the first hit, while the list form gathers every hit. When the
 * simulator reports a modification, the graph's bounds are added to the view's clip area.
 */
package Wind.Simul.Data;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Moca.Simulator;

import Petri12.Doc.QNetManager;

import Wind.Export.WExpUtils;
import Wind.Export.WExportCache;
import Wind.Log.WLogical;
import Wind.Simul.WSimulator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import lombok.Getter;

public abstract class WSimDataLog extends WSimData {
    protected final Logical _log; // SrcLog
    protected final ToolGraph _tg;
    @Getter
    private final List<Logical> uLogs;

    public WSimDataLog(WSimulator simulator, Logical wLog) {
        super(simulator);
        _log = wLog;
        // This may yield null, so addClipArea checks for null before reading the bounds.
        _tg = wLog.getDoc().getMediator().getGraph(wLog);
        WExportCache cache = simulator.getWDoc().getCacheExport();
        uLogs = cache.getULogs(wLog);

    }
    @Override
    public Object getKey() {
        // The source logical itself is the key, so two instances built on the same logical return
        // the same key object.
        return getSrcLog();
    }
    public Logical getSrcLog() {
        return _log;
    }
    /*
     * Mise a jours de la sim
     */
    protected void addClipArea() {
        if (_tg != null) {
            getView().addClipArea(_tg.getBounds(true));
        }
    }

    @Override
    public void modified(Simulator sim, LogEvent evt) {
        addClipArea();
    }

    /**
     * @param varName   unqualified : ca retourne le premier qui la possede !
     */
    protected static LogVar getLogVar(WSimulator simulator, WLogical wLog, String varName) {
        WExportCache cache = simulator.getWDoc().getCacheExport();
        // This static form serves callers without an instance: it recomputes the uLogs from the
        // cache and uses the simulator's manager instead of this object's fields.
        List<Logical> uLogs = cache.getULogs((Logical)wLog);
        
        QNetManager qMng = (QNetManager)simulator.getQDoc().getLogicalManager();
        for (Logical uLog : uLogs) {
            LogVar var = WSimDataLog.getLogVar(qMng, WExpUtils.concat(uLog.getExport(), varName));
            if (var != null)
                return var;
        }
        return null;
    }
    protected final LogVar getLogVar(String varName) {
        return getLogVar(varName, null);
    }
    protected final LogVar getLogVar(String varName, Predicate<Logical> uLogFilter) {
        for (Logical uLog : getULogs()) {
            // A null filter accepts every uLog.
            if ((uLogFilter != null) && !uLogFilter.test(uLog))
                continue;
            LogVar var = WSimDataLog.getLogVar(getQMng(), WExpUtils.concat(uLog.getExport(), varName));
            if (var != null)
                return var;
        }
        return null;
    }
    protected final List<LogVar> getLogVars(String varName, Predicate<Logical> filter) {
        List<LogVar> vars = new ArrayList<LogVar>();
        for (Logical uLog : getULogs()) {
            if (!filter.test(uLog))
                continue;
            LogVar var = WSimDataLog.getLogVar(getQMng(), WExpUtils.concat(uLog.getExport(), varName));
            if (var != null)
                vars.add(var);
        }
        return vars;
    }
}

/*
 * Extends SimData with one source logical, which is also its key, and that logical's graphic. On
 * any modification it adds the graphic's bounds to the view's clip area. It also loads and caches
 * the component's Petri prototype.
 */
package Petro.Simul.Data;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;

import Moca.Simulator;

import Petri12.QDoc;

import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroDoc;

import Util.Exception.GrifException;

public abstract class SimDataLog extends SimData {

    protected final Logical _log;
    protected final ToolGraph _tg;
    /**
     * Filled lazily by getProto. A failed load leaves it null, so the next call tries again.
     */
    protected QDoc _prototypeQDoc;

    public SimDataLog(Logical log) {
        this._log = log;
        // The graphic is resolved once at construction and may be null; addClipArea checks for
        // that.
        this._tg = log.getDoc().getMediator().getGraph(log);
    }

    @Override
    public Object getKey() {
        return getSrcLog();
    }

    public Logical getSrcLog() {
        return _log;
    }

    /**
     * charge et met en cache le prototype Petri du composant
     */
    public final QDoc getProto() {
        // Only components with an Rdp have a prototype. The result is null when the component has
        // no Petri file path or loading throws GrifException.
        if (_log != null && _log instanceof OComponentWithRdp) {
            if (_prototypeQDoc == null) {
                PetroDoc pDoc = (PetroDoc)_log.getDoc();
                String jppProtoFile = null;
                jppProtoFile = ((OComponentWithRdp) _log).getPetriFilePath();
                if (jppProtoFile == null) {
                    return null;
                }
                try {
                    _prototypeQDoc = pDoc.getExportData().getModel(jppProtoFile);
                } catch (GrifException e) {
                    return null;
                }
            }
            return _prototypeQDoc;
        }
        return null;
    }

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
     * Reads the flag from the source document's options, not the simulated one.
     */
    protected boolean isOption(String key, String id) {
        return _log.getDoc().getDocOptions().isProperty(key, id);
    }

}

/*
 * Compute cache that pairs the parent's QDoc cache with a PetroDoc. The two are set together
 * through the two-argument setCache and dropped together by invalideComputeCache, which trashes
 * the PetroDoc first. isSimulEvent answers false for any events.
 */
package Wind.Computation;

import Cvt.Document;
import Cvt.Logical.Event.LogEvent;

import Petri12.Computation.QComputeCache;
import Petri12.QDoc;

import Petro.Doc.PetroDoc;

public class WComputeCache extends QComputeCache {

    private PetroDoc _oDocCache = null;

    public PetroDoc getCachePetro() {
        return _oDocCache;
    }

    /**
     * Always has two entries, QDoc first, then PetroDoc; the PetroDoc entry is null before
     * setCache and after invalidation.
     */
    public Document[] getCaches() {
        return new Document[]{getCache(), getCachePetro()};
    }

    @Override
    public void setCache(QDoc doc) {
        // Always throws, so a QDoc can only be cached together with its PetroDoc through the
        // two-argument form.
        throw new IllegalStateException();
    }

    public void setCache(QDoc qDoc, PetroDoc oDoc) {
        super.setCache(qDoc);
        _oDocCache = oDoc;
    }

    @Override
    public void invalideComputeCache() {
        super.invalideComputeCache();
        if (_oDocCache != null) {
            _oDocCache.trash();
            _oDocCache = null;
        }
    }


    @Override
    protected boolean isSimulEvent(LogEvent... evts) {
        return false;
    }
}

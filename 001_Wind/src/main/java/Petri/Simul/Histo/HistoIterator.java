/*
 * Cursor over the simulation history, addressed as a pair (step index, transition index within the
 * step) into the read-only step list of the owning PSimHistorical. Step index -1 means before the
 * first step and -3 means after the last. next and previous move one transition at a time,
 * crossing step boundaries and falling onto these sentinels at the ends, while their boolean
 * variants move through a whole step and return the number of moves. The owner keeps a current
 * cursor of this type, and isPrevious compares against it. removeNext truncates the owner's list
 * from the cursor onward.
 */
package Petri.Simul.Histo;

import Petri.Simul.PSimTrans;

public class HistoIterator implements Comparable<HistoIterator>
{
    /**
     * The owner whose _listView is read and whose _list removeNext truncates; clones share it.
     */
    private final PSimHistorical pSimHistorical;
    /**
     * Package-visible so that PSimHistorical reads the indices directly; (-1,-1) is the
     * before-start position.
     */
    int _idxHisto=-1, _idxTrans=-1;

    //==================================================================================================================
    @Override
    public HistoIterator clone () {
        // Copies the position only; the clone moves independently over the same history.
        return new HistoIterator(pSimHistorical, _idxHisto, _idxTrans);
    }

    //==================================================================================================================
    public boolean isInstantaneous ( ) {
        // Index 0 is a step's leading transition, so a positive index lies on one of the same-time
        // transitions added to that step.
        return _idxTrans > 0;
    }

    //==================================================================================================================
    @Override
    public String toString () {
        StringBuffer sb = new StringBuffer(128);
        sb.append("{").append(_idxHisto).append(",").append(_idxTrans).append("}");
        return sb.toString();
    }

    //==================================================================================================================
    /**
     * @return <code>true</code> s'il y a un pas précédent qui est à -1.
     */
    //==================================================================================================================
    public boolean hasPrevious ( ) {
        // Any position other than -1, including the end sentinel -3, has a predecessor as soon as
        // the history holds a step.
        if ( _idxHisto == -1 ) return false; // still is the first is pas.
        return !pSimHistorical._listView.isEmpty();
    }

    //==================================================================================================================
    /**
     * Se met sur le pas précédent. Passe automatiquement en -1 si on est plus dans les pas déjà passés.
     */
    //==================================================================================================================
    public void previous ( ) {
        // When the history is empty, a cursor not at -1 falls back to -1 instead of moving.
        if ( _idxHisto != -1 && !hasPrevious() ) {
            _idxHisto = -1;
            return;
        }
        // Callers must check hasPrevious first when standing at -1.
        assert hasPrevious();

        // From the end sentinel, the cursor lands on the last transition of the last step; with 3
        // steps whose last one holds 2 transitions, it becomes (2,1).
        if ( _idxHisto == -3 ) {
            _idxHisto = pSimHistorical._listView.size()-1;
            _idxTrans = pSimHistorical._listView.get(_idxHisto).getNbrTrans()-1;
        }
        else {
            _idxTrans--;
            if ( _idxTrans<0 ) {
                _idxHisto--;
                // Stepping back before step 0 gives (-1,-1).
                if ( _idxHisto < 0 ) _idxTrans = -1;
                else _idxTrans = pSimHistorical._listView.get(_idxHisto).getNbrTrans()-1;
            }
        }
    }

    //==================================================================================================================
    /**
     * Se met sur le pas précédent. Passe automatiquement en -1 si on est plus dans les pas déjà passés.
     *
     * @return nombre de tir en arrière
     */
    //==================================================================================================================
    public int previous ( boolean fireInstantaneous ) {
        // Moves one transition at a time until the step index changes and counts the moves; from
        // (4,2) it goes to (4,1), (4,0) and then (3,last), and returns 3.
        if ( fireInstantaneous ) {
            int cpt = 0;
            int idxHisto = _idxHisto;
            while ( _idxHisto == idxHisto ) {
                previous();
                cpt++;
            }
            return cpt;
        }
        previous();
        return 1;
    }

    //==================================================================================================================
    /**
     * @return <code>true</code> s'il y a un pas suivant qui est à -3.
     */
    //==================================================================================================================
    public boolean hasNext ( ) {
        // From -1, there is a next position if any step exists; on the last step, only while a
        // later transition remains in it; on any earlier step, always.
        if ( _idxHisto == -3 ) return false; // still is the last is pas.
        if ( pSimHistorical._listView.size()==0 ) return false;
        // Only -1 can reach this point among negative indices, since -3 returned above.
        if ( _idxHisto < 0 ) return true;

        if ( _idxHisto+1 == pSimHistorical._listView.size() ) {
            HistoStep current = pSimHistorical._listView.get(_idxHisto);
            return _idxTrans < current.getNbrTrans()-1;
        }
        return true; // at minimum last of list
    }

    //==================================================================================================================
    /**
     * Se met sur le pas suivant. Passe automatiquement en -3 si on est le pas suivant est maximum
     */
    //==================================================================================================================
    public void next ( ) {
        // When nothing follows, for example on the last transition of the last step, the cursor
        // jumps to -3 and keeps its transition index.
        if ( _idxHisto != -3 && !hasNext() ) {
            _idxHisto = -3;
            return;
        }
        assert hasNext();

        // A cursor before the start moves to (0,0).
        if ( _idxHisto < 0 ) {
            _idxHisto = 0;
            _idxTrans = 0;
        }
        else {
            _idxTrans++;
            HistoStep current = pSimHistorical._listView.get(_idxHisto);
            // Going past the end of a step carries into the next step; (1,2) in a step of 3
            // transitions becomes (2,0).
            if ( _idxTrans>= current.getNbrTrans() ) {
                _idxTrans = 0;
                _idxHisto++;
            }
        }
    }

    //==================================================================================================================
    /**
     * Se met sur le pas suivant. Passe automatiquement en -3 si on est le pas suivant est maximum
     *
     * @return nombre de tir en avant
     */
    //==================================================================================================================
    public int next ( boolean _fireInstantaneous) {
        // This mirrors previous(boolean) forward: from (1,1) in a step of 3 transitions, it moves
        // to (1,2) and then (2,0), and returns 2.
        if ( _fireInstantaneous ) {
            int cpt = 0;
            int idxHisto = _idxHisto;
            while ( _idxHisto == idxHisto ) {
                next();
                cpt++;
            }
            return cpt;
        }
        next();
        return 1;
    }

    //==================================================================================================================
    public HistoIterator mask (HistoIterator src) {
        // Keeps the step index of src but resets the transition index to 0, so the cursor stands
        // for the whole step, and returns itself for chaining.
        _idxHisto = src._idxHisto;
        _idxTrans = 0;
        return this;
    }

    //==================================================================================================================
    public double getFiringTime( ) {
        // Returns -2 when the position has no transition, such as either sentinel or a step index
        // past the list.
        PSimTrans simTr = getSimTrans();
        if ( simTr != null ) return simTr.getFiringTime();
        return -2;
    }

    //==================================================================================================================
    public int getIdxHisto () {
        return _idxHisto;
    }

    //==================================================================================================================
    public int getIdxTranss() {
        return _idxTrans;
    }

    //==================================================================================================================
    public boolean isPrevious ( ) {
        // True when this position is at or before the owner's current position, by the ordering of
        // compareTo.
        return compareTo(pSimHistorical._current) <= 0;
    }

    //==================================================================================================================
    //==================================================================================================================
    public PSimTrans getSimTrans() {
        // Returns null at either sentinel; a transition index of 0 or below, such as -1, maps to
        // the step's leading transition.
        if ( _idxHisto < 0 ) return null;
        if ( _idxHisto >= pSimHistorical._listView.size() ) return null;
        HistoStep step = pSimHistorical._listView.get(_idxHisto);
        if ( _idxTrans <=0 ) return step.getSimTrans(0);
        if ( _idxTrans >= step.getNbrTrans() ) return null;
        return step.getSimTrans(_idxTrans);
    }

    //==================================================================================================================
    //==================================================================================================================
    public HistoStep getHistoStep() {
        // Both sentinels are negative, so either one yields null.
        if ( _idxHisto < 0 ) return null;
        return pSimHistorical._listView.get(_idxHisto);
    }

    //==================================================================================================================
    @Override public boolean equals (Object obj) {
        if ( obj == null ) return false;
        if ( !(obj instanceof HistoIterator) ) return false;
        HistoIterator other = (HistoIterator) obj;
        // Compares indices only, so iterators over different histories are equal when their
        // indices match.
        if ( _idxHisto != other._idxHisto ) return false;
        if ( _idxTrans != other._idxTrans ) return false;
        return true;
    }

    //==================================================================================================================
    @Override public int compareTo (HistoIterator other) {
        // Two cursors with nothing next compare equal even at different indices, such as (-3,x)
        // and the last transition of the last step; the same holds for two cursors with nothing
        // before them.
        if ( !hasNext() && !other.hasNext() ) return 0; // les deux à la fin
        if ( !hasPrevious() && !other.hasPrevious() ) return 0; // les deux au début
        // Otherwise the order is by step index, then by transition index.
        if (_idxHisto<other._idxHisto) return -1;
        if (_idxHisto>other._idxHisto) return 1;

        if (_idxTrans<other._idxTrans) return -1;
        if (_idxTrans>other._idxTrans) return 1;
        return 0;
    }

    //==================================================================================================================
    public void clear () {
        // Returns to the before-start position, the same position as a new owner's cursor.
        _idxHisto = -1;
        _idxTrans = -1;
    }

    //==================================================================================================================
    public void removeNext() {
        // Drops the cursor's own transition and everything after it, then steps back; at (2,2) in
        // a step of 4 transitions, step 2 keeps transitions 0 and 1, steps 3 and later are
        // removed, and the cursor becomes (2,1).
        int idxHisto = _idxHisto;
        if ( _idxTrans > 0 ) {
            idxHisto++;
            // Added transitions are removed from the end while at least _idxTrans of them remain;
            // the leader counts as index 0, so the one at the cursor goes too.
            HistoStep step = pSimHistorical._list.get(_idxHisto);
            while ( step._addTranss.size() >= _idxTrans ) step._addTranss.remove(step._addTranss.size()-1);
        }
        while ( pSimHistorical._list.size() > idxHisto ) pSimHistorical._list.remove(pSimHistorical._list.size()-1);
        // At index 0 the whole step was removed, so previous moves to the last transition of the
        // preceding step; the assert states that nothing follows afterwards.
        previous();
        assert !hasNext();
    }

    //==================================================================================================================
    HistoIterator(PSimHistorical pSimHistorical, int idxHisto, int idxTrans) {
        // Package-private: instances come from PSimHistorical.createHistoIterator or from clone.
        this.pSimHistorical = pSimHistorical;
        _idxHisto = idxHisto;
        _idxTrans = idxTrans;
    }
}

/*
 * Records a simulator's firings as a list of steps and drives replay through that list. updateFire
 * appends each firing and groups transitions with the same firing time into one step. When a
 * firing matches the next recorded transition, updateFire only advances the current cursor; when
 * it differs, the recorded future is discarded first. The go-forward, go-backward and goTo methods
 * move a cloned cursor to collect the transitions to replay or undo, then hand that list to a
 * forward or backward thread started by the application's centralized simulation. Callers read the
 * steps through an unmodifiable view.
 */
package Petri.Simul.Histo;

import Cvt.Appl;

import Petri.ApplSimul;
import Petri.Simul.CentralizedSimul;
import Petri.Simul.PSimThreadGoBackward;
import Petri.Simul.PSimThreadGoForward;
import Petri.Simul.PSimTrans;
import Petri.Simul.PSimulator;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Collectors;

//*******************************************************************************************************************
public class PSimHistorical
{
	//*******************************************************************************************************************
	// INSTANCE
	//*******************************************************************************************************************
    protected final ArrayList<HistoStep> _list;
    /**
     * Read-only view over _list, handed out by getHistorical and read by iterators.
     */
    protected final List<HistoStep> _listView;
    /**
     * Position of the latest firing recorded through updateFire; it starts at the -1 sentinel.
     */
    protected final HistoIterator _current;
    /**
     * Cursor returned by getHistoCurrent(true) and re-synced from _current on every such call.
     */
    protected final HistoIterator _currentMask;
    protected final PSimulator _simul;

    //==================================================================================================================
    // CONSTRUCTOR
    //==================================================================================================================
    public PSimHistorical(PSimulator simul) {
        _simul = simul;
        _list = new ArrayList<>();
        _listView = Collections.unmodifiableList(_list);
        _current = createHistoIterator(-1, -1);
        _currentMask = _current.clone();
    }

    //==================================================================================================================
    private CentralizedSimul getCentralizedSimul () {
        // Resolves the controller through the global application on each call, which requires that
        // application to be an ApplSimul.
        return ((ApplSimul) Appl.getAppl()).getSimul();
    }

    //==================================================================================================================
    @Override
    public String toString() {
        return _list.toString();
    }

    //==================================================================================================================
    public HistoIterator createHistoIterator(int idxHisto, int idxTrans) {
        // Every iterator made here shares this history; idxHisto may be -1 or -3 for the
        // sentinels.
        return new HistoIterator(this, idxHisto, idxTrans);
    }

    //==================================================================================================================
    public void updateFire(PSimTrans simTr) {
        // If the history already holds a later transition, the cursor steps onto it; an equal
        // firing means a replay, and only the cursor advances.
        if (_current.hasNext()) {
            _current.next();
            if (_current.getSimTrans().equals(simTr)) return; // Already executed in the histo, thus, the scheduler just get up to date.

            // A different firing diverges, so the recorded transition at the cursor and everything
            // after it are dropped, and the cursor steps back before the append below.
            _current.removeNext();
        }

        // A firing time equal to the cursor's transition joins the last step: times 2.0 and then
        // 2.0 give one step of two transitions, while 2.0 and then 3.0 give two steps.
        if ( _current.getFiringTime() == simTr.getFiringTime() ) {
            HistoStep histo = _list.get(_list.size() - 1);
            // Ajout d'un pas pour afficher les instantanées. La transition forcée visible à comme le premier du pas.
            if ( simTr.isForcedVisible() && !histo._simTransition.isForcedVisible() ) _list.add(new HistoStep(simTr));
            else histo.addSimTrans(simTr);
        }
        else _list.add(new HistoStep(simTr));

        // With the new transition appended, hasNext becomes true, so this moves the cursor onto it
        // instead of onto the -3 sentinel.
        _current.next(); // Le pas suivant a jour, le scheduleur est à jour en conséquence.
    }

    //==================================================================================================================
    public void clear() {
        _list.clear();
        // Resets the cursor together with the list; _currentMask is re-synced at its next read.
        _current.clear();
    }

    //==================================================================================================================
    public boolean withBackward () {
        return !_list.isEmpty() && _current.hasPrevious();
    }

    //==================================================================================================================
    public boolean withForward () {
        return !_list.isEmpty() && _current.hasNext();
    }

    //==================================================================================================================
    public boolean goHistoForward(int nbr, boolean fireInstantaneous, boolean onlyVisible) {
        // Only a clone moves here, and _current is left where it is.
        if ( !_current.hasNext() ) return false;
        HistoIterator hstIter = _current.clone();
        if ( !hstIter.hasNext() ) return false;

        List<PSimTrans> forward = new ArrayList<>();
        if ( !onlyVisible ) {
            // The clone first moves onto the first transition after the current one; each pass
            // below collects from there.
            hstIter.next();
            if ( fireInstantaneous ) {
                // On se deplace d'un pas d'instantanées
                while ( nbr>0 ) {
                    int idxHisto = hstIter._idxHisto;
                    // Each pass collects every transition left in the clone's step; with nbr=2
                    // from (3,0), and steps 3 and 4 holding 2 and 1 transitions, it collects
                    // (3,0), (3,1) and (4,0).
                    while ( hstIter._idxHisto == idxHisto ) {
                        forward.add(hstIter.getSimTrans());
                        hstIter.next();
                    }
                    nbr--;
                }
            }
            else {
                // On se deplace d'une transition
                while ( nbr>0 ) {
                    // Collects nbr single transitions, starting with the first one after the
                    // current position.
                    forward.add(hstIter.getSimTrans());
                    hstIter.next();
                    nbr--;
                }
            }
        }
        else {
            // On se deplace du nombre de transitions visibles demandées
            // Moves off the current position once: each pass below leaves hstIter on the first
            // transition of the next pass.
            hstIter.next();
            while ( nbr>0 ) {
                PSimTrans c;
                nbr--;
                // Collects transitions until a forced-visible one has been collected. It stops
                // early past the last transition (-3, no transition).
                if ( !fireInstantaneous ) {
                    /* on avance jusqu'a retrouver une transition visible ou la liste est vide */
                    do {
                        c = hstIter.getSimTrans();
                        if ( c == null ) break;
                        forward.add(c);
                        hstIter.next();
                    }
                    while ( !c.isForcedVisible() );
                    Loggeur.log(Level.FINEST, "Forward of " + forward.stream().map(PSimTrans::getExport).collect(Collectors.joining(",")));
                }
                else {
                    /* on avance jusqu'a retrouver une transition visible ou la liste est vide */
                    HistoStep histoStep;
                    do {
                        // Takes whole steps, leader first and then added transitions, and advances
                        // the clone once per transition; it stops after the first step whose
                        // leader is forced visible, or at a position with no step.
                        histoStep = hstIter.getHistoStep();
                        if ( histoStep == null ) break;
                        List<PSimTrans> histoStepLst = new ArrayList<PSimTrans>();
                        histoStepLst.add(histoStep._simTransition);
                        if ( histoStep._addTranss != null ) histoStepLst.addAll(histoStep._addTranss);

                        forward.addAll(histoStepLst);
                        for ( PSimTrans simTrans : histoStepLst ) hstIter.next();
                        Loggeur.log(Level.FINEST, "Forward of " + histoStep);
                    }
                    while ( !histoStep._simTransition.isForcedVisible() );
                }
            }
        }

        // An empty list means there is nothing to replay and gives false; otherwise the result of
        // starting the forward thread is returned.
        if ( !forward.isEmpty() ) return getCentralizedSimul().startSimulThread(new PSimThreadGoForward(_simul, forward));
        return false;
    }

    //==================================================================================================================
    public boolean goHistoBackward(int nbr, boolean fireInstantaneous, boolean onlyVisible) {
        // Requires both a previous position in this history and the simulator's own permission to
        // go back.
        if ( !withBackward() ) return false;
        if ( !_simul.withBackward(false) ) return false;

        HistoIterator hstIter = _current.clone();
        if ( !hstIter.hasPrevious() ) return false;

        List<PSimTrans> backward = new ArrayList<>();
        if ( !onlyVisible ) {
            if ( fireInstantaneous ) {
                // On se deplace d'un pas d'instantanées
                while ( nbr>0 ) {
                    int idxHisto = hstIter._idxHisto;
                    // Going back starts at the current transition itself and collects in reverse
                    // firing order.
                    while ( hstIter._idxHisto == idxHisto ) {
                        backward.add(hstIter.getSimTrans());
                        hstIter.previous();
                    }
                    nbr--;
                }
            }
            else {
                // On revient en arrière d'une transition
                while ( nbr>0 ) {
                    backward.add(hstIter.getSimTrans());
                    hstIter.previous();
                    nbr--;
                }
            }
        }
        else {
            // On revient en arrière du nombre de transitions visibles demandées
            while ( nbr>0 ) {
                PSimTrans c;
                nbr--;
                if ( !fireInstantaneous ) {
                    boolean findVisible = false;
                    while ( true )  {
                        // Collects down to and including the first forced-visible transition met,
                        // and stops before a second one; the start sentinel ends the walk, since
                        // it has no transition.
                        c = hstIter.getSimTrans();
                        if ( c == null ) break;
                        if ( !hstIter.hasPrevious() ) break;
                        if ( c.isForcedVisible() ) {
                            if ( findVisible ) break;
                            findVisible = true;
                        }
                        backward.add(c);
                        hstIter.previous();
                    }
                    Loggeur.log(Level.FINEST, "Back of " + backward.stream().map(PSimTrans::getExport).collect(Collectors.joining(",")));
                }
                else {
                    PSimTrans rootTr;
                    HistoStep histoStep;
                    while ( true ) {
                        // Walks back whole steps, each collected in reverse with added transitions
                        // before the leader, so leader A with added B and C gives C, B, A.
                        rootTr = hstIter.getSimTrans();
                        if ( rootTr == null ) break;
                        if ( !hstIter.hasPrevious() ) break;
                        histoStep = hstIter.getHistoStep();
                        if ( histoStep == null ) break;
                        // Stops at a step whose leader is forced visible, unless the clone's
                        // transition is the current one, as on the first pass.
                        if ( _current.getSimTrans() != rootTr && histoStep._simTransition.isForcedVisible() ) break;
                        List<PSimTrans> histoStepLst = new ArrayList<PSimTrans>();
                        histoStepLst.add(histoStep._simTransition);
                        if ( histoStep._addTranss != null ) {
                            histoStepLst.addAll(histoStep._addTranss);
                            histoStepLst = histoStepLst.reversed();
                        }

                        backward.addAll(histoStepLst);
                        for ( PSimTrans simTrans : histoStepLst ) hstIter.previous();
                        Loggeur.log(Level.FINEST, "Back of " + histoStep);
                    }
                }
            }
        }

        // The result of starting the backward thread is returned, or false when nothing was
        // collected.
        if ( !backward.isEmpty() ) return getCentralizedSimul().startSimulThread(new PSimThreadGoBackward(_simul, backward));
        return false;
    }

    //==================================================================================================================
    public boolean goTo(HistoIterator tgt) {
        // Both directions require the underlying simulator to allow going back.
        if ( !_simul.getMocaSimulator().withGoBack() ) return false;

        int cmp = tgt.compareTo(_current);
        HistoIterator hstIter = _current.clone();

        if ( cmp <= 0 ) { /* destination is before or at current */
            List<PSimTrans> backward = new ArrayList<>();
            // Collects from the current transition down and stops when the clone reaches tgt, so
            // tgt's own transition is not undone; from (2,1) to (1,0), with step 1 holding one
            // transition, this gives (2,1) and (2,0).
            while ( !hstIter.equals(tgt) && hstIter.hasPrevious() ) {
                backward.add(hstIter.getSimTrans());
                hstIter.previous();
            }
            if ( backward.size() > 0 ) return getCentralizedSimul().startSimulThread(new PSimThreadGoBackward(_simul, backward));
        }
        else { /* destination is after current */
            List<PSimTrans> forward = new ArrayList<>();
            // Moves first and collects after, so tgt's transition is included and the current one
            // is not; from (0,0) to (1,1), with step 0 holding one transition, this collects (1,0)
            // and (1,1).
            while ( !hstIter.equals(tgt) && hstIter.hasNext() ) {
                hstIter.next();
                forward.add(hstIter.getSimTrans());
            }
            if ( forward.size() > 0 ) return getCentralizedSimul().startSimulThread(new PSimThreadGoForward(_simul, forward));
        }

        return false;
    }

    //==================================================================================================================
    /**
     * @return list of steps, in firing order.
     */
    //==================================================================================================================
    public List<HistoStep> getHistorical() {
        return _listView;
    }

    //==================================================================================================================
    public HistoIterator getHistoCurrent (boolean mask) {
        // Every call mutates and returns the same shared cursor, set to the current step with
        // transition index 0.
        if ( mask ) return _currentMask.mask(_current);
        return _current;
    }
}

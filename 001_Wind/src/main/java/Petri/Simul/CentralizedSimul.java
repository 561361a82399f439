/*
 * Holds the application's current PSimulator as a centralised value and relays its events.
 * setValue swaps the simulator, detaching the old one and attaching this object, then notifies
 * plain change listeners and PSimulListener listeners in turn. Simulator callbacks (change,
 * backward, forward, stopped) are forwarded to the registered simulation listeners only when they
 * come from the current simulator. Simulation threads are started under a reentrant lock: any
 * running thread is joined before the next one starts, and the caller may also wait for the new
 * thread to end. The class also builds the toolbar actions, the history popup menus and the option
 * actions.
 */
package Petri.Simul;

import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.CentralisedData;
import Cvt.CentralizedMode;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Res.Icon.TxtIcon;
import Cvt.ToolsMode.ToolsMode;

import Moca.MocaOptions;

import Petri.ApplSimul;
import Petri.Simul.Actions.SimulConfigAction;
import Petri.Simul.Actions.SimulGoBackAction;
import Petri.Simul.Actions.SimulGoBackActionWithOpt;
import Petri.Simul.Actions.SimulGoFwdAction;
import Petri.Simul.Actions.SimulGoFwdActionWithOpt;
import Petri.Simul.Actions.SimulGoInitialStateAction;
import Petri.Simul.Actions.SimulGoNextAction;
import Petri.Simul.Actions.SimulGoNextActionWithOpt;
import Petri.Simul.Actions.SimulStartAction;
import Petri.Simul.Actions.SimulStartActionWithOpt;
import Petri.Simul.Actions.SimulStopAction;
import Petri.Simul.Histo.HistoIterator;

import Petri12.Simul.OptionSimulActionFireSolPredefines;

import Util.CvtDesktop;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeListener;

public class CentralizedSimul extends CentralisedData implements PSimulListener {
	private final ApplSimul _appl;
    
	private PSimulator _simul;
    /**
     * Reentrant because startSimulThread and startSimulThreads call hasActiveThread and
     * waitSimulThread, which lock again while the lock is already held by the same thread.
     */
    private final ReentrantLock lock = new ReentrantLock();

	/**
	 * Kept free of duplicates by addSimulListener; simulChange, simulBackward and simulForward
	 * iterate it directly, while simulStopped iterates a copy.
	 */
	private final ArrayList<PSimulListener> _simulListener = new ArrayList<PSimulListener>(10);
    
    public CentralizedSimul(ApplSimul appl){
    	_appl  = appl;
    	_simul = null;
    }
	
	public PSimulator getSimul(){
		return _simul;
	}
		
	public Document getSimulateDoc(){
		// Null when no simulator is set; otherwise the simulator's destination document.
		return _simul == null ? null : _simul.getDstDoc();
	}

	public Document getApplDoc(){
		return ((Appl) _appl).getDocument();
	}

	public boolean isStarted(){
		if (_simul == null) return false;
		// Started means a simulator is set and reports itself connected.
		return _simul.isConnected();
	}

    /**
     * Attend que le simulateur courant atteigne l'état donné.
     * 
     * @param simState l'état attendu
     */
    public void waitState(final PSimulator.SimState simState) {
        // With no simulator there is nothing to wait for, so the call returns at once.
        if (_simul == null)
            return;
        _simul.waitState(simState);
    }

	/**
	 * La valeur centralisée est le simulateur courant.
	 */
    @Override
	public Object objectValue(){
		return _simul;
	}
	
	@Override
	public void setValue(final Object value){
		// Setting the same instance again sends no notification.
		if (_simul == value) return;
        final PSimulator oldValue = _simul;
		// The old simulator is detached first, so it no longer points back to this object once it
		// has been replaced.
		if ( _simul != null ) _simul.setCentralizedSimul(null);
        _simul = (PSimulator)value;
		if ( _simul != null ) _simul.setCentralizedSimul(this);
		// Change listeners get the old and new values first; simulChange then passes its
		// current-simulator check because _simul already holds the new value, and it updates the
		// time formatter.
		fireChangeState(oldValue, _simul);
		simulChange(_simul);
	}

	// Formatte les valeurs de temps affichées
    private final FormatterTime _timeFormatter = new FormatterTime();
	public FormatterTime getTimeFormatter(){
		return _timeFormatter;
	}
	
    //Thread en cours d'execution sur le simulateur
    private WeakReference<PSimThread> _simulThread = null;
    
    
	/**
	 * Partie centralisation des Actions 
	 */
    // Constantes pour la gestion des actions
    public static final String ACTION_START            = "simulStart";
    public static final String ACTION_START_OPT        = "simulStartOpt"; 
    public static final String ACTION_GO_INITIAL       = "simulGoInitialState";
    public static final String ACTION_GO_BACK          = "simulGoBackard";
    public static final String ACTION_GO_BACK_OPT      = "simulGoBackardOpt";
    public static final String ACTION_GO_FORW          = "simulGoForward";
    public static final String ACTION_GO_FORW_OPT      = "simulGoForwardOpt";
    public static final String ACTION_GO_NEXT          = "simulGoNext";
    public static final String ACTION_GO_NEXT_OPT      = "simulGoNextOpt";
    public static final String ACTION_STOP             = "simulStop";

	public static final String ACTION_OPTIONS = "simulOptions";

    protected Appl getAppl(){
    	return (Appl) _appl;
    }

    public boolean hasActiveThread() {
        lock.lock();
        try {
            // A null or cleared weak reference counts as no active thread, just like a thread that
            // has already finished.
            final PSimThread t = _simulThread == null ? null : _simulThread.get();
            return t != null && t.isAlive();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Demarrage d'un thread de simulation
     * 
     * @param simThread le thread à démarrer
     */
    public boolean startSimulThread(final PSimThread simThread) {
        // A reset to the initial state always waits for its thread to end; other threads wait only
        // in TU mode.
        if (simThread instanceof PSimThreadGoInitialState) {
            // Si l'on remet à zero, il faut attendre la fin du thread
            return startSimulThread(simThread, true);
        }
        return startSimulThread(simThread, CvtDesktop.isTUMode());
    }

    /**
     * Demarrage d'un thread de simulation
     * 
     * @param simThread le thread à démarrer
     * @param waitEnd   attendre la fin du thread
     */
    public boolean startSimulThread(PSimThread simThread, boolean waitEnd) {
        lock.lock();
        try {
            // A thread built for a simulator other than the current one is rejected before
            // anything starts.
            if (simThread.getSimulator() != _simul) throw new IllegalStateException("Simulator is invalid");
            // Si la simulation se fait dans un autre thread, alors il faut attendre la
            // fin de la simulation en cours.
            if (hasActiveThread()) {
                // The previous thread is joined while the lock is held, so two simulation threads
                // never run side by side through this method.
                waitSimulThread(_simulThread.get());
            }
            // The reference is recorded before start so that hasActiveThread sees the new thread
            // as soon as it runs.
            _simulThread = new WeakReference<>(simThread);
            // --------------------
            // Demarrage du thread
            // --------------------
            simThread.start();
            // ---------------------------------------------------------------------------
            // Mode test : attente de la fin de la simulation (depart auto en mode test).
            // ---------------------------------------------------------------------------
            boolean result = true;
            // waitSimulThread returns true on every path, so the result is true whether or not the
            // caller waits.
            if (waitEnd) {
                result = waitSimulThread(simThread);
            }
            return result;
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * Each thread is started and joined before the next one, so they run strictly in the given
     * order; holding the lock across the loop keeps other starts out until the last one ends.
     */
    public void startSimulThreads(PSimThread... simThread) {
        lock.lock();
        try {
            for (final PSimThread th: simThread) {
                startSimulThread(th, true); //Thread Sync
            }
        } finally {
            lock.unlock();
        }
    }

	private boolean waitSimulThread(final PSimThread simThread) {
        lock.lock();
        try {
            // A null or already finished thread returns true immediately, without blocking.
            if (simThread == null || !simThread.isAlive()) return true;
            try {
                // Blocks the caller until the thread ends; an interruption ends the wait early and
                // is ignored, and true is still returned.
                simThread.join();
            }
            catch (InterruptedException ex) {
                // interruption silencieuse
            }
            return true;
        } finally {
            lock.unlock();
        }
    }
    
    public void waitSimulStarted() {
        waitState(PSimulator.SimState.STARTED);
    }

    public void waitSimulStopped() {
        waitState(PSimulator.SimState.STOPPED);
    }

	/**
	 * Partie globale de la centralisation des données de simulation liée au document
	 * NB : les méthodes d'accès des données sont dévolues au PSimulator, seuls les
	 * mécanique de callback sont traitées ici
	 */

    //Methode CentralisedData a surcharger
    @Override
	public void addChangeListener(ChangeListener lst){
		// A change listener that also implements PSimulListener receives simulation events as
		// well, without a separate registration.
		super.addChangeListener(lst);
		if (lst instanceof PSimulListener){
			addSimulListener((PSimulListener)lst);
		}
    }
    
    //Methode CentralisedData a surcharger
    @Override
	public void removeChangeListener(ChangeListener lst){
		// The simulation side is removed first, mirroring addChangeListener, so the listener stops
		// getting both kinds of events.
		if (lst instanceof PSimulListener){
			removeSimulListener((PSimulListener)lst);
		}
    	super.removeChangeListener(lst);
    }
	
	public void addSimulListener(PSimulListener listener){
		// A listener that is already registered is not added again, so it gets each event once.
		if (!_simulListener.contains(listener))
			_simulListener.add(listener);
	}
	
	public void removeSimulListener(PSimulListener listener){
		_simulListener.remove(listener);
	}
    
	@Override
	public void simulChange(PSimulator src){
		// Events from any simulator other than the current one are dropped; the same check guards
		// every relay method below.
		if (src != _simul) return;
		// The formatter follows the current simulator's document, or falls back to the default
		// format when there is no simulator.
		_timeFormatter.setDoc(src == null ? null : src.getDstDoc()); 
		for (PSimulListener listener : _simulListener) {
			listener.simulChange(src);
		}
	}

	@Override
	public void simulBackward(PSimulator src, boolean initial){
		if (src != _simul) return;
		for (PSimulListener listener : _simulListener) {
			listener.simulBackward(src, initial);
		}
	}
	@Override
	public void simulForward(PSimulator src){
		if (src != _simul) return;
		for (PSimulListener listener : _simulListener) {
			listener.simulForward(src);
		}
	}
	
	/**
	 * event stop
	 */
	@Override
	public void simulStopped(final PSimulator src) {
	    if (src != _simul)
	        return;
        // A copy is iterated so that a listener can remove itself while handling the stop without
        // disturbing the loop.
        final ArrayList<PSimulListener> clone = new ArrayList<>(_simulListener);
        for (final PSimulListener listener: clone) {
            listener.simulStopped(src);
	    }
	}

	/**
	 * Crée une action utilisateur et l'ajoute comme écouteur du point de centralisation
	 *  
	 * @param  appl   L'application de simulation
	 * @param  key    Le nom de l'action
	 * @return        L'action utilisateur creee
	 */
    public GrifUIAction createUIAction(final ApplSimul appl, final String key) {
		// A null key, a null application or an unknown key gives null.
		if (key == null || appl == null) return null;
		// Listeners are registered on the CentralizedSimul of the given application, not
		// necessarily on this instance.
		final CentralizedSimul centralizedSimulator = appl.getSimul();
        // Gestion de la toolbar
        if ("simulStartOpt".equals(key)) {
            final PSimulAbstractAction action = new SimulStartActionWithOpt(appl);
        	centralizedSimulator.addChangeListener(action);
        	// Only the two start actions begin enabled; every other action starts disabled until a
        	// change notification updates it.
        	action.setEnabled(true); // Arrétée
        	return action;
        } else if ("simulStart".equals(key)) {
            final PSimulAbstractAction action = new SimulStartAction(appl);
        	centralizedSimulator.addChangeListener(action);
        	action.setEnabled(true); // Arrétée
			return action;
		} else if ("simulGoInitialState".equals(key)) {
            final PSimulAbstractAction action = new SimulGoInitialStateAction(appl);
            appl.getSimul().addChangeListener(action);
            action.setEnabled(false); // Arrétée
            return action;
        } else if ("simulGoBackardOpt".equals(key)) {
            final PSimulAbstractAction action = new SimulGoBackActionWithOpt(appl);
            appl.getSimul().addChangeListener(action);
            action.setEnabled(false); // Arrétée
            return action;
        } else if ("simulGoBackard".equals(key)) {
            final PSimulAbstractAction action = new SimulGoBackAction(appl);
            appl.getSimul().addChangeListener(action);
            action.setEnabled(false); // Arrétée
            return action;
        } else if ("simulGoForwardOpt".equals(key)) {
            final PSimulAbstractAction action = new SimulGoFwdActionWithOpt(appl);
            appl.getSimul().addChangeListener(action);
            action.setEnabled(false); // Arrétée
            return action;
        } else if ("simulGoForward".equals(key)) {
            final PSimulAbstractAction action = new SimulGoFwdAction(appl);
            appl.getSimul().addChangeListener(action);
            action.setEnabled(false); // Arrétée
            return action;
        } else if ("simulGoNextOpt".equals(key)) {
            final PSimulAbstractAction action = new SimulGoNextActionWithOpt(appl);
            appl.getSimul().addChangeListener(action);
            action.setEnabled(false); // Arrétée

            return action;
        } else if ("simulGoNext".equals(key)) {
			final PSimulAbstractAction action = new SimulGoNextAction(appl);
            appl.getSimul().addChangeListener(action);
            action.setEnabled(false); // Arrétée
			return action;
		} else if("simulStop".equals(key)){
            final PSimulAbstractAction action = new SimulStopAction(appl);
			appl.getSimul().addChangeListener(action);
            action.setEnabled(false); // Arrétée
			return action;
		} else if ("simulOptions".equals(key)) {
            final PSimulAbstractAction action = new SimulConfigAction(appl);
            appl.getSimul().addChangeListener(action);
            action.setEnabled(false); // Arrétée
            return action;
        }
		return null;
	}
	
	private AbstractAction createActionMenu(final PSimulator sim, final PSimTrans simTr, final int idx, final boolean previous) {
		// The menu item is named after the transition's export string, and its icon shows the
		// firing time in a 10 point font.
		final AbstractAction action =  new MoveHistoryAction(sim, simTr.getExport(), idx, previous);
		final TxtIcon icon = new TxtIcon(_timeFormatter.format(simTr.getFiringTime()));
		icon.setFont(icon.getFontName(), 10, icon.getFontStyle());
		action.putValue(AbstractAction.SMALL_ICON, icon);
		return action;
	}
    
	public JPopupMenu createPopupMenu(final PSimulator sim, final boolean previous, int cpt) {
        // Null is returned when there is no simulator, when the simulator does not support going
        // back, or when there is no history in the requested direction.
        if (sim == null) return null;
        if (!sim.getMocaSimulator().withGoBack()) return null;
        if (cpt == -1) {
            // A count of -1 means the count comes from the "Histo.Menu" simulation option, or 20
            // when it is not set.
            final Number cptNumber = (Number)sim.getDstDoc().getDocOptions().getProperty("Simul", "Histo.Menu");
            if (cptNumber != null) cpt =  cptNumber.intValue();
            else cpt = 20;
        }
        final boolean fireInstantaneous = sim.fireInstantaneous();
        // The walk uses a clone of the simulator's current history iterator rather than the one it
        // holds.
        HistoIterator iter    = sim.getHistoCurrent(fireInstantaneous).clone();
        final JPopupMenu result = new JPopupMenu();
        if (previous) {
            if (!iter.hasPrevious()) return null;
            int idx = 1;
            // Backwards, each entry is added before stepping back, so item 1 is the current entry;
            // with cpt 20 and 30 earlier entries, items 1 to 20 are built.
            while (iter.hasPrevious() && 0 < cpt--) {
                // When instantaneous firings are handled, the transition shown comes from mask
                // applied to the iterator instead of directly from the iterator.
                result.add(createActionMenu(sim, fireInstantaneous ? iter.mask(iter).getSimTrans() : iter.getSimTrans(), idx, previous));
                iter.previous(fireInstantaneous);
                ++idx;
            }
        }
        else {
            if (!iter.hasNext()) return null;
            int idx = 1;
            // Forwards, the iterator steps first and the entry reached is added; idx still grows
            // when no transition is found, so each item's number stays equal to its step count.
            while (iter.hasNext() && cpt-- > 0) {
                iter.next(fireInstantaneous);
                final PSimTrans simtr = iter.getSimTrans();
                if (simtr != null)
                    result.add(createActionMenu(sim, simtr, idx, previous));
                ++idx;
            }
        }
        result.pack();
        return result;
    }

    /**
     * The key must not be null; keys starting with "PrepareFire" are matched by their ending
     * against the names of the PrepareFireSol values, and any unmatched key gives null.
     */
    public OptionSimulAction createActions(final String key) {
        if ("Run".equals(key)) {
            return createCheckSimulAction("SIMUL_DLG_START_AUTOFIRE", "Simul", "Run");
        }
        if ("ChoiceDelay".equals(key)) {
            return createCheckSimulAction("SIMUL_DLG_START_CHOICE_DELAY", "Simul", "ChoiceDelay");
        }
        if ("Determinist".equals(key)) {
            return createCheckSimulAction("SIMUL_DLG_START_DETERMINIST", "Simul", "Determinist");
        }
        if ("Graphic".equals(key)) {
            return createCheckSimulAction("SIMUL_DLG_START_GRAPHIC", "Simul", "Graphic");
        }
        if ("Redirect".equals(key)) {
            return createCheckSimulAction("SIMUL_DLG_START_TRACE", "Simul", "Redirect");
        }
        if ("IsConstantDelay".equals(key)) {
            return new OptionSimulActionAutoForwardCfg();
        }
        if (key.startsWith("PrepareFire")) {
            if (key.endsWith(MocaOptions.PrepareFireSol.AUTO.name())) {
                return new OptionSimulActionFireSolPredefines(MocaOptions.PrepareFireSol.AUTO);
            }
            if (key.endsWith(MocaOptions.PrepareFireSol.MANUAL.name())) {
                return new OptionSimulActionFireSolPredefines(MocaOptions.PrepareFireSol.MANUAL);
            }
            if (key.endsWith(MocaOptions.PrepareFireSol.PREDEFINED.name())) {
                return new OptionSimulActionFireSolPredefines(MocaOptions.PrepareFireSol.PREDEFINED);
            }
        }
        if("AutoFireTransSupSimul".equals(key)){
            return createCheckSimulAction("OPTION_SIMUL_AUTOMATIC_FIRE_TRANS", "Simul","AutoFireTransSupSimul");            
        }
        if("AutoFireTransNotVisible".equals(key)){
            return createCheckSimulAction("OPTION_SIMUL_AUTO_FIRE_TRANS_NOT_VISIBLE", "Simul", "AutoFireTransNotVisible");            
        }
        return null;
    }
 		
	/**
	 * Menu item that moves the simulator's history by _number steps, backwards when _previous is
	 * true and forwards otherwise.
	 */
	static class MoveHistoryAction extends AbstractAction {
		PSimulator _simulator;
		int     _number;
		boolean _previous;
		
		MoveHistoryAction(PSimulator sim, String name, int number, boolean previous) {
			super(name);
			_simulator = sim;
			_number = number;
			_previous = previous;
		}

        @Override
		public void actionPerformed(ActionEvent e) {
            if (_previous)
                _simulator.goHistoBackward(_number);
            else
                _simulator.goHistoForward(_number);
		}		
	}

	
    /**
     * Protected factory, so a subclass can return another boolean option action for the same keys.
     */
    protected OptionSimulActionBool createCheckSimulAction(final String keyName, final String key, final String id) {
        return new OptionSimulActionBool(keyName, key, id);
    }

	// Récupére le mode de la fin de la simulation
	public ToolsMode getEndSimulationMode(){
		// With no open document the default create mode is returned; otherwise the mode depends on
		// the current page's manager type and page type.
		Appl appl = getAppl();
		CentralizedMode centralizedMode = appl.getModes();
		Document doc = appl.getDocument();
		if (doc == null)
			return centralizedMode.getACreateMode();
		Page curPg = doc.getCurrentPage();
		return (centralizedMode.getCreateMode(curPg.getMngType(), curPg.getPageType()));
	}		
}

package Petri.Simul;

import Cvt.Appl;
import Cvt.Att.Attribut;
import Cvt.Att.GRIFAttributes;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Evaluator.LogCstEvaluateHelper;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaEngineManager;
import Moca.MocaOptions;
import Moca.MocaTrException;
import Moca.Simulator;

import Petri.Doc.PLogPlace;
import Petri.Doc.PLogTrans;
import Petri.Doc.PLogVar;
import Petri.Doc.PToolTrans;
import Petri.Res.ResPetri;
import Petri.Simul.Histo.HistoIterator;
import Petri.Simul.Histo.HistoStep;
import Petri.Simul.Histo.PSimHistorical;

import Petri12.MocaSimulationManager;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.CvtDesktop;
import Util.CvtEventQueue;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import com.draririo.moca.MocaException;
import com.draririo.moca.MocaLoopException;
import com.draririo.moca.MocaSimulator;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import lombok.Generated;

public class PSimulator implements Simulator {
	
	/**
	 * Couleur lorsqu'une transition est deterministe. Par defaut: rouge orangé 
	 */
	public final static Color __COLOR_TRANS_VALID_DETERMINIST			= new Color(255, 69, 0);
	/**
	 * Couleur lorsqu'une transition est d'equiprobabilité. Par defaut: ORANGE 
	 */
	public final static Color __COLOR_TRANS_VALID_EQUIPROBABILITY			= new Color(255, 138, 0);
	/**
	 * Couleur lorsqu'une transition déterministe peut être déclencher ou non. Par défaut: gris 
	 */
	public final static Color __COLOR_TRANS_VALID_DETERMINIST_LOCK		= Color.gray;
	/**
	 * Couleur lorsqu'une transition est stochastique. Par défaut: violet 
	 */
	public final static Color __COLOR_TRANS_VALID_STOCHASTICS			= new Color(148, 0, 211);
	
	
	public final static String SIMULATION_GRIF_IDX	= "Grif.Idx";
	public final static String MOCA_IDX			= "Moca.Idx";
	
	protected SimState _state;

	// Simulator
	protected MocaSimulator		_sim   = null;
	// Logical manager
	protected DataManager		_mng   = null;
	// Document containing the simulation
	protected Document			_doc   = null;

	protected CentralizedSimul centralizedSimul;

	// Transitions cache with original indexing
	protected ArrayList<PLogTrans>	_arrayTrans	= null;
	// Places cache with original indexing
	protected ArrayList<PLogPlace>	_arrayPlaces	= null;
	// Message cache with original indexing
	protected ArrayList<LogVar>	_arrayMsgs  = null;
	
	// Sheduler, de longueur n+2, où n est le nombre de transitions
	// _sheduler[0] indique le nombre de transitions dans le scheduler
	// _sheduler[1,..] les indices des transitions dans le scheduler
	protected int[]				_sheduler = null;
	
	// First deterministe transition in the scheduler, -1 otherwise
	protected int _firstTrDeterministIdx = -1;
	
	// Simulation historical
	protected PSimHistorical _historical=null;
	
	private Simulator parentSimulator;
	
	private final Attribut attrSimulVisible;

    private final ReentrantLock lock = new ReentrantLock();
    private final Condition changeStateCondition = lock.newCondition();
	

	public PSimulator(MocaSimulationManager mng, MocaSimulator sim) throws MocaException {
		assert(mng!=null);
		assert(sim!=null);
		changeState(SimState.INIT);
		_sim     = sim;
		_mng     = (DataManager) mng;
		_doc     = _mng.getDoc();
		_historical = new PSimHistorical(this);
		
		if (traceActivated()){		
			StringBuffer sb = new StringBuffer();
			sb.append("\n############################\n");
			sb.append(new SimpleDateFormat("yyyy.MM.dd , HH:mm:ss").format(new Date()));
			sb.append("\n");
			sb.append("Simul : ");
			sb.append(_doc.getFileName());
			sb.append("\n");
			doTrace(sb.toString());
		}
		attrSimulVisible = GRIFAttributes.PredefinedAttr.ATTR_SIMULATION_VISIBLE.get(_doc);
		changeState(SimState.STARTED);
	}

	@Override
	public void waitState(SimState state) {
		lock.lock();
		try{
			while(getState().ordinal()<state.ordinal())
				changeStateCondition.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void changeState(SimState newState) {
		lock.lock();
		try{
			_state = newState;
			changeStateCondition.signalAll();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public SimState getState() {
		return _state;
	}

	@Override
	public void initDatas() throws MocaException{
		int idxTabs = 0;
		for (Iterator<? extends Logical> tabs=_mng.iterator(105); tabs.hasNext(); ) {
			Logical logical = tabs.next();
			logical.setProperty(SIMULATION_GRIF_IDX, new CvtLong(idxTabs++));
		}
		int idxTrans = 0;
		for (Iterator<? extends Logical> transs=_mng.iterator(4); transs.hasNext(); ) {
			Logical logical = transs.next();
			logical.setProperty(SIMULATION_GRIF_IDX, new CvtLong(idxTrans++));
		}
		int idxPlaces = 0;
		for (Iterator<? extends Logical> places=_mng.iterator(3); places.hasNext(); ) {
			Logical logical = places.next();
			logical.setProperty(SIMULATION_GRIF_IDX, new CvtLong(idxPlaces++));
		}
		int idxVar = 0;
		for (Iterator<? extends Logical> vars=_mng.iterator(DataTypes.VAR); vars.hasNext(); ) {
			Logical logical = vars.next();
			logical.setProperty(SIMULATION_GRIF_IDX, new CvtLong(idxVar++));
		}
		_arrayTrans		= new ArrayList<>(_mng.size(4));
		int cpt			= 0;
		Iterator<Page> pageIt=_doc.getGraphicManager().pageIterator();
		while (pageIt.hasNext()) {
			Page pg=pageIt.next();
			pg.changeCpt("#Simul", 0);
			for (ToolGraph grph : pg) {
				if (grph instanceof PToolTrans) {
					PLogTrans tr=(PLogTrans)_mng.getMediator().getLogical(grph);
					_arrayTrans.add(tr);
					tr.setProperty(MOCA_IDX, new CvtLong(cpt++));
				}
			}
		}
		
		_arrayPlaces = new ArrayList<>(_mng.size(3));
		fillList(_arrayPlaces, _mng.size(3), null);
		Iterator<?> placeIt = _mng.iterator(3);
		while(placeIt.hasNext()) {
			PLogPlace log=(PLogPlace)placeIt.next();
			int idx = _sim.getIdxPlace(log.getExport());
			log.setProperty(MOCA_IDX, new CvtLong(idx));
			if (idx!=-1) {
				log.setSimulJets(_sim.getPlaceValue(idx));
				_arrayPlaces.set(idx, log);
			}
			else
				log.setSimulJets(log.getInitJets());
		}
		
		_arrayMsgs = new ArrayList<>();
		Iterator<?> varIt = _mng.iterator(DataTypes.VAR);
		while(varIt.hasNext()) {
			PLogVar log=(PLogVar)varIt.next();
			int idx = _sim.getIdxVar(MocaEngineManager.quote((String)log.getProperty("Name") ));
			if (idx!=-1) {
				log.setProperty(MOCA_IDX, new CvtLong(idx));
				log.setValue(_sim.getVarValue(idx));
				_arrayMsgs.add(log);
			}

		}
		
		for(int transIdx = 0; transIdx< _arrayTrans.size(); transIdx++) {
				PLogTrans tr = _arrayTrans.get(transIdx);
			
			boolean valid=_sim.isTrValid(transIdx);
			tr.setProperty("Moca@Determinist",
					new CvtBool(_sim.isTrDeterminist(transIdx)));
			tr.setProperty("Moca@FirstDeterminist", new CvtBool(false));
			tr.setValid(valid);
			
			if (valid) {
				tr.setProperty("Moca@FiringTime",
						new CvtFloat(_sim.getTrFiringTime(transIdx)));
				ToolGraph tg = _mng.getMediator().getGraph(tr);
				tg.getParentPage().changeCpt("#Simul", 1);
			}else
				tr.setProperty("Moca@FiringTime", new CvtFloat(-1.0));
		}
		
		if (_sim.withSheduler())
		{
			_sheduler = new int[_arrayTrans.size()+2];
			Arrays.fill(_sheduler, -1);
			updateScheduler();
			if (_firstTrDeterministIdx != -1)
			{
				PLogTrans tr = _arrayTrans.get(_firstTrDeterministIdx);
				((CvtBool)tr.getProperty("Moca@FirstDeterminist")).setValue(true);
			}
		}
	}

	public final void updateViewAfterFireOrBack() throws MocaException {
		List<LogEvent> events = new ArrayList<>();
		List<Consumer<?>> changes = new ArrayList<>();
		
		for (int i = 0; i < _arrayTrans.size(); i++) {
			PLogTrans tr = _arrayTrans.get(i);
			boolean valid = _sim.isTrValid(i);
			boolean change = valid != tr.isValid();
			if (change) {
				ToolNode nde = (ToolNode) _mng.getMediator().getGraph(tr);
				nde.getParentPage().changeCpt("#Simul", tr.isValid() ? -1 : 1);
				events.add(new LogEvent(tr, tr.getLongProperty(SIMULATION_GRIF_IDX).intValue()));
				changes.add((Consumer<Object>) x -> tr.setValid(valid) );
			}
			if (valid) {
				CvtFloat firingTime = ((CvtFloat) tr.getProperty("Moca@FiringTime"));
				double newFiringTime = _sim.getTrFiringTime(i);
				if (firingTime.Float() != newFiringTime) {
					if (!change) events.add(new LogEvent(tr, tr.getLongProperty(SIMULATION_GRIF_IDX).intValue()));
					changes.add((Consumer<Object>) x -> firingTime.setValue(newFiringTime));
					change = true;
				}
			}
			CvtBool first = (CvtBool) tr.getProperty("Moca@FirstDeterminist");
			if (first.Bool() != (i == _firstTrDeterministIdx)) {
				if (!change) events.add(new LogEvent(tr, tr.getLongProperty(SIMULATION_GRIF_IDX).intValue()));
				boolean firstValue=i == _firstTrDeterministIdx;
				changes.add((Consumer<Object>) x -> first.setValue(firstValue));
				change = true;
			}
		}
		
		for (int i = 0; i < _arrayPlaces.size(); i++) {
			PLogPlace pl = _arrayPlaces.get(i);
			if (pl != null) {
				int value = _sim.getPlaceValue(i);
				long oldTokens = pl.getSimulJets();
				if (value != oldTokens) {
					events.add(new LogEventOneProp(pl, pl.getLongProperty(SIMULATION_GRIF_IDX).intValue(), "Jets"));
					changes.add((Consumer<Object>) x -> pl.setSimulJets(value));
				}
			}
		}
		
		for (int i = 0; i<_arrayMsgs.size(); i++) {
			PLogVar var=(PLogVar)_arrayMsgs.get(i);
			int idxInMoca = var.getIntProperty(MOCA_IDX);
			try {
				double value = _sim.getVarValue(idxInMoca);
				if (value != var.getValue() ) {
					events.add(new LogEventOneProp(var, var.getLongProperty(SIMULATION_GRIF_IDX).intValue(), "Value"));
					changes.add((Consumer<Object>) x -> var.setValue(value));
				}
			} catch (MocaException e) {
				Loggeur.log(e);
			}
		}
		LogEvent[] evts = events.toArray(new LogEvent[0]);
		_mng.willBeModified(evts);
		changes.forEach(x -> x.accept(null));
		_mng.modified(evts);
		updateTables();
		CvtEventQueue.invokeLater(()->{_doc.getAppl().getView().updateView(); });
	}

	protected void updateTables() throws MocaException{
	}

	
	public final void updateScheduler() {
		if (_sim.withSheduler()) {
			int[] simSchdl = _sim.getSheduler();
			System.arraycopy(simSchdl, 0, _sheduler, 0, Math.max(simSchdl[0], _sheduler[0])+1);
			_firstTrDeterministIdx = -1;
		
			for(int i = 1; i < _sheduler[0] + 1 && _firstTrDeterministIdx == -1; i++)
				if (_sim.isTrDeterminist(_sheduler[i]))
					_firstTrDeterministIdx=_sheduler[i];
		}
	}
		
	@Override
	public Document getSrcDoc() {
		return _doc;
	}

	@Override
	public Document getDstDoc() {
		return _doc;
	}

	public MocaSimulationManager getMng() {
		return (MocaSimulationManager)_mng;
	}

	@Override
	public MocaSimulator getMocaSimulator() {
		return _sim;
	}

	@Override
	public PSimulator getPSimulator() {
		return this;
	}

	public PLogTrans getTransAt(int idx)
	{
		return _arrayTrans.get(idx);
	}
	
	
	/**
	 * Must fire instantaneous if no choice ?
	 * @return true if no visible transitions must be fired instantly
	 * @see #showOnlyForcedVisibleTrans()
	 */
	public boolean fireInstantaneous() {
		return _doc.getDocOptions().isProperty("Simul", "Run");
	}

	/**
	 * @return true if only transitions forced visible by the simulation-visible attribute must be shown
	 * @see #fireInstantaneous()
	 */
	public boolean showOnlyForcedVisibleTrans() {
		return attrSimulVisible != null && _doc.getDocOptions().isProperty("Simul", "AutoFireTransNotVisible");
	}
	
	public PSimTransition createSimTransition(PLogTrans fire) {
		PSimTransition simTr = new PSimTransition(fire);
		if ( showOnlyForcedVisibleTrans() && fire.getAttValueBool(attrSimulVisible))
			simTr.setForcedVisible(true);
		return simTr;
	}
	
	public void goInitialState() throws MocaException {
		goInitialState(null);
	}

	public void goInitialState(String newInitialSeed) throws MocaException {
		if (newInitialSeed==null)
			newInitialSeed = _doc.getDocOptions().getProperty("Simul", "Seed").toString();
		goInitialState(newInitialSeed, (Boolean) _doc.getDocOptions().getProperty("Simul", "Uncertainty"));
	}
	
	public void goInitialState(String initialSeed, boolean uncertainty) throws MocaException {
		if (initialSeed!=null)
			_sim.setOptions("Seed="+initialSeed);
		if (uncertainty)
			_sim.setOptions("Tries=1");
		_sim.goInitialState();
		_historical.clear();
		updateScheduler();
	}

	public boolean fireTransition( PSimTrans simTr, boolean prepareFire) throws MocaException {
		if (simTr instanceof PSimTransition)
			return fireTransition((PSimTransition)simTr, prepareFire);
		if (simTr instanceof PSimTransitionGoUntilMacroTime)
			return fireTransition((PSimTransitionGoUntilMacroTime)simTr, prepareFire);
		if (simTr instanceof PSimTransitionGoUntilMacroTrans)
			return fireTransition((PSimTransitionGoUntilMacroTrans)simTr, prepareFire);
			
		return false;
	}
	
	/**
	 * Simulate until a given time or until a given transition is fired.
	 */
	public boolean fireTransition(PSimTransitionGoUntilMacro simTr, boolean prepareFire) throws MocaException {
		MocaException exception = null;
		int prevStackSize = _sim.getStackSize();
		double prevTime = _sim.getCurrentTime();
		try
		{
			long optMaxLoop = (Long)_doc.getDocOptions().getProperty("Moca", "LoopDetect");
			_sim.setOptions("MaxLoop="+optMaxLoop);
			if (simTr instanceof PSimTransitionGoUntilMacroTime)
			{
				PSimTransitionGoUntilMacroTime simTrTime = (PSimTransitionGoUntilMacroTime)simTr;
				_sim.goUntilTime(simTrTime.getUntilTime());
			}
			else
			{
				PSimTransitionGoUntilMacroTrans simTrans = (PSimTransitionGoUntilMacroTrans)simTr;
				PLogTrans tr = simTrans.getUntilTrans();
				int idxTrans = (int)((CvtLong)tr.getProperty(MOCA_IDX)).Long();
				assert(idxTrans>=0);
				_sim.goUntilTransition(idxTrans);
			}
			simTr.setCompleted(true);
		} 
		catch (MocaLoopException e) {
			Loggeur.log(Loggeur.WARNING, e.getMessage());
			int newStackSize = _sim.getStackSize();
			int nbSteps = newStackSize - prevStackSize;
			CvtOptionPane.showMessageDialog(getDstDoc().getAppl().getCurrentModal(),
							ResCvt.msgFormat("DLG_MSG_SIMUL_LOOP_INFO", String.valueOf(nbSteps)),
							ResPetri.getString("DLG_MSG_SIMUL_LOOP"),
							2);
			simTr.setCompleted(false);
		}
		catch (MocaException e) {
			Loggeur.log(Loggeur.WARNING, e.getMessage());
			exception = e;
			simTr.setCompleted(false);
		}
		finally
		{
			// reset loop detection
			_sim.setOptions("MaxLoop=-1000");
		}
		
		int newStackSize = _sim.getStackSize();
		int nbSteps = newStackSize - prevStackSize;

		if (exception != null && nbSteps <= 0)
			throw exception;
		
		simTr.setNbSteps(nbSteps);
		simTr.setPrevFireTime(prevTime);
		double currentTime = _sim.getCurrentTime();
		simTr.setNextFireTime(currentTime);
		
		if (traceActivated()){
			StringBuffer traceSb = new StringBuffer();
			traceSb.append(simTr.getExport());
			traceSb.append(" [");
			traceSb.append(nbSteps);
			traceSb.append(" transitions fired] t=");
			traceSb.append(String.valueOf(currentTime));
			traceSb.append("\n");
			doTrace(traceSb.toString());
		}		

		// update historical
		_historical.updateFire(simTr);
		updateScheduler();

		return true;
	}
	
	public boolean fireTransition( PSimTransition simTr, boolean prepareFire) throws MocaException {
		if (prepareFire)
			if (!prepareFireTransition(simTr))
				return false;
		try
		{
			simTr.setFiringTime(_sim.getCurrentTime());
			_sim.goForward(simTr.getIdx());
			simTr.setFiringTime(_sim.getCurrentTime());
		}
		catch (MocaException e)
		{
			Loggeur.log(e);
			throw new MocaTrException(simTr, e.getMessage());
		}

		if (traceActivated()){
			StringBuffer traceSb = new StringBuffer();
			traceSb.append(simTr.getExport());
			traceSb.append(" [");
			traceSb.append(Integer.toString(simTr.getIdx()));
			traceSb.append("] t=");
			traceSb.append(String.valueOf(simTr.getFiringTime()));
			traceSb.append("\n");
			doTrace(traceSb.toString());
		}		
		
		// update historical
		_historical.updateFire(simTr);

		return true;
	}
	
	/**
	 * Set firing time of transition <code>trans</code> at value <code>firingTime</code> in the simulator
	 * @param trans transition to update
	 * @param firingTime new firing time
	 * @return result returned by the simulator
	 */
	public boolean setTrFiringTime(PLogTrans trans, double firingTime) {
		return _sim.setTrFiringTime((int)((CvtLong)trans.getProperty(MOCA_IDX)).Long(), firingTime);
	}
	
	/**
	 * Preparation for equiprobability
	 * @param simTr
	 * @return false if the fire is cancelled
	 */
	protected boolean prepareFireTransition(PSimTransition simTr) {
		PLogTrans tr = simTr.getTrans();
		Law delay = (Law)tr.getProperty("Delay");
		int idLaw = delay.getID();
		if ((idLaw < 11) || (idLaw > 13))
			return true;

		Collection outsLk = tr.getOutLinks();
		if (outsLk.isEmpty()) // no out, no prepare
			return true;
		
		// random value already chosen: reuse it
		double randomAccess = simTr.getRandomAccess();
		if ((randomAccess >= 0) && (randomAccess <= 1))
		{
			_sim.setOptions("NextRandom="+randomAccess);
			_sim.setOptions("FiringRule="+simTr.getIdx());
			return true;
		}
		
		// no manual selection, nothing to do
		if (MocaOptions.PrepareFireSol.getEnum(_doc.getDocOptions()) != MocaOptions.PrepareFireSol.MANUAL)
			return true;

		// ask the user which output place to enable
		_doc.getAppl().displayLogical(tr, true, false, true, true);
		List outsPl = new ArrayList();
		for (Iterator outsIt = outsLk.iterator(); outsIt.hasNext(); ) {
			LogLink cur=(LogLink)outsIt.next();
			outsPl.add(cur.getDest());
		}	
		PLogPlace res = (PLogPlace)CvtOptionPane.showInputDialog(_doc.getAppl().getCurrentModal(),
            ResPetri.getString("DLG_MSG_SIMUL_SOL_SELECT"),
            ResPetri.getString("DLG_MSG_SIMUL_SOL_TITLE"),
			-1, null, outsPl.toArray(), outsPl.iterator().next());

		if (res == null)
			return false; // cancel
	
		EvaluateHelper evalHelp = getEvaluateHelper();

		// calculate value in [0, 1] according to selection
		switch (idLaw)
		{
		case 11:
			{
				// p / 2 or (1 + p) / 2
				double proba = delay.getParamAt(1).getDoubleValue(evalHelp);
				if (delay.getParamAt(2).getDoubleValue(evalHelp) == ((CvtNumber)res.getProperty("ID")).Float())
					proba = proba / 2.0;
				else
					proba = (1.0 + proba) / 2.0;
				randomAccess = proba;
			}
			break;
		case 12:
			{
				// p / 2 or (1 + p) / 2
				double proba = delay.getParamAt(0).getDoubleValue(evalHelp);
				if (delay.getParamAt(1).getDoubleValue(evalHelp) == ((CvtNumber)res.getProperty("ID")).Float())
					proba = proba / 2.0;
				else
					proba = (1.0 + proba) / 2.0;
				randomAccess = proba;
			}
			break;
		case 13:
			{
				int idxPl = outsPl.indexOf(res);
				
				//on prend le milieu de l'intervalle de la place choisie,
				//de facon à etre sur qu'on ne tombe pas à une borne dans un sens ou dans l'autre...
				double min = 0.0;
				double max = 1.0;
				if (idxPl == 0)
				{
					max = delay.getParamAt(0).getDoubleValue(evalHelp);
				}
				else
				{
					for (int x = 0; x < idxPl; x++)
						min += delay.getParamAt(x).getDoubleValue(evalHelp);
					//si on est sur le dernier 
					//ou que les parametres sont insuffisants , on prend jusqu'au max
					if (idxPl < delay.getNbrParam() && 
						idxPl < (outsPl.size() - 1))
						max = min + delay.getParamAt(idxPl).getDoubleValue(evalHelp);
				}
				randomAccess = (min + max) / 2.0;
			}
			break;
		default:
			break;
		}
		
		_sim.setOptions("NextRandom="+randomAccess);
		_sim.setOptions("FiringRule="+simTr.getIdx());
		simTr.setRandomAccess(randomAccess);
		return true;
	}

	public boolean goBackward(PSimTrans simTr) throws MocaException {
		boolean result = _sim.goBackward(simTr.getNbSteps());
		if (!result)
			throw new MocaException("Internal error during goBack");
		getHistoCurrent(false).previous();
		updateScheduler();
		return true;
	}

	@Override
	public final void stopSimulation() {
		if (!isSimulable()) {
			Loggeur.log(Loggeur.SEVERE, "stopSimulation on " + "PSimulator" + " with state " + _state.name());
			assert(false);
		}
		changeState(SimState.ASKSTOP);
		changeState(SimState.STOPPED);
		fireSimulStopped();
		clearSimulator();
	}

	@Override
	public void clearSimulator() {
		_historical.clear();
		_sheduler = new int[0];
		_firstTrDeterministIdx = -1;
		_arrayMsgs = null;
		_arrayPlaces = null;
		_arrayTrans = null;
		((MocaSimulationManager)_mng).clearSimulator();
	}

	protected static BoxChoiceDelay _dlgLoop = null;
	protected static int _codeRefresh = -1;
	protected BoxChoiceDelay getDlgChoiceDelay() {
		Appl appl = getDstDoc().getAppl();
		if (_dlgLoop==null || getDstDoc().getDocOptions().getIndice()!=_codeRefresh) {
			_dlgLoop = BoxChoiceDelay.create(appl.getFrame());
			_codeRefresh = (int) getDstDoc().getDocOptions().getIndice();
		}
		return _dlgLoop;
	}
	
	/**
	 * Fire a logical transition (during a run)
	 * @param fire  desideratum transition
	 */
	@Override
	public final void fireTransition(PLogTrans fire) {
		if (getCentralizedSimul()==null) 
			return;
			
		if (!fire.isValid())
			return;
    
		if (((CvtBool) fire.getProperty("Moca@Determinist")).Bool() &&
            ((Boolean) getDstDoc().getDocOptions().getProperty("Simul", "Determinist")).booleanValue() &&
            !((CvtBool) fire.getProperty("Moca@FirstDeterminist")).Bool())
			// non ! c'est deterministe ne pas tirer quand != preemption
			return;
		
		if ((((CvtFloat) fire.getProperty("Moca@FiringTime")).Float() == Double.POSITIVE_INFINITY)
        		&& ((Boolean) getDstDoc().getDocOptions().getProperty("Simul", "Determinist")).booleanValue())
			// On essaie de tirer une transition mais le tir est bloqué par une autre transition deterministe 
			return;
     
    	if (((Boolean) getDstDoc().getDocOptions().getProperty("Simul", "ChoiceDelay")).booleanValue() &&
                _sim.withSheduler()) {
			updateScheduler();
            if (getTransAtInSheduler(0) != fire) // ask the delay when the transition is not the first one of the sheduler
			{
				BoxChoiceDelay dlg = getDlgChoiceDelay();
				dlg.setFormatterTime(getCentralizedSimul().getTimeFormatter());
				CvtFloat timeNext = (CvtFloat)getTransAtInSheduler(0).getProperty("Moca@FiringTime");
				dlg.setDelayMax(timeNext.Float() - getCurrentTime());
				dlg.setTrans(fire);
				if (!dlg.DoModal())
					return;
				_sim.setTrFiringTime((int)((CvtLong)fire.getProperty("Moca.Idx")).Long(), getCurrentTime()+dlg.getDelay());
			}
		}
		PSimThread thread = new PSimThreadFireTransition(this, fire);
		getCentralizedSimul().startSimulThread(thread);
		
	}
	
	public boolean withBackward(boolean initial){
		if (!_historical.withBackward())
			return false;
		
		if (initial)
			return true;
		
		return _sim.withGoBack();
	}
	
	public boolean withForward(){
		return _historical.withForward();
	}
	
	public double getCurrentTime() {
		if (!isSimulable())
			return -1.0;
		if (_sim==null)
			return -1.0;
		return _sim.getCurrentTime();
	}

	public int getCurrentCycle() {
		if (!isSimulable())
			return -1;
		if (_sim==null)
			return -1;
		return _sim.getCurrentCycle();
	}
	
	public int getNbrTransInSheduler() {
		if (!isSimulable())
			return 0;
		if (_sim==null)
			return 0;
		if (!_sim.withSheduler())
			return 0;
		if (_sheduler==null)
			return 0;
		if (_sheduler.length == 0)
			return 0;
		return _sheduler[0];
	}

	public PLogTrans getTransAtInSheduler(int idx) {
		return getTransAtInSheduler(idx, true);
	}
	
	public PLogTrans getNextTransInSheduler() {
		return getTransAtInSheduler(0, false);
	}

	public PLogTrans getTransAtInSheduler(int idx, boolean inCache) {
		if (!isSimulable())
			return null;
		if (_sim==null)
			return null;
		if (!_sim.withSheduler())
			return null;
		int index;
		if (inCache)
			index = _sheduler[idx + 1];
		else
			index = _sim.getTransAtInSheduler(idx);
		if (index >= 0 && index < _arrayTrans.size())
			return _arrayTrans.get(index);
		return null;
	}

	public List<HistoStep> getHistorical(){
		return _historical.getHistorical();
	}

	public HistoIterator getHistoCurrent(boolean maskInstantaneous) {
		return _historical.getHistoCurrent(maskInstantaneous);
	}
	
	public HistoIterator createHistoIterator(int idxHisto, int idxTrans) {
		return _historical.createHistoIterator(idxHisto, idxTrans);
	}

	public boolean goHistoBackward(int nbr) {
		return _historical.goHistoBackward(nbr,fireInstantaneous(), showOnlyForcedVisibleTrans());
	}

	public boolean goHistoForward(int nbr) {
		return _historical.goHistoForward(nbr, fireInstantaneous(), showOnlyForcedVisibleTrans());
	}

	public boolean goTo(HistoIterator tgt) {
		return _historical.goTo(tgt);
	}

	/**
	 * Call when simulation view must be redrawn
	 */
	public final void fireSimulChange() {
		if (getCentralizedSimul()==null) return;
		getCentralizedSimul().simulChange(this);
	}
	
	/**
	 * Call when user navigating in past events
	 */
	public final void fireSimulBackward(boolean initial) {
		if (getCentralizedSimul()==null) return;
		getCentralizedSimul().simulBackward(this, initial);
	}
	
	/**
	 * Call when user navigating in future events
	 */
	public final void fireSimulForward() {
		if (getCentralizedSimul()==null) return;
		getCentralizedSimul().simulForward(this);
	}
	
	/**
	 * Call when user stopping simulation
	 */
	protected final void fireSimulStopped() {
		if (getCentralizedSimul()==null) return;
		getCentralizedSimul().simulStopped(this);
	}

	
	protected static EvaluateHelper _evalHelper = null;
	private static Object _evalHelperMng = null;
	protected EvaluateHelper getEvaluateHelper() {
		if (_evalHelper==null || _evalHelperMng!=_doc.getLogicalManager()) {
			_evalHelper = new LogCstEvaluateHelper(_doc.getLogicalManager());
			_evalHelperMng = _doc.getLogicalManager();
		}
		return _evalHelper;	
	}
	
	
	
	public boolean traceActivated(){
		return ((_doc==null) || ((Boolean)_doc.getDocOptions().getProperty("Simul", "Redirect")).booleanValue() );
	}

	/**
	 * Called when writing output in trace file
	 * @param text string appended to the trace file
	 */
	public void doTrace(String text){
		String path  = (String)_doc.getDocOptions().getProperty("Simul", "Redirect.Path");
		if (!CvtDesktop.isTUMode()) {
			try(Writer writer = new BufferedWriter(new FileWriter(path, true)) ) {
				writer.write(text);
				writer.flush();
			}
			catch (IOException e) {		
				Loggeur.log(Loggeur.SEVERE, "Trace of simulator failed\n");
				Loggeur.log(Loggeur.SEVERE, e.getMessage());
				_doc.getDocOptions().setProperty("Simul", "Redirect", new Boolean(false));				
			}
		}
	}
	
	protected static void fillList (List lst, int beg, int size, Object obj) {
		for (int i = beg; i < size; i++)
		{
			if (i >= lst.size())
				lst.add(obj);
			else
				lst.set(i, obj);
		}
	}
	
	protected static void fillList (List lst, int size, Object obj) {
		fillList(lst, 0, size, obj);
	}
	
	@Generated
	public void setCentralizedSimul(CentralizedSimul centralizedSimul) {
		this.centralizedSimul = centralizedSimul;
	}

	@Generated
	public CentralizedSimul getCentralizedSimul() {
		return centralizedSimul;
	}

	public enum SimState {
		INIT, STARTED, CONNECTED, ASKSTOP, STOPPED
		}

	@Override
	@Generated
	public Simulator getParentSimulator() {
		return parentSimulator;
	}

	@Override
	@Generated
	public void setParentSimulator(Simulator parentSimulator) {
		this.parentSimulator = parentSimulator;
	}
}

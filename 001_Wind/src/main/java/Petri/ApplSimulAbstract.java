package Petri;

import Cvt.Appl;
import Cvt.ArgumentReader;
import Cvt.DefaultArgumentReader;

import Moca.Computation.MocaEngineManager;

import Petri.Simul.CentralizedSimul;

import Petri12.Computation.QMocaEngineManager;
import Petri12.QApplOptionsCreator;
import Petri12.SimulLog.Actions.BreakSimulAction;
import Petri12.SimulLog.Actions.RunChangeSimulOptionAction;
import Petri12.SimulLog.Actions.RunInstantaneousSimulAction;
import Petri12.SimulLog.Actions.RunMoreTimeSimulAction;
import Petri12.SimulLog.Actions.RunUntilSimulAction;
import Petri12.SimulLog.Actions.StopSimulAction;
import Petri12.SimulLog.SimulActionsRegister;
import Petri12.Tables.QViewSimulation;

import javax.swing.JComponent;

/**
 * Application simulating its documents: it holds the current simulation, defines the options of
 * the nets and of the simulations, and in simulation mode leaves only the actions a simulation
 * allows enabled.
 */
public abstract class ApplSimulAbstract extends Appl implements ApplSimul {

	protected CentralizedSimul _simul = null;
	private SimulActionEnabler _simulActionEnabler = null;

	@Override
	public CentralizedSimul getSimul() {
		if (_simul == null)
			_simul = new CentralizedSimul(this);
		return _simul;
	}

	/** The actions a simulation leaves enabled. */
	protected SimulActionEnabler createSimulActionEnabler() {
		return new PSimulActionEnabler();
	}

	@Override
	public boolean withSimulStartConfigSollicitation() {
		return true;
	}

	/** Whether the simulation options offer to fire every instantaneous transition at once. */
	public boolean withSimulOptForcedInstantaneous(Cvt.Document doc) {
		return true;
	}

	/** Whether the simulation options offer to fire the transitions that are not visible. */
	public boolean withSimulOptVisibleTr(Cvt.Document doc) {
		return true;
	}

	/** Whether the simulation options offer the automatic firing of the transitions. */
	public boolean withSimulOptAutoFire(Cvt.Document doc) {
		return true;
	}

	/** Advanced mode: the application's debug option (Options/DebugMode) is on. */
	public boolean isAdvancedMode() {
		return getApplOptions() != null && getApplOptions().isProperty("Options", "DebugMode");
	}

	@Override
	public void initSimulRegister() {
		SimulActionsRegister.registerAction(new RunUntilSimulAction());
		SimulActionsRegister.registerAction(new RunMoreTimeSimulAction());
		SimulActionsRegister.registerAction(new RunInstantaneousSimulAction());
		SimulActionsRegister.registerAction(new RunChangeSimulOptionAction());
		SimulActionsRegister.registerAction(new StopSimulAction());
		SimulActionsRegister.registerAction(new BreakSimulAction());
	}

	@Override
	protected void initAppl() throws Util.Exception.GrifException {
		super.initAppl();
		initSimulRegister();
	}

	/** The Monte Carlo engine computes the nets. */
	@Override
	protected void createComputeManager() {
		super.createComputeManager();
		_computeManager.addEngineManager(new QMocaEngineManager());
	}

	/** Options of the nets, of the simulations and of the Monte Carlo computations. */
	@Override
	protected void createOptionsTools() {
		super.createOptionsTools();
		QApplOptionsCreator.createOptions(_optionManager, _optTools);
	}

	/** The panel of the simulation (DLG_VIEW_SIMUL): its actions, history and time. */
	@Override
	protected JComponent createPanelInfo(String key) {
		if ("DLG_VIEW_SIMUL".equals(key))
			return new QViewSimulation(this);
		return super.createPanelInfo(key);
	}

	/**
	 * Entering or leaving the simulation mode starts or stops the simulation of the view, then
	 * enables only the actions it allows.
	 */
	@Override
	protected void modeChanged() {
		super.modeChanged();
		if (getView() instanceof SimulView view)
			view.modeChanged();
		updateSimulActions();
	}

	/** Enables only the actions the simulation allows when the simulation mode is on. */
	public void updateSimulActions() {
		if (_simulActionEnabler == null) {
			_simulActionEnabler = createSimulActionEnabler();
			_simulActionEnabler.init(_actionMap);
		}
		_simulActionEnabler.setSimulMode(getCurrentMode() != null && Cvt.Document.MODE_SIMUL.equals(getCurrentMode().getID()));
		_actionMap.visit(_simulActionEnabler);
		updateSimulatorActions();
	}

	/** The actions of the simulator follow whether a simulation runs. */
	private void updateSimulatorActions() {
		_actionMap.visit(a -> {
			if (a instanceof Petri.Simul.PSimulAbstractAction action)
				action.stateChanged(null);
		});
	}

	/** Leaving the read-only mode enables every action, those of the simulator as a simulation allows. */
	@Override
	public void setReadOnlyMode(boolean readOnly) {
		super.setReadOnlyMode(readOnly);
		if (!readOnly)
			updateSimulatorActions();
	}

	/** Command line: the computations are made by the Monte Carlo engine. */
	@Override
	protected ArgumentReader createArgsReader(String[] args) {
		return new DefaultArgumentReader(this, args) {
			@Override
			protected String getEngine() {
				return MocaEngineManager.ID;
			}
		};
	}
}

/*
 * Gives the Wind document's data manager the Moca-related helpers, validation rules and simulation
 * control it needs. Most helpers are created lazily on first request and then reused, while the
 * two evaluate helpers are reconfigured on every request. Simulation runs through a WSimulator,
 * which createSimulator builds from the Moca simulator and the network and Petro managers.
 * startSimulation and stopSimulation then drive it on the application's centralized simulation.
 */
package Wind.Doc;

import Computation.EngineComputeHelper;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;
import Cvt.Logical.Name.UnallowedKeys;
import Cvt.Logical.NetManager;

import Moca.Moca12Manager;

import Petri.Simul.CentralizedSimul;

import Petri12.Doc.QNetManager;
import Petri12.MocaSimulationManager;
import Petri12.QCompilHelper;
import Petri12.QEvaluateHelper;
import Petri12.QHelpVerifyEvaluation;
import Petri12.QRecursiveEvaluator;
import Petri12.QVerifyHelper;

import Petro.Doc.PetroManager;

import Util.Appl.Option.OptionsToolsInterface;

import Wind.Computation.WindComputeHelper;
import Wind.Simul.WSimulator;
import Wind.WAppl;

import com.draririo.grif.messages.GRIFMessages;
import com.draririo.moca.MoK12HelpVerifySyntax;
import com.draririo.moca.MocaException;
import com.draririo.moca.MocaSimulator;

import java.util.Collection;
import java.util.stream.IntStream;

public class WDataManager extends DataManager 
implements Moca12Manager, NetManager, MocaSimulationManager {


	private WindComputeHelper _computeHelper;
	protected MoK12HelpVerifySyntax _vSyntax;
	protected FormatLogsVerifyHelper _verifyHelper;

	protected WDataManager(Document doc) {
		super(doc);
		create();
	}

	public WDataManager() {
		this(null);
	}

	@Override
	public int getType() {
		return 15;
	}

	@Override
	public String getModelName() {
		return "MENU_NET_MODEL";
	}

	@Override
	public boolean isLink(int type) {
		// isLink, getLinkDataType and isEmptyManager all use the same data type value, so changing
		// one requires changing the other two.
		return type == 607;
	}

	/**
	 * Give the link datatype used by Moca
	 */
	@Override
	public int getLinkDataType(int mngType) {
		return 607;
	}

	@Override
	public boolean isEmptyManager() {
		// The manager counts as empty when it holds no logical of the link data type, whatever
		// other logicals it has.
		return size(607) == 0;
	}

	/**
	 * Lazily creates the compute helper of this manager
	 */
	@Override
	public EngineComputeHelper getComputeHelper() {
		if (_computeHelper == null)
			_computeHelper = new WindComputeHelper(this);
		return _computeHelper;
	}

	public MoK12HelpVerifySyntax getSyntaxEvaluateHelper() {
		if (_vSyntax == null) {
			_vSyntax = new MoK12HelpVerifySyntax();
		}
		return _vSyntax;
	}

	@Override
	public RecursiveEvaluator getRecursiveEvaluator() {
		// A new evaluator is built on each call, over the non-simulation evaluate helper.
		return new QRecursiveEvaluator(getEvaluateHelper(), this);
	}

	@Override
	public FormatLogsVerifyHelper getSyntaxVerifyHelper() {
		if (_verifyHelper == null) {
			_verifyHelper = new QVerifyHelper() {
				@Override
				protected QHelpVerifyEvaluation createHelpVerifyMoca() {
					QHelpVerifyEvaluation verifyEvaluation = new QHelpVerifyEvaluation();
					// The Moca verification helper is created with noCreate set. The anonymous
					// subclass is built once and reused for every later call.
					verifyEvaluation.setNoCreate(true);
					return verifyEvaluation;
				}
			};
		}
		return _verifyHelper;
	}

	private QCompilHelper _compilHelper = null;

	@Override
	public QCompilHelper getCompileHelper() {
		if (_compilHelper == null) {
			_compilHelper = new QCompilHelper();
		}
		return _compilHelper;
	}

	protected QEvaluateHelper _evaluateHelper;

	@Override
	public QEvaluateHelper getEvaluateHelper() {
		if (_evaluateHelper == null) {
			_evaluateHelper = new QEvaluateHelper();
		}
		// The data manager and simulation flag are reset on every call, so this shared instance is
		// always returned in non-simulation mode even if a caller changed it. The simulation
		// helper below is a separate instance, so the two flags never overwrite each other.
		_evaluateHelper.setDataManager(this);
		_evaluateHelper.setSimulationValues(false);
		return _evaluateHelper;
	}

	protected QEvaluateHelper _evaluateSimulationHelper;

	@Override
	public QEvaluateHelper getEvaluateSimulationHelper() {
		if (_evaluateSimulationHelper == null) {
			_evaluateSimulationHelper = new QEvaluateHelper();
		}
		_evaluateSimulationHelper.setDataManager(this);
		_evaluateSimulationHelper.setSimulationValues(true);
		return _evaluateSimulationHelper;
	}

	/**
	 * Verify some network logicals
	 * 
	 * @param logs
	 * @param mess
	 * @param opts
	 * @return true if the logicals and the Wind document are correct
	 */
	@Override
	public boolean verifyLogicals(Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts) {
		boolean isCorrect = super.verifyLogicals(logs, mess, opts);
		// &= still evaluates the document check when the superclass check fails, so messages from
		// both land in mess.
		isCorrect &= WDocVerifier.isCorrect((WDoc)_doc, mess);
		return isCorrect;
	}

	/**
	 * list the suffixes unauthorized at the end of a logical's name
	 */
	@Override
	public UnallowedKeys getUnallowedKeys() {
		UnallowedKeys unallowedKeys = super.getUnallowedKeys();

		// suppression de tous les nommages standards.
		int[] allWindDataTypes = IntStream.rangeClosed(600, 624).toArray();

		unallowedKeys.add("Ends_With", "Fund", allWindDataTypes);
		unallowedKeys.add("Ends_With", "Conn", allWindDataTypes);
		unallowedKeys.add("Ends_With", "Profile", allWindDataTypes);
		unallowedKeys.add("Ends_With", "In", allWindDataTypes);
		unallowedKeys.add("Ends_With", "Out", allWindDataTypes);

		unallowedKeys.add("Ends_With", "prod_profile", allWindDataTypes);

		return unallowedKeys;
	}

	/**
	 * the simulator of this simulation manager
	 */
	protected WSimulator _simul = null;

	@Override
	public WSimulator getSimulator() {
		return _simul;
	}

	@Override
	public void createSimulator(MocaSimulator sim, MocaSimulationManager... managers) throws MocaException {
		// A null simulator clears the current one instead of building a new one.
		if (sim == null) {
			_simul = null;
		} else {
			// managers must hold the network manager at index 0 and the Petro manager at index 1;
			// a manager of another type at either index makes its cast throw.
			_simul = new WSimulator(sim, (QNetManager)managers[0], (PetroManager)managers[1], this);
		}
	}

	/**
	 * starts the simulator on the application's centralized simulation
	 */
	@Override
	public boolean startSimulation() {
		WAppl appl = (WAppl)Appl.getAppl();
		// Returns false and starts nothing when no simulator was created or Appl.getAppl() returns
		// null.
		if (_simul != null && appl != null) {
			CentralizedSimul centralizedSimul = appl.getSimul();
			_simul.startSimulation(centralizedSimul);
			return true;
		}
		return false;
	}

	/**
	 * stops the simulator, or resets the documents' simulation view mode when there is none
	 */
	@Override
	public void stopSimulation() {
		WAppl appl = (WAppl)Appl.getAppl();
		if (_simul != null && appl != null) {
			CentralizedSimul centralizedSimul = appl.getSimul();
			_simul.stopSimulation(centralizedSimul);
		} else {
			WSimulator.changeDocsMode(getDoc(), "simulView", mode -> "simul".equals(mode));
		}
	}


	@Override
	public void clearSimulator() {
		// Drops the simulator without stopping it, so a later stopSimulation takes the branch
		// without a simulator.
		_simul = null;
	}

}

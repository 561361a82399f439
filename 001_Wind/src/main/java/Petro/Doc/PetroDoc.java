package Petro.Doc;

import Computation.Bank.ResultBank;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Document;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Logical.DataManager;
import Cvt.Mediator;

import Flex.Doc.UMediator;

import Moca.Computation.MocaEngineManager;

import Petri12.MocaExportableDoc;

import Petro.Computation.OComputeCache;
import Petro.Export.OExportPetri12DocumentData;

/**
 * Document of a production flow model. In flexible mode (application "Flex") its components are
 * defined by Petri prototypes and its manager type is 13, otherwise 14.
 */
public class PetroDoc extends Document implements MocaExportableDoc {

	public static final String FLEX_APPL_ID = "Flex";

	private OComputeCache _cacheCompute;
	private OComputeCache _cacheSimul;
	private OExportPetri12DocumentData _exportData;

	/** True in flexible mode, where components come from Petri prototypes. */
	public boolean isFlexMode() {
		return FLEX_APPL_ID.equals(getApplID());
	}

	@Override
	protected int getDefaultMngType() {
		return isFlexMode() ? 13 : 14;
	}

	@Override
	protected DataManager createLogicalManager(Document doc) {
		return new PetroManager(doc);
	}

	@Override
	protected Mediator createMediator() {
		return isFlexMode() ? new UMediator(this, _graphicManager, _logicalManager) : new PetroMediator(this, _graphicManager, _logicalManager);
	}

	@Override
	protected void defineLogicalManager(Document doc, DataManager mng) {
		super.defineLogicalManager(doc, mng);
		_cacheCompute = new OComputeCache();
		_cacheSimul = new OComputeCache();
		mng.addLogicalListener(_cacheCompute);
		mng.addLogicalListener(_cacheSimul);
	}

	/** The default case analysis is a Monte Carlo computation. */
	@Override
	protected void createResultBank() {
		_resultBank = new ResultBank();
		EngineManager moca = ComputeManager.getInstance() == null ? null : ComputeManager.getEngine(MocaEngineManager.ID);
		if (moca != null) {
			_resultBank.addDefautCaseAnalysis(moca.createEmptyCaseAnalysis("default"), MocaEngineManager.ID);
		}
	}

	@Override
	public PetroManager getLogicalManager() {
		return (PetroManager) super.getLogicalManager();
	}

	/** Prototypes read and factory of the generated nets, created on first use. */
	public synchronized OExportPetri12DocumentData getExportData() {
		if (_exportData == null) {
			_exportData = new OExportPetri12DocumentData(this);
		}
		return _exportData;
	}

	@Override
	public OComputeCache getCacheCompute() {
		return _cacheCompute;
	}

	@Override
	public OComputeCache getCacheSimul() {
		return _cacheSimul;
	}

	@Override
	public void invalideComputeCache() {
		if (_cacheCompute != null) {
			_cacheCompute.invalideComputeCache();
		}
		if (_cacheSimul != null) {
			_cacheSimul.invalideComputeCache();
		}
	}

	/** Flow models are saved as files of the flexible module. */
	@Override
	public String getExtNameDoc() {
		String ext = GRIFFileExtension.getMainExtension(getApplID());
		return ext != null ? ext : GRIFFileExtension.getMainExtension(FLEX_APPL_ID);
	}

	@Override
	public String getDocType() {
		return isFlexMode() ? "UDoc" : "ODoc";
	}

	@Override
	public int getDtdVersion() {
		return 4;
	}

	/** Flows are exported as one variable per flow, not as tables. */
	@Override
	public boolean isTabsFlow() {
		return false;
	}

	@Override
	public void trash() {
		super.trash();
		if (_exportData != null) {
			_exportData.clearModels();
		}
	}
}

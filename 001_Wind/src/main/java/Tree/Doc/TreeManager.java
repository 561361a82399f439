package Tree.Doc;

import Bool.Doc.BooleanManager;
import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;

/**
 * Data manager of the fault trees (type 1): events, gates and links, parameters and common cause
 * groups. Its computations are made by the BDD engine.
 */
public class TreeManager extends DataManager implements BooleanManager {

	private TComputeHelper _computeHelper;
	private FormatLogsVerifyHelper _verifyHelper;
	private FormatLogsCompileHelper _compileHelper;

	public TreeManager(Document doc) {
		super(doc);
		create();
	}

	@Override
	public int getType() {
		return TLogDefineFactory.MNG_TYPE;
	}

	@Override
	public String getModelName() {
		return "MENU_NET_MODEL_FAULT_TREE";
	}

	@Override
	public boolean isLink(int dataType) {
		return dataType == TLogLink.DATA_TYPE;
	}

	@Override
	public int getLinkDataType(int mngType) {
		return TLogLink.DATA_TYPE;
	}

	/** Empty while it holds neither event nor gate. */
	@Override
	public boolean isEmptyManager() {
		return isEmpty(LogEvt.DATA_TYPE) && isEmpty(LogGate.DATA_TYPE);
	}

	@Override
	public TComputeHelper getComputeHelper() {
		if (_computeHelper == null) {
			_computeHelper = new TComputeHelper(this);
		}
		return _computeHelper;
	}

	@Override
	public EvaluateHelper getEvaluateHelper() {
		return ArlLawManager.getEvaluator(this);
	}

	@Override
	public EvaluateHelper getEvaluateSimulationHelper() {
		return getEvaluateHelper();
	}

	@Override
	public FormatLogsVerifyHelper getSyntaxVerifyHelper() {
		if (_verifyHelper == null) {
			_verifyHelper = new BoolVerifyHelper();
		}
		return _verifyHelper;
	}

	@Override
	public FormatLogsCompileHelper getCompileHelper() {
		if (_compileHelper == null) {
			_compileHelper = new ParamCompiler();
		}
		return _compileHelper;
	}

	@Override
	public RecursiveEvaluator getRecursiveEvaluator() {
		return new RecursiveEvaluator(getEvaluateHelper(), this);
	}
}

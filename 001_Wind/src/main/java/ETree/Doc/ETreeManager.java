package ETree.Doc;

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
 * Data manager of the event trees (type 10): initiating events, barrier nodes, links, sequences,
 * consequences and barriers, parameters, common cause groups and risk matrices. Its computations
 * are made by the BDD engine.
 */
public class ETreeManager extends DataManager implements BooleanManager {

	private ETreeComputeHelper _computeHelper;
	private FormatLogsVerifyHelper _verifyHelper;
	private FormatLogsCompileHelper _compileHelper;

	public ETreeManager(Document doc) {
		super(doc);
		create();
	}

	@Override
	public int getType() {
		return ELogDefineFactory.MNG_TYPE;
	}

	@Override
	public String getModelName() {
		return "MENU_NET_MODEL_ETREE";
	}

	@Override
	public boolean isLink(int dataType) {
		return dataType == ELogLink.DATA_TYPE;
	}

	@Override
	public int getLinkDataType(int mngType) {
		return ELogLink.DATA_TYPE;
	}

	/** Empty while it holds neither initiating event nor sequence. */
	@Override
	public boolean isEmptyManager() {
		return isEmpty(ELogInitEvt.DATA_TYPE) && isEmpty(ELogSequence.DATA_TYPE);
	}

	@Override
	public ETreeComputeHelper getComputeHelper() {
		if (_computeHelper == null) {
			_computeHelper = new ETreeComputeHelper(this);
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

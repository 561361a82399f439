package Risk.Doc;

import Risk.Computation.DComputeHelper;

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
 * Data manager of the risk studies (type 12): states, barriers, links, the layers of protection
 * analyses, consequences, parameters, common cause groups and risk matrices. Its computations are
 * made by the BDD engine. Its definitions are registered when the first one is made (the type is
 * also the one of the production flow models, which are not in the same program).
 */
public class DNetManager extends DataManager implements BooleanManager {

	static {
		DLogDefineFactory.getRiskDefine(DLogState.DATA_TYPE);
	}

	private DComputeHelper _computeHelper;
	private FormatLogsVerifyHelper _verifyHelper;
	private FormatLogsCompileHelper _compileHelper;

	public DNetManager(Document doc) {
		super(doc);
		create();
	}

	@Override
	public int getType() {
		return DLogDefineFactory.MNG_TYPE;
	}

	@Override
	public String getModelName() {
		return "MENU_NET_RISK_MODEL";
	}

	@Override
	public boolean isLink(int dataType) {
		return dataType == DLogLink.DATA_TYPE;
	}

	@Override
	public int getLinkDataType(int mngType) {
		return DLogLink.DATA_TYPE;
	}

	/** Empty while it holds no state. */
	@Override
	public boolean isEmptyManager() {
		return isEmpty(DLogState.DATA_TYPE);
	}

	@Override
	public DComputeHelper getComputeHelper() {
		if (_computeHelper == null) {
			_computeHelper = new DComputeHelper(this);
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

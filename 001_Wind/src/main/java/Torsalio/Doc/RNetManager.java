package Torsalio.Doc;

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
 * Data manager of the reliability networks (type 4): nodes and links, parameters and common cause
 * groups. Its computations are made by the BDD engine.
 */
public class RNetManager extends DataManager implements BooleanManager {

	private RComputeHelper _computeHelper;
	private FormatLogsVerifyHelper _verifyHelper;
	private FormatLogsCompileHelper _compileHelper;

	public RNetManager(Document doc) {
		super(doc);
		create();
	}

	@Override
	public int getType() {
		return RLogDefineFactory.MNG_TYPE;
	}

	@Override
	public String getModelName() {
		return "MENU_NET_MODEL_RN";
	}

	@Override
	public boolean isLink(int dataType) {
		return dataType == RLogLink.DATA_TYPE;
	}

	@Override
	public int getLinkDataType(int mngType) {
		return RLogLink.DATA_TYPE;
	}

	/** Empty while it holds no node. */
	@Override
	public boolean isEmptyManager() {
		return isEmpty(RLogNode.DATA_TYPE);
	}

	@Override
	public RComputeHelper getComputeHelper() {
		if (_computeHelper == null) {
			_computeHelper = new RComputeHelper(this);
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

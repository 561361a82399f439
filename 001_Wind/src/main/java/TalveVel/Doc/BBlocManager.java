package TalveVel.Doc;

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
 * Data manager of a block diagram (type 3): blocs, connectors and links, parameters and common
 * cause groups. Its computations are made by the BDD engine.
 */
public class BBlocManager extends DataManager implements BooleanManager {

	private BComputeHelper _computeHelper;
	private FormatLogsVerifyHelper _verifyHelper;
	private FormatLogsCompileHelper _compileHelper;

	public BBlocManager(Document doc) {
		super(doc);
		create();
	}

	@Override
	public int getType() {
		return BLogDefineFactory.MNG_TYPE;
	}

	@Override
	public String getModelName() {
		return "MENU_NET_MODEL_BLOC";
	}

	@Override
	public boolean isLink(int dataType) {
		return dataType == BLogLink.DATA_TYPE;
	}

	@Override
	public int getLinkDataType(int mngType) {
		return BLogLink.DATA_TYPE;
	}

	/** Empty while it holds neither bloc nor connector. */
	@Override
	public boolean isEmptyManager() {
		return isEmpty(BLogBloc.DATA_TYPE) && isEmpty(BLogConnect.DATA_TYPE);
	}

	@Override
	public BComputeHelper getComputeHelper() {
		if (_computeHelper == null) {
			_computeHelper = new BComputeHelper(this);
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

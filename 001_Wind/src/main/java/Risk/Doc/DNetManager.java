package Risk.Doc;

import Bool.Doc.BoolDataManager;

import Risk.Computation.DComputeHelper;

import Cvt.Document;

/**
 * Data manager of the risk studies (type 12): states, barriers, links, the layers of protection
 * analyses, consequences, parameters, common cause groups and risk matrices. Its computations are
 * made by the BDD engine. Its definitions are registered when the first one is made (the type is
 * also the one of the production flow models, which are not in the same program).
 */
public class DNetManager extends BoolDataManager {

	static {
		DLogDefineFactory.getRiskDefine(DLogState.DATA_TYPE);
	}

	private DComputeHelper _computeHelper;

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
}

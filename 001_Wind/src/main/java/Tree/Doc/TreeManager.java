package Tree.Doc;

import Bool.Doc.BoolDataManager;

import Cvt.Document;

/**
 * Data manager of the fault trees (type 1): events, gates and links, parameters and common cause
 * groups. Its computations are made by the BDD engine.
 */
public class TreeManager extends BoolDataManager {

	private TComputeHelper _computeHelper;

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
}

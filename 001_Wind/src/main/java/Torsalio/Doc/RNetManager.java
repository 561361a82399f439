package Torsalio.Doc;

import Bool.Doc.BoolDataManager;

import Cvt.Document;

/**
 * Data manager of the reliability networks (type 4): nodes and links, parameters and common cause
 * groups. Its computations are made by the BDD engine.
 */
public class RNetManager extends BoolDataManager {

	private RComputeHelper _computeHelper;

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
}

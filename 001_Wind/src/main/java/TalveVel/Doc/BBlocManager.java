package TalveVel.Doc;

import Bool.Doc.BoolDataManager;

import Cvt.Document;

/**
 * Data manager of a block diagram (type 3): blocs, connectors and links, parameters and common
 * cause groups. Its computations are made by the BDD engine.
 */
public class BBlocManager extends BoolDataManager {

	private BComputeHelper _computeHelper;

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
}

package ETree.Doc;

import Bool.Doc.BoolDataManager;

import Cvt.Document;

/**
 * Data manager of the event trees (type 10): initiating events, barrier nodes, links, sequences,
 * consequences and barriers, parameters, common cause groups and risk matrices. Its computations
 * are made by the BDD engine.
 */
public class ETreeManager extends BoolDataManager {

	private ETreeComputeHelper _computeHelper;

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
}

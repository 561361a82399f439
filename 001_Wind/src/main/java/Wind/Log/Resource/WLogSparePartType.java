package Wind.Log.Resource;

import Cvt.Logical.LogDataWithDefine;

import Wind.Log.WLogical;

/**
 * A spare part type, referred to by the spare part stocks, the spare needs of the failure modes and
 * preventive maintenances and the spare capacities of the vessels.
 */
public class WLogSparePartType extends LogDataWithDefine implements WLogical {
	public static final String ID_XML = "spare_type";

	public WLogSparePartType() {
		super(624, 15);
	}

	@Override
	public WLogSparePartType clone() {
		WLogSparePartType clone = new WLogSparePartType();
		clone.copy(this);
		return clone;
	}

	@Override
	public long getMobilisationStartDate() {
		// A type is never mobilised itself: its stocks are.
		return 0;
	}
}

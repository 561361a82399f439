package Wind.Log.Resource;

import Cvt.Logical.LogDataWithDefine;

import Wind.Log.WLogical;
import Wind.Log.WithCampaign;
import Wind.Log.WithIconCustom;

/**
 * A stock of spare parts of one type: initial and nominal stock, supply mode (on demand or
 * periodic) and seasonal supply campaign.
 */
public class WLogSparePart extends LogDataWithDefine implements WLogical, WithCampaign, WithIconCustom.Log {
	public static final String ID_XML = "part";

	public WLogSparePart() {
		super(621, 15);
	}

	@Override
	public WLogSparePart clone() {
		WLogSparePart clone = new WLogSparePart();
		clone.copy(this);
		return clone;
	}

	@Override
	public long getMobilisationStartDate() {
		// A stock is available from the start of the model.
		return 0;
	}
}

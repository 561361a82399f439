package Wind.Log.Resource;

import Cvt.Graphic.ToolDrawImage;
import Cvt.Graphic.ToolDrawImageProvider;
import Cvt.Logical.LogDataWithDefine;
import Cvt.Logical.Logical;

import Wind.Log.WLogical;
import Wind.Log.WithCampaign;
import Wind.Log.WithIconCustom;

import java.util.HashMap;
import java.util.Map;

/**
 * A team of technicians of one type, based in a port ("location") or on a vessel ("vessel"). It is
 * drawn as a miniature on its port.
 */
public class WLogTechnician extends LogDataWithDefine implements WLogical, WithCampaign, WithTechnicianSchedule, WithIconCustom.Log, ToolDrawImageProvider {
	public static final String ID_XML = "tech";

	private final Map<Class<? extends ToolDrawImage>, ToolDrawImage> proxies = new HashMap<>();

	public WLogTechnician() {
		super(618, 15);
	}

	@Override
	public WLogTechnician clone() {
		WLogTechnician clone = new WLogTechnician();
		clone.copy(this);
		return clone;
	}

	@Override
	public long getMobilisationStartDate() {
		return getLongProperty(PROP_SCHEDULE_START_DATE, 0L);
	}

	@Override
	public Logical getLogical() {
		return this;
	}

	@Override
	public ToolDrawImage getImageToDisplay() {
		return ToolDrawImageProvider.getImageToDisplay(this, proxies);
	}
}

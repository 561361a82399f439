package Wind.Log.Resource;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

import Wind.Export.Proto.WithProtoValue;

import java.util.List;

import lombok.Getter;

/**
 * Supply mode of a spare part: on demand (minimal stock and request time) or periodic (first
 * supply date and period). linkedProp lists the properties that only the mode uses.
 */
public enum WSupplyMode implements EnumWithDesc, WithToolTip, WithProtoValue {
	ONDEMAND("SPARE_SUPPLY_MODE_ONDEMAND", 1, List.of("minimal_stock", "request_time", "request_time_unit")),
	PERIODIC("SPARE_SUPPLY_MODE_PERIODIC", 2, List.of("SupplyPeriod", "SupplyPeriodTheta", "SupplyPeriodThetaUnit"));

	private final String key;
	private final int exportValue;
	@Getter
	private final List<String> linkedProp;

	private WSupplyMode(String key, int exportValue, List<String> linkedProp) {
		this.key = key;
		this.exportValue = exportValue;
		this.linkedProp = linkedProp;
	}

	@Override
	public String getDesc() {
		return ResCvt.getString(key);
	}

	@Override
	public String getToolTip() {
		return ResCvt.getString(key + "_TOOLTIP");
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	@Override
	public int getExportValue() {
		return exportValue;
	}
}

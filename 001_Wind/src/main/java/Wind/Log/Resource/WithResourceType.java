/*
 * Enum of the three resource kinds a logical can require; each kind carries resource keys for its
 * label and tooltip, resolved through ResCvt on every call, plus the property keys tied to that
 * kind. The static getValues overloads choose which kinds are offered from the logical's data type
 * and its first parent's data type.
 */
package Wind.Log.Resource;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

import java.util.List;

import lombok.Getter;

public enum WithResourceType implements EnumWithDesc, WithToolTip {
	TECHNICIANSANDSPARES("TECHNICIANSANDSPARES", "TECHNICIANSANDSPARES_TIP", List.of(WithResource.PROP_NEEDED_SPAREPART, WithResource.PROP_NEEDED_VESSEL_DC, WithResource.PROP_NEEDED_VESSEL_SOV,
			WithResource.PROP_NEEDED_VESSEL_HELI, WithResource.PROP_NEEDED_VESSEL_CTV_ONSHORE, WithResource.PROP_NEEDED_VESSEL_CTV_MIXED, WithResource.PROP_NEEDED_REPAIRER, WithResource.PROP_NEEDED_SPAREPART)),
	VENDORS("VENDORS", "VENDORS_TIP", List.of(WithResource.PROP_NEEDED_VENDOR)),
	REMOTE("REMOTE_FAILURE", "REMOTE_FAILURE_TIP", List.of());

	private final String desc;
	private final String tip;
	@Getter
	private final List<String> linkedProp;

	private WithResourceType(String desc, String tip, List<String> linkedProp) {
		this.desc = desc;
		this.tip = tip;
		this.linkedProp = linkedProp;
	}

	@Override
	public String getDesc() {
		return ResCvt.getString(desc);
	}

	@Override
	public EnumWithDesc[] getValues() {
		return new EnumWithDesc[0];
	}

	@Override
	public String getToolTip() {
		return ResCvt.getString(tip);
	}

	/**
	 * A logical with no parent passes -1 as the parent type.
	 */
	public static WithResourceType[] getValues(Logical log) {
		return getValues(log.getDataType(), log.getParentUsers().stream().findFirst().map(Logical::getDataType).orElse(-1));
	}

	/**
	 * Any parent type other than 616, including -1: type 608 gets all three kinds, other types get
	 * TECHNICIANSANDSPARES and VENDORS. Under a 616 parent: 608 gets VENDORS and REMOTE, other
	 * types get VENDORS only.
	 */
	public static WithResourceType[] getValues(int dataType, int parentDataType) {
		if (parentDataType != 616) {
			if (dataType == 608) {
				return values();
			}
			return new WithResourceType[] { TECHNICIANSANDSPARES, VENDORS };
		}
		if (dataType == 608) {
			return new WithResourceType[] { VENDORS, REMOTE };
		}
		return new WithResourceType[] { VENDORS };
	}
}

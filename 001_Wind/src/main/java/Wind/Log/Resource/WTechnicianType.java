package Wind.Log.Resource;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

import Wind.Export.Proto.ResProtoIcon;

import lombok.Getter;

/**
 * Technician types of the former file versions (a fixed list). Files are now given technician
 * type logicals (WLogTechnicianType); a new document gets one per value, named by its description.
 */
public enum WTechnicianType implements EnumWithDesc {
	MECANICIAN("MECANICIAN", ResProtoIcon.ICO_TECH),
	ELECTRICIAN("ELECTRICIAN", ResProtoIcon.ICO_ELEC),
	DRONE("DRONE", ResProtoIcon.ICO_TECH),
	TESTER("TESTER", ResProtoIcon.ICO_TECH);

	private final String key;
	@Getter
	private final ResProtoIcon ico;

	private WTechnicianType(String key, ResProtoIcon ico) {
		this.key = key;
		this.ico = ico;
	}

	@Override
	public String getDesc() {
		return ResCvt.getString(key);
	}

	/** Name of the technician type logical created for this value. */
	public String getDefaultName() {
		return getDesc();
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}
}

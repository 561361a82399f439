package Cvt.Logical;

import Cvt.Res.ResCvt;

/**
 * Domain of the value of a variable or a constant.
 */
public enum CvtDomain {
	BOOL("GLOBAL_DOMAIN_BOOL"),
	INT("GLOBAL_DOMAIN_INT"),
	FLOAT("GLOBAL_DOMAIN_FLOAT");

	private final String _descKey;

	CvtDomain(String descKey) {
		_descKey = descKey;
	}

	public String getDesc() {
		return ResCvt.getString(_descKey);
	}
}

package Bool.Doc;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

import com.draririo.albizia.api.AlbiCCF;

/**
 * Model of a common cause group, with the name of the model in the DAG.
 */
public enum CCFType implements EnumWithDesc {
	BETA_TOTAL("DLG_CCF_TYPE_BETA_TOTAL", AlbiCCF.MODEL_BETA),
	MGL("DLG_CCF_TYPE_MGL", AlbiCCF.MODEL_MGL),
	ALPHA_FACTOR("DLG_CCF_TYPE_ALPHA_FACTOR", AlbiCCF.MODEL_ALPHA),
	BFR("DLG_CCF_TYPE_BFR", AlbiCCF.MODEL_BFR);

	private final String _key;
	private final String _model;

	CCFType(String key, String model) {
		_key = key;
		_model = model;
	}

	/** Name of the model in the DAG. */
	public String getAlbiziaModel() {
		return _model;
	}

	@Override
	public String getDesc() {
		return ResCvt.getString(_key);
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	@Override
	public String toString() {
		return getDesc();
	}
}

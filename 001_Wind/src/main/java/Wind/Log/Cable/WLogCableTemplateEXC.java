/*
 * Cable template of the EXC kind, built on the define 606, 15. Its mobilisation start date comes
 * from its first WLogical child, and its threshold map comes from the shared template default.
 */
package Wind.Log.Cable;

import Cvt.Logical.LogDataWithDefine;

import Util.Exception.GrifException;

import Wind.Log.WLogical;

import java.util.HashMap;
import java.util.TreeSet;

public class WLogCableTemplateEXC extends LogDataWithDefine implements WLogical, WLogCableTemplate {

	public static final String ID_XML = "cable_template_exc";

	/**
	 * Constructeur
	 */
	public WLogCableTemplateEXC() {
		super(606, 15);
	}

	/* (non-Javadoc)
	 * @see Cvt.Logical.LogDataWithDefine#clone()
	 */
	@Override
	public WLogCableTemplateEXC clone() {
		WLogCableTemplateEXC clone = new WLogCableTemplateEXC();
		clone.copy(this, "$Create", PROP_CABLES);
		return clone;
	}

	@Override
	public long getMobilisationStartDate() {
		// An empty template gives 0; otherwise only the first WLogical child is asked, not the
		// earliest one.
		if (isEmpty()) {
			return 0;
		}
		return getLogChildren(WLogical.class).get(0).getMobilisationStartDate();
	}

	/* (non-Javadoc)
	 * @see Wind.Log.Cable.WLogCableTemplate#getThershold()
	 */
	@Override
	public HashMap<Integer, TreeSet<Double>> getThershold() throws GrifException {
		return WLogCableTemplate.super.getThersholdTemplate();
	}
}

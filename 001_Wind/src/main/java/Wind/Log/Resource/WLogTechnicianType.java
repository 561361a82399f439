package Wind.Log.Resource;

import Cvt.Logical.LogDataWithDefine;

import Wind.Log.WLogical;

/**
 * A technician type (electrician, mechanician...), referred to by the technicians and by the
 * technician needs of the failure modes and preventive maintenances.
 */
public class WLogTechnicianType extends LogDataWithDefine implements WLogical {
	public static final String ID_XML = "tech_type";

	public WLogTechnicianType() {
		super(619, 15);
	}

	@Override
	public WLogTechnicianType clone() {
		WLogTechnicianType clone = new WLogTechnicianType();
		clone.copy(this);
		return clone;
	}

	@Override
	public long getMobilisationStartDate() {
		// A type is never mobilised itself: its technicians are.
		return 0;
	}
}

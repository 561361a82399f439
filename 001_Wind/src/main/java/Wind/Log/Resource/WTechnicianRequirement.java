package Wind.Log.Resource;

/**
 * A technician need of a failure mode or a preventive maintenance: a technician type and a number of technicians.
 * Kept in the list property "neededRepairer" of its logical and written as an element "tech_requirement".
 * Its text form is (quantitytechnician,typetechnician).
 */
public class WTechnicianRequirement extends WRequirement {
	public static final String XML_KEY = "tech_requirement";
	public static final String PROP_QUANTITY = "quantitytechnician";
	public static final String PROP_TYPE = "typetechnician";
	private static final String[] NUMBERS = { PROP_QUANTITY };
	private static final long[] DEFAULTS = { 1 };

	public WTechnicianRequirement() {
		super(XML_KEY, PROP_TYPE, NUMBERS, DEFAULTS);
	}

	public WTechnicianRequirement(String text) {
		super(text, XML_KEY, PROP_TYPE, NUMBERS, DEFAULTS);
	}

	@Override
	public WTechnicianRequirement clone() {
		WTechnicianRequirement clone = new WTechnicianRequirement();
		clone.copy(this);
		return clone;
	}
}

package Wind.Log.Resource;

/**
 * A spare need of a failure mode or a preventive maintenance: a spare part type and a number of spares.
 * Kept in the list property "neededSparePart" of its logical and written as an element "spare_requirement".
 * Its text form is (quantityspare,typespare).
 */
public class WSpareRequirement extends WRequirement {
	public static final String XML_KEY = "spare_requirement";
	public static final String PROP_QUANTITY = "quantityspare";
	public static final String PROP_TYPE = "typespare";
	private static final String[] NUMBERS = { PROP_QUANTITY };
	private static final long[] DEFAULTS = { 1 };

	public WSpareRequirement() {
		super(XML_KEY, PROP_TYPE, NUMBERS, DEFAULTS);
	}

	public WSpareRequirement(String text) {
		super(text, XML_KEY, PROP_TYPE, NUMBERS, DEFAULTS);
	}

	@Override
	public WSpareRequirement clone() {
		WSpareRequirement clone = new WSpareRequirement();
		clone.copy(this);
		return clone;
	}
}

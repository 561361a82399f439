package Wind.Log.Vehicule;

import Wind.Log.Resource.WRequirement;

/**
 * A spare capacity of a vessel for one spare part type: the maximum number of spares on board and the number on board at start.
 * Kept in the list property "capacity" of its logical and written as an element "capacity_requirement".
 * Its text form is (cap_max_spare_i,nb_spare_i_initial,type_spare).
 */
public class WCapacityRequirement extends WRequirement {
	public static final String XML_KEY = "capacity_requirement";
	public static final String PROP_CAP_MAX = "cap_max_spare_i";
	public static final String PROP_NB_INITIAL = "nb_spare_i_initial";
	public static final String PROP_TYPE = "type_spare";
	private static final String[] NUMBERS = { PROP_CAP_MAX, PROP_NB_INITIAL };
	private static final long[] DEFAULTS = { 0, 0 };

	public WCapacityRequirement() {
		super(XML_KEY, PROP_TYPE, NUMBERS, DEFAULTS);
	}

	public WCapacityRequirement(String text) {
		super(text, XML_KEY, PROP_TYPE, NUMBERS, DEFAULTS);
	}

	@Override
	public WCapacityRequirement clone() {
		WCapacityRequirement clone = new WCapacityRequirement();
		clone.copy(this);
		return clone;
	}
}

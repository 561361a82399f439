package Bool.Doc;

/**
 * A logical whose failures have a cost; the costs are written as attributes of its variable.
 */
public interface WithCost {

	/** The kinds of costs and the attributes holding them. */
	enum Cost {
		/** Cost of each failure. */
		OCCURENCE("CostOccurence", "CostOccurence_GRIF"),
		/** Cost of each hour of unavailability. */
		HOURLY("CostHourly", "CostHourly_GRIF"),
		/** Cost of each periodic test. */
		TEST("CostTest", "CostTest_GRIF");

		private final String _property;
		private final String _attribute;

		Cost(String property, String attribute) {
			_property = property;
			_attribute = attribute;
		}

		/** Property of the logical holding the cost. */
		public String getProperty() {
			return _property;
		}

		/** Attribute of the variable in the DAG. */
		public String getAttribute() {
			return _attribute;
		}

		/** True when the attribute holds a cost. */
		public static boolean isAttrCost(String attribute) {
			for (Cost c : values()) {
				if (c._attribute.equals(attribute)) {
					return true;
				}
			}
			return false;
		}
	}
}

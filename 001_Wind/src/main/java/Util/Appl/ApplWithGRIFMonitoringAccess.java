package Util.Appl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * An application that the update/monitoring service can reach: it may offer the update action and
 * is told of the updates available.
 */
public interface ApplWithGRIFMonitoringAccess {

	/** System property listing the service end points (comma separated). */
	String END_POINTS_PROPERTY = "GRIF.endpoints";

	boolean withUpdateAction();

	/**
	 * @param lastDeployedUpdate version of the last update of the product suite
	 * @param mapLggToUpdates updates text by language
	 */
	void notifyUpdates(String lastDeployedUpdate, Map<Integer, String> mapLggToUpdates);

	/** The service end points set for this run, in order (empty when none). */
	default List<String> getEndPoints() {
		String val = System.getProperty(END_POINTS_PROPERTY, "");
		return Arrays.stream(val.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList();
	}
}

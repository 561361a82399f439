package Petri12.SimulLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The kinds of steps a simulation test case may use; the application registers one prototype per
 * kind (a later one replaces an earlier one of the same identifier, an assertion and its negation
 * having different identifiers).
 */
public final class SimulActionsRegister {

	private static final Map<String, SimulAction> __actions = new LinkedHashMap<>();

	private SimulActionsRegister() {
	}

	public static synchronized void registerAction(SimulAction action) {
		__actions.put(action.getId(), action);
	}

	/** The prototypes, in the order they were registered. */
	public static synchronized List<SimulAction> getActions() {
		return new ArrayList<>(__actions.values());
	}

	/** A new step of the kind id, null for an unknown kind. */
	public static synchronized SimulAction create(String id) {
		SimulAction proto = __actions.get(id);
		return proto == null ? null : proto.clone();
	}
}

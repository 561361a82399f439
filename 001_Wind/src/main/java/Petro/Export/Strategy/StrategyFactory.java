package Petro.Export.Strategy;

import Petro.Export.OComponentExportPetri12;
import Petro.Export.OComponentExportPetri12.ExportMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Exporters that replace a component's own exporter in a given mode, registered by the
 * application (one shared instance).
 */
public final class StrategyFactory {

	private static final StrategyFactory INSTANCE = new StrategyFactory();

	private final Map<Class<? extends OComponentExportPetri12>, Map<ExportMode, OComponentExportPetri12>> _strategies = new HashMap<>();

	private StrategyFactory() {
	}

	public static StrategyFactory getInstance() {
		return INSTANCE;
	}

	public synchronized void register(Class<? extends OComponentExportPetri12> exporterClass, ExportMode mode,
			OComponentExportPetri12 strategy) {
		_strategies.computeIfAbsent(exporterClass, k -> new HashMap<>()).put(mode, strategy);
	}

	/**
	 * The exporter to use instead of exporter in mode, or exporter itself when none is
	 * registered for its class.
	 */
	public synchronized OComponentExportPetri12 getStrategy(OComponentExportPetri12 exporter, ExportMode mode) {
		Map<ExportMode, OComponentExportPetri12> byMode = _strategies.get(exporter.getClass());
		OComponentExportPetri12 strategy = byMode == null ? null : byMode.get(mode);
		return strategy == null ? exporter : strategy;
	}
}

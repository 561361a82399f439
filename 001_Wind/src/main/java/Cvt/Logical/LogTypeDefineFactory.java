package Cvt.Logical;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Definitions of the types of logicals of one type of data manager. Each module has its factory;
 * they are found by data manager type.
 */
public abstract class LogTypeDefineFactory {

	/** Factories of the modules, looked up when a data manager type is first asked for. */
	private static final String[] KNOWN_FACTORIES = {
			"Wind.Doc.WLogDefineFactory",
			"Flex.Doc.ULogDefineFactory",
			"SIL.Doc.SLogDefineFactoryWithProps",
			"TalveVel.Doc.BLogDefineFactory",
			"Petro.Doc.PetroLogDefineFactory",
			"Petri.Doc.SimulLogDefineFactory",
			"Tree.Doc.TLogDefineFactory",
			"Torsalio.Doc.RLogDefineFactory",
			"ETree.Doc.ELogDefineFactory",
			"Bool.Doc.BoolLogDefineFactory" };

	private static final Map<Integer, LogTypeDefineFactory> _factories = new HashMap<>();
	private static boolean _knownLoaded = false;

	private List<LogTypeDefine> _defines;
	private LogPropDefineFactory _propertyFactory;

	/** Type of the data managers using these definitions. */
	public abstract int getDataManagerType();

	/** Creates the definitions; subclasses add theirs to the list of their parent. */
	protected List<LogTypeDefine> createDefines() {
		return new ArrayList<>();
	}

	public LogPropDefineFactory getPropertyFactory() {
		if (_propertyFactory == null) {
			_propertyFactory = new LogPropDefineFactory();
		}
		return _propertyFactory;
	}

	public synchronized List<LogTypeDefine> getDefines() {
		if (_defines == null) {
			_defines = Collections.unmodifiableList(new ArrayList<>(createDefines()));
		}
		return _defines;
	}

	/** Definition of the data type, null when this factory has none. */
	public LogTypeDefine getTypeDefine(int dataType) {
		for (LogTypeDefine def : getDefines()) {
			if (def.getDataType() == dataType) {
				return def;
			}
		}
		return null;
	}

	/** Makes the factory the one of its data manager type. */
	public static synchronized void register(LogTypeDefineFactory factory) {
		_factories.put(factory.getDataManagerType(), factory);
	}

	/** Factory of the data manager type, null when no module defines it. */
	public static synchronized LogTypeDefineFactory getDefineFactory(int dataManagerType) {
		LogTypeDefineFactory res = _factories.get(dataManagerType);
		if (res == null && !_knownLoaded) {
			_knownLoaded = true;
			for (String name : KNOWN_FACTORIES) {
				try {
					Class<?> cl = Class.forName(name);
					if (java.lang.reflect.Modifier.isAbstract(cl.getModifiers())) {
						continue; // base of the factories of several modules
					}
					LogTypeDefineFactory f = (LogTypeDefineFactory) cl.getDeclaredConstructor().newInstance();
					_factories.putIfAbsent(f.getDataManagerType(), f);
				} catch (ClassNotFoundException e) {
					// module not part of this program
				} catch (ReflectiveOperationException | RuntimeException e) {
					Loggeur.log(e);
				}
			}
			res = _factories.get(dataManagerType);
		}
		return res;
	}

	/** Definition of the data type for the data manager type, or null. */
	public static LogTypeDefine getDefine(int dataManagerType, int dataType) {
		LogTypeDefineFactory f = getDefineFactory(dataManagerType);
		return f == null ? null : f.getTypeDefine(dataType);
	}
}

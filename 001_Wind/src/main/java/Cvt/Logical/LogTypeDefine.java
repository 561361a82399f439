package Cvt.Logical;

import Cvt.Appl;
import Cvt.Box.Modifiers.PanelLogModifier;
import Cvt.Check.LogChecker;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogFromDefine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.regex.Pattern;

import lombok.Builder;
import lombok.Getter;
import lombok.Singular;

/**
 * Definition of a type of logical: data type, names and texts, classes of the logical, of its tool
 * and of its form, and the definitions of its properties in their order.
 */
@Getter
@Builder(toBuilder = true)
public class LogTypeDefine {

	private final int dataType;
	private final String typeNameKey;
	private final String shortName;
	private final String baseName;
	private final String xmlKey;
	private final String icon;
	private final String helpID;
	private final Class<? extends Logical> logClass;
	private final Class<? extends ToolGraph> toolClass;
	private final Class<? extends PanelLogModifier> form;
	private final Class<?> tableModel;
	/** Command initialising a newly created logical, may be null. */
	private final BiFunction<Document, Logical, Command> initializeCommand;
	/** Allowed names, any name when null. */
	private final Pattern namePattern;
	@Singular
	private final List<LogChecker> checkers;
	private final boolean isData;
	private final boolean isRenamable;
	private final boolean isRenumberable;
	private final boolean isScriptDisplayable;
	private final boolean isSwitchable;
	private final boolean isNotPDFPrintableAsData;
	private final boolean withAttribut;
	private final boolean withStatistics;
	@Builder.Default
	private final boolean propIdDefined = true;
	private final boolean propNameDefined;
	/** Property definitions by key, in definition order. */
	@Getter(lombok.AccessLevel.NONE)
	private final Map<String, LogPropDefine> properties;

	public static LogTypeDefineBuilder builder() {
		return new LogTypeDefineBuilder();
	}

	/** Builder starting from a copy of define. */
	public static LogTypeDefineBuilder builder(LogTypeDefine define) {
		return define.toBuilder();
	}

	public Collection<LogPropDefine> getProperties() {
		return properties == null ? new ArrayList<>() : new ArrayList<>(properties.values());
	}

	/** Definition of the property key, null when the type has none. */
	public LogPropDefine getProperty(String key) {
		return properties == null ? null : properties.get(key);
	}

	/**
	 * The table of the logicals of this type: its table model, built by the first of its constructors
	 * (Appl, int dataManagerType, int dataType), (Appl), (Appl, int dataType) it has; the table of the
	 * properties of this define when it has no table model of logicals.
	 */
	public ModelTableLog createTableModel(Appl appl, int dataManagerType) {
		if (tableModel != null && ModelTableLog.class.isAssignableFrom(tableModel)) {
			Object[][] argsForms = { { appl, dataManagerType, dataType }, { appl }, { appl, dataType } };
			for (Object[] args : argsForms) {
				Class<?>[] params = new Class<?>[args.length];
				params[0] = Appl.class;
				for (int i = 1; i < args.length; i++) {
					params[i] = int.class;
				}
				try {
					return (ModelTableLog) tableModel.getConstructor(params).newInstance(args);
				} catch (NoSuchMethodException e) {
					// next form
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(tableModel.getName(), e);
				}
			}
		}
		return new ModelTableLogFromDefine(appl, dataManagerType, dataType);
	}

	public static class LogTypeDefineBuilder {

		/** Adds the property, or replaces the one with the same key at its place. */
		public LogTypeDefineBuilder property(LogPropDefine prop) {
			Map<String, LogPropDefine> props = properties == null ? new LinkedHashMap<>() : new LinkedHashMap<>(properties);
			props.put(prop.getKey(), prop);
			properties = props;
			return this;
		}

		/** Builder of a copy of the property already defined under key. */
		public LogPropDefine.LogPropDefineBuilder getPropertyBuilder(String key) {
			LogPropDefine prop = properties == null ? null : properties.get(key);
			if (prop == null) {
				throw new IllegalArgumentException("No property " + key);
			}
			return prop.toBuilder();
		}
	}
}

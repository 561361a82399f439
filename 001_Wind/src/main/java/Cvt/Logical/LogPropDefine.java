package Cvt.Logical;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import Util.Logging.Loggeur;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.Singular;

/**
 * Definition of one property of a type of logical (see LogTypeDefine): key, value type, default
 * value, texts, command modifying it, checks and conversions from and to text.
 */
@Getter
@Setter
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class LogPropDefine {

	/** Creates the table model delegate editing the property. */
	@FunctionalInterface
	public interface ModelTableLogDelegateSupplier {
		ModelTableLogDelegateInterface apply(ModelTableLogWithDelegates baseModel, LogPropDefine define);
	}

	private String key;
	private Class<?> type;
	/** Full generic type, when the class alone is not enough (lists). */
	private TypeReference<?> typeReference;
	private Supplier<?> defaultValueSupplier;
	private String scriptCode;
	private String descKey;
	private String shortDescKey;
	private String tipKey;
	private Class<? extends CmdLogModifier> cmdLogModifierClass;
	private boolean batchable;
	@Builder.Default
	private boolean isDefault = true;
	@Builder.Default
	private boolean editable = true;
	@Builder.Default
	private boolean visible = true;
	@Singular
	private List<ValueChecker> valueCheckers;
	private ModelTableLogDelegateSupplier tableModelSupplier;
	private StringToLogConverter<?> stringToLogConverter;
	private Function<Object, String> logToStringConverter;

	/** Type of the value, from the type reference when no class was given. */
	public Class<?> getType() {
		if (type == null && typeReference != null) {
			Type t = typeReference.getType();
			if (t instanceof ParameterizedType) {
				t = ((ParameterizedType) t).getRawType();
			}
			if (t instanceof Class) {
				return (Class<?>) t;
			}
		}
		return type;
	}

	/** A new default value, null when the property has none. */
	public Object createDefaultValue() {
		return defaultValueSupplier == null ? null : defaultValueSupplier.get();
	}

	/**
	 * The command giving the value to the property of log, null when the property has no command
	 * class or the class has no public constructor taking a Document.
	 */
	public CmdLogModifier getCmdLogModifier(Document doc, Logical log, Object value) {
		if (cmdLogModifierClass == null) {
			return null;
		}
		try {
			CmdLogModifier cmd = cmdLogModifierClass.getConstructor(Document.class).newInstance(doc);
			cmd.setLogical(log);
			cmd.setPropertyKey(key);
			cmd.setNewProperty(value);
			return cmd;
		} catch (ReflectiveOperationException e) {
			Loggeur.log(e);
			return null;
		}
	}
}

package Cvt.Logical;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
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

	/** Type of the value, from the type reference when no class was given (raw: callers read it as the class they expect). */
	@SuppressWarnings("rawtypes")
	public Class getType() {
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

	/** Text to value: the converter given, else the reading of the text as a value of the type. */
	public StringToLogConverter<?> getStringToLogConverter() {
		return stringToLogConverter != null ? stringToLogConverter : (cmdRegister, doc, log, text) -> valueOf(text);
	}

	/** Value to text: the converter given, else the text of the value. */
	public Function<Object, String> getLogToStringConverter() {
		return logToStringConverter != null ? logToStringConverter : value -> value == null ? null : value.toString();
	}

	/**
	 * The value of the type written text (a formula not compiled yet for a formula);
	 * IllegalArgumentException when the text is no value of the type.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object valueOf(String text) {
		Class<?> cl = getType();
		if (cl == null || text == null) {
			return text;
		}
		if (FormatLogicals.class.equals(cl)) {
			return new FormatLogicals(text.trim());
		}
		if (CvtNumber.class.isAssignableFrom(cl)) {
			return CvtNumber.createNumber(text, cl);
		}
		if (cl.isEnum()) {
			return Enum.valueOf((Class<? extends Enum>) cl, text.trim());
		}
		try {
			return CvtJXTable.convertStringToModelObject(text, cl);
		} catch (GrifException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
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

package Tree.Import.XlsxPlugin;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.Command;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CloneableLogProperty;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.NonNull;

/**
 * Log tree node child
 */
public class LogPropsXlsxUtil {

	/**
	 * Create the list of properties definition
	 * @param typeDef	Type definition of the log data set
	 * @return			A list of JSON to describe the log properties.
	 */
	public static List<ObjectNode> getFields(LogTypeDefine typeDef) {
		// One field per property, in the iteration order of getProperties(); an empty property
		// collection gives an empty list.
		List<ObjectNode> fields = new ArrayList<>();
		Collection<LogPropDefine> propDefs = typeDef.getProperties();
		for(LogPropDefine propDef : propDefs) {
			fields.add(getPropField(typeDef, propDef));
		}
		return fields;
	}

	/**
	 * CloneableLogProperty types that report a complex property, or that cannot be built with a
	 * no-argument constructor, are described with type String.
	 */
	private static ObjectNode getPropField(LogTypeDefine typeDef, LogPropDefine propDef) {
		ObjectNode propDefNode = JsonNodeFactory.instance.objectNode();
		Class<?> clazz = propDef.getType();
		boolean handleAsString = false;
		if (CloneableLogProperty.class.isAssignableFrom(clazz)) {
			// Check if it is a simple type
			try {
				Constructor<?> contructor = clazz.getDeclaredConstructor();
				CloneableLogProperty prop = (CloneableLogProperty)contructor.newInstance();
				if (prop.isComplexProperty()) {
					handleAsString = true;
				}
			} catch (Exception any) {
				handleAsString = true;
			}
		}
		if (handleAsString) {
			clazz = String.class;
		}

		XlsxPluginJSonUtil.setFieldNodeProperties(propDefNode,
				propDef.getKey(),
				propDef.getDescKey(),
				clazz.getName(),
				typeDef.getShortName(),
				propDef.getScriptCode());

		// Only Boolean columns carry expectedValues, and the value is the literal text
		// "[true,false]", not a JSON array.
		if (clazz==Boolean.class) {
			propDefNode.set("expectedValues", new TextNode("[true,false]"));
		}

		return propDefNode;
	}

	/**
	 * Return the commands, done, that update the properties of the logical described at the given
	 * row index: each column of a property of its type whose value in the row differs from the
	 * logical's, read as the text of the property's value.
	 * 
	 * @param log				Logical to update
	 * @param idx				Index of the logical for which we get the properties
	 * @param valueMaps			Values contained in the the rows, grouped by column header in the Json
	 *
	 */
	public static CmdArray readConfig(@NonNull Logical log, int idx, Map<String, List<?>> valueMaps) {
		CmdArray cmds = new CmdArray(log.getDoc());
		for (LogPropDefine propDef : log.getDoc().getLogicalManager().getLogTypeDefine(log.getDataType()).getProperties()) {
			List<?> column = valueMaps.get(propDef.getKey());
			Object value = column == null || idx >= column.size() ? null : column.get(idx);
			if (value == null) {
				continue;
			}
			Object newValue = propDef.getStringToLogConverter().apply(null, log.getDoc(), log, value.toString());
			CmdLogModifier cmd = Objects.equals(newValue, log.getProperty(propDef.getKey())) ? null
					: propDef.getCmdLogModifier(log.getDoc(), log, newValue);
			if (cmd != null) {
				cmd.firstdo();
				cmds.add((Command) cmd);
			}
		}
		return cmds;
	}

}

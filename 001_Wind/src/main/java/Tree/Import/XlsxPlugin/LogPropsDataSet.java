/*
 * Builds the JSON definition of one logical type's sheet for the XLSX importer plug-in: the type's
 * data-type code, its name key and a fields array. The array holds a uid column first, then one
 * column per property of the type from LogPropsXlsxUtil, then the extra fields added through
 * addField or addFields, in the order they were added. Extra fields appear only if added before
 * getJSonNode, which rebuilds the array on each call.
 */
package Tree.Import.XlsxPlugin;

import Cvt.Logical.LogTypeDefine;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.ArrayList;
import java.util.List;

public class LogPropsDataSet {
	public static final String UID = "uid";
	final LogTypeDefine typeDef;
	/**
	 * Extra columns appended after the built-in ones; null nodes are never stored, since addField
	 * drops them.
	 */
	private List<ObjectNode> additionnalFields;

	public LogPropsDataSet(final LogTypeDefine typeDef) {
		this.typeDef = typeDef;
		this.additionnalFields = new ArrayList<>();
	}

	/**
	 * Return the JSon node that describes the data set.
	 * @return	Return the JSon node that describes the data set.
	 */
	public ObjectNode getJSonNode() {
		ObjectNode typeNode = JsonNodeFactory.instance.objectNode();
		typeNode.set("code", new IntNode(typeDef.getDataType()));
		typeNode.set("descKey", new TextNode(typeDef.getTypeNameKey()));

		typeNode.set("fields", getFields());
		return typeNode;
	}

	private JsonNode getFields() {
		ArrayNode fields = JsonNodeFactory.instance.arrayNode();
		// add unique identifier
		fields.add(getUIDColJson(typeDef));
		fields.addAll(LogPropsXlsxUtil.getFields(typeDef));

		addAdditionalFields(fields);
		return fields;
	}

	private void addAdditionalFields(ArrayNode fields) {
		if (additionnalFields != null) {
			for (ObjectNode node : additionnalFields) {
				fields.add(node);
			}
		}
	}

	public void addField(ObjectNode field) {
		if (field != null)
			additionnalFields.add(field);
	}

	public void addFields(List<ObjectNode> fields) {
		if (fields!=null) {
			for(ObjectNode node : fields) {
				addField(node);
			}
		}
	}

	/**
	 * The field code and the column name are both "uid", typed as String, on the type's sheet.
	 */
	private JsonNode getUIDColJson(LogTypeDefine typeDef) {
		ObjectNode uuidNode = JsonNodeFactory.instance.objectNode();
		XlsxPluginJSonUtil.setFieldNodeProperties(uuidNode,
				"uid",
				"GLOBAL_PID",
				String.class.getName(),
				typeDef.getShortName(),
				"uid");
		return uuidNode;
	}

}

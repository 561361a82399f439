/*
 * Shared base for the source and destination cable columns. Each column edits one linked logical
 * limited to the data types in WithCable.DATATYPES_WITH_CABLE, and carries a cable type that can
 * be set.
 */
package Wind.Ui.WCable.Tables;

import Cvt.Logical.LogNode;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropFLOneLog;
import Cvt.TableLog.ModelTableLogAbstract;

import Wind.Log.Cable.WLogCableTemplate;
import Wind.Log.Cable.WithCable;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Setter;

public class WModelTableCableNode extends ModelTableLogPropFLOneLog
{
	@Setter
	protected WLogCableTemplate.Type cableType;

	public WModelTableCableNode(ModelTableLogAbstract baseTableModel, LogPropDefine define)
	{
		super(baseTableModel, define, WithCable.DATATYPES_WITH_CABLE);
	}

	/**
	 * Joins the user-readable names with ", ": nodes A and B give "A, B", and an empty list gives
	 * an empty string.
	 */
	static protected String getSringConnexion(List<LogNode> lst)
	{
		return lst.stream().map(Logical::getUserUnderstandableName).collect(Collectors.joining(", "));
	}


}

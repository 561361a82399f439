package Cvt.Logical;

import Cvt.Cmd.Command;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Plugin.Props.PluginLogPropsValue;

import Util.Bean.CvtNumber;

import com.draririo.grif.messages.GRIFMessages;

import java.util.List;

/**
 * Constant of a model: a variable whose value does not change during a simulation. Its value
 * (Init) is a number of its domain; it may be defined by a plug-in, which then also gives its
 * description, dimension and unit.
 */
public class LogCst extends LogVar implements WithPluginDefine {

	public static final String ID_XML = "cst";
	/** The properties a plug-in defining the value (Init) sets. */
	public static final String[] PROPS_DEFINED_BY_PLUGIN = { PROP_DESC, PROP_INIT, PROP_DIMENSION, PROP_UNIT };

	public LogCst() {
		super();
		setProperty(PROP_INIT, CvtNumber.createDefaultNumber(getDomain()));
	}

	/** Gives the constant the value value (a number of its domain). */
	@Override
	public void setValue(double value) {
		CvtNumber init = CvtNumber.createDefaultNumber(getDomain());
		init.setValue(value);
		setProperty(PROP_INIT, init);
	}

	public LogCst(String name, CvtDomain domain, double value) {
		super(name, domain, value);
	}

	@Override
	public int getDataType() {
		return DataTypes.CST;
	}

	@Override
	public String getBaseName() {
		return "Cst";
	}

	@Override
	public String getXMLKey() {
		return ID_XML;
	}

	@Override
	public LogCst clone() {
		LogCst clone = new LogCst();
		clone.copy(this);
		return clone;
	}

	@Override
	public boolean isLockedByPlugin(String propKey) {
		return List.of(PROPS_DEFINED_BY_PLUGIN).contains(propKey) && LogicalDefinePlugin.isUsedByPlugin(this, PROP_INIT);
	}

	/** The plug-in chosen for the value (Init) sets the properties from its current values. */
	@Override
	public Command updateFromPlugin(GRIFMessages msgs) {
		String choice = LogicalDefinePlugin.getLogPropKeyPluginChoice(getDataType(), PROP_INIT);
		Object value = getProperty(choice) instanceof String id && !id.isEmpty() ? getProperty(LogicalDefinePlugin.getLogPropKeyPlugin(id, choice)) : null;
		return value instanceof PluginLogPropsValue v ? v.updateValues(this, msgs, PROP_INIT, PROPS_DEFINED_BY_PLUGIN) : null;
	}
}

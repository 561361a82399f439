package Cvt.Plugin.Props;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.Logical;
import Cvt.Util.Compare.CvtDifferences;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLEscape;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Value held by a logical for the plug-in defining one of its properties (e.g. the database record
 * giving a constant's value): properties "plugin-id" and "plugin-version", then the plug-in's own.
 */
public abstract class PluginLogPropsValue extends CvtProperties implements CloneableLogProperty
{
	public static final String PROP_PLUGIN_ID = "plugin-id";
	public static final String PROP_PLUGIN_VERSION = "plugin-version";
	public static final String XML_TAG = "pluginvalue";
	/** Separator of the fields of the text form (clipboard). */
	public static final String HTML_SEPARATOR = "!-!";

	protected PluginLogPropsValue()
	{
	}

	/** Whether both values point to the same data (first difference found goes in diff). */
	public abstract boolean equalsDataPath(PluginLogPropsValue obj, CvtDifferences diff);

	@Override
	public abstract PluginLogPropsValue clone();

	/** Writes the plug-in's own properties. */
	protected abstract void writeContentsXML(IndentWriter out) throws IOException;

	/** Whether the value has an effect on the results of the logical. */
	public abstract boolean isUsed(Logical log, String propKeyDefined);

	/** Whether the value correctly defines the logical (problems go in mess). */
	public abstract boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, Logical log, String propKeyDefined);

	/** Command setting the properties of the logical from the plug-in (null: nothing to do). */
	public abstract Command updateValues(Logical log, GRIFMessages msgsExt, String propKeyDefined, String[] properties, Object... params);

	/** Text telling the user where the value comes from. */
	public abstract String getUserDisplayInformation(OptionsToolsInterface options, Document doc);

	@Override
	public boolean isComplexProperty()
	{
		return true;
	}

	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException
	{
		out.write("<" + XML_TAG + " name=\"" + XMLEscape.toXML(propName) + "\" " + PROP_PLUGIN_ID + "=\"" + XMLEscape.toXML(String.valueOf(getProperty(PROP_PLUGIN_ID)))
			+ "\" " + PROP_PLUGIN_VERSION + "=\"" + XMLEscape.toXML(String.valueOf(getProperty(PROP_PLUGIN_VERSION))) + "\">\n");
		out.addIndent(1);
		writeContentsXML(out);
		out.addIndent(-1);
		out.write("</" + XML_TAG + ">\n");
	}

	/** Reads the plug-in's ID and version; its own properties are the children of the element. */
	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException
	{
		setProperty(PROP_PLUGIN_ID, helper.getAttribut(atts, PROP_PLUGIN_ID));
		setProperty(PROP_PLUGIN_VERSION, helper.getAttribut(atts, PROP_PLUGIN_VERSION));
		return this;
	}

	/** Number of fields of the text form written by this class. */
	protected int getPropHTMLCount()
	{
		return 2;
	}

	protected void toHTML(StringBuilder sb)
	{
		sb.append(getProperty(PROP_PLUGIN_ID)).append(HTML_SEPARATOR).append(getProperty(PROP_PLUGIN_VERSION));
	}

	protected void fromHTML(String[] strs)
	{
		setProperty(PROP_PLUGIN_ID, strs[0]);
		setProperty(PROP_PLUGIN_VERSION, strs[1]);
	}

	/** Text form of the value (for the clipboard). */
	public final String toHTML()
	{
		StringBuilder sb = new StringBuilder();
		toHTML(sb);
		return sb.toString();
	}

	/** Reads the text form written by toHTML(); false when it has too few fields. */
	public final boolean fromHTML(String str)
	{
		String[] strs = str.split(HTML_SEPARATOR, -1);
		if (strs.length < getPropHTMLCount())
			return false;
		fromHTML(strs);
		return true;
	}
}

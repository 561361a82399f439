package Petro.Doc.LogProp;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.Doc.QLogTabProfils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Profile of a flow bloc: either one constant value per flow ("Values"), or a profile table
 * ("Profiles") whose columns give the flows against time.
 */
public class OTabProfile extends CvtProperties implements CloneableLogProperty, CompilFormater {

	public enum ProfilesMode {
		CONSTANT, TAB
	}

	public static final String PROP_PROFILES = "Profiles";
	public static final String PROP_MODE = "ProfilesMode";
	public static final String PROP_VALUES = "Values";

	public OTabProfile() {
		setProperty(PROP_MODE, ProfilesMode.CONSTANT);
		setProperty(PROP_PROFILES, new FormatLogicals(""));
		setProperty(PROP_VALUES, new ArrayList<FormatLogicals>());
	}

	public ProfilesMode getMode() {
		ProfilesMode mode = getEnumProperty(PROP_MODE, ProfilesMode.class);
		return mode == null ? ProfilesMode.CONSTANT : mode;
	}

	/** The profile table, null when there is none. */
	public QLogTabProfils getTabProfils() {
		FormatLogicals fl = getFLProperty(PROP_PROFILES);
		Logical log = fl == null ? null : fl.getFirstLogical();
		return log instanceof QLogTabProfils tab ? tab : null;
	}

	public List<FormatLogicals> getValues() {
		List<FormatLogicals> values = getLstProperty(PROP_VALUES, FormatLogicals.class);
		return values == null ? List.of() : values;
	}

	/**
	 * Expression of the value of flow flowIdx (1-based): the table's column read at the current
	 * time, or the constant of the flow ("0" when unset).
	 */
	public String getValueExpression(int flowIdx) {
		if (getMode() == ProfilesMode.TAB) {
			QLogTabProfils tab = getTabProfils();
			return tab == null ? "0" : tab.getExport() + "[" + flowIdx + "]";
		}
		List<FormatLogicals> values = getValues();
		if (flowIdx < 1 || flowIdx > values.size() || values.get(flowIdx - 1).isEmpty()) {
			return "0";
		}
		return values.get(flowIdx - 1).getFormatedText();
	}

	/** True when the bloc has a profile: a table, or at least one constant. */
	public boolean isDefined() {
		return getMode() == ProfilesMode.TAB ? getTabProfils() != null : !getValues().isEmpty();
	}

	/** In table mode the table must be set; desc names the profile in the message. */
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, Logical log, String desc) {
		if (getMode() == ProfilesMode.TAB && getTabProfils() == null) {
			GRIFMessageLog.addLogicalError(mess, log, desc + " : " + ResCvt.getString("VERIFY_PROFILE_MISSING"));
			return false;
		}
		boolean result = true;
		if (getMode() == ProfilesMode.CONSTANT) {
			for (FormatLogicals fl : getValues()) {
				result &= fl.isEmpty() || FormatLogicals.isCorrect(log, mess, null, fl, desc, false, false);
			}
		}
		return result;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		lfc.action(getFLProperty(PROP_PROFILES));
		for (FormatLogicals fl : getValues()) {
			lfc.action(fl);
		}
	}

	@Override
	public OTabProfile clone() {
		OTabProfile clone = new OTabProfile();
		clone.copy(this);
		return clone;
	}

	public void writeExternalXML(IndentWriter out, String tag) throws IOException {
		out.write("<" + tag.toLowerCase() + " prop=\"" + tag + "\"");
		writeEnumPropertyXML(out, PROP_MODE, ProfilesMode.CONSTANT);
		out.write(">\n");
		out.addIndent(1);
		writeFLRessource(out, PROP_PROFILES);
		writeLstRessource(out, PROP_VALUES, FormatLogicals.class, fl -> fl.writeExternalXML(out));
		out.addIndent(-1);
		out.write("</" + tag.toLowerCase() + ">\n");
	}

	@Override
	public boolean isComplexProperty() {
		return true;
	}

	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
		return this;
	}

	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
		writeExternalXML(out, propName);
	}
}

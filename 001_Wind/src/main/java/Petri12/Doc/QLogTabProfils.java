package Petri12.Doc;

import Cvt.Cmd.Command;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.WithPluginDefine;

import Util.Bean.CvtLong;

import com.draririo.grif.messages.GRIFMessages;

/**
 * Profile table: values changing with time (its first column). A profile may be discretized with
 * a step ("Steps", 0 when it is not).
 */
public class QLogTabProfils extends QLogTab implements WithPluginDefine {

	/** Steps offered for the discretization. */
	public static final String[] DEFAULT_STEPS_VALUES = { "0", "1", "24", "168", "730", "8760" };

	public QLogTabProfils() {
		this(ProfilsType.TIME_VALUE);
	}

	public QLogTabProfils(ProfilsType type) {
		setProperty("Type", type);
		setProperty("Steps", new FormatLogicals("0"));
		setProperty("colcount", new CvtLong(type == ProfilsType.TIME_VALUE_LOOP ? 3L : 2L));
	}

	@Override
	public int getDataType() {
		return 107;
	}

	@Override
	public String getBaseName() {
		return "Profile";
	}

	@Override
	public Logical clone() {
		QLogTabProfils clone = new QLogTabProfils(getProfilsType());
		clone.copy(this);
		return clone;
	}

	public ProfilsType getProfilsType() {
		ProfilsType type = getEnumProperty("Type", ProfilsType.class);
		return type == null ? ProfilsType.TIME_VALUE : type;
	}

	public boolean isTimeValueProfile() {
		return getProfilsType() == ProfilsType.TIME_VALUE;
	}

	public boolean isLoopProfile() {
		return getProfilsType() == ProfilsType.TIME_VALUE_LOOP;
	}

	/**
	 * "PRF: type 'name'[rows, columns] = {cells};" ("PRFLOOP:" for a loop): the first column is the
	 * time, the engine reads the others at the current time.
	 */
	@Override
	public void printToMoca(Appendable out, Util.Appl.Option.OptionsToolsInterface opts) throws java.io.IOException {
		StringBuilder tab = new StringBuilder();
		super.printToMoca(tab, opts);
		out.append(isLoopProfile() ? "PRFLOOP" : "PRF").append(tab.substring(tab.indexOf(":")));
	}

	public boolean isFlowProfile() {
		return getProfilsType() == ProfilsType.FLOWS;
	}

	/** Only a time-value profile is discretized. */
	public boolean canBeDiscretized() {
		return isTimeValueProfile();
	}

	public boolean isDiscretized() {
		FormatLogicals steps = getFLProperty("Steps");
		if (!canBeDiscretized() || steps == null)
			return false;
		String text = steps.getFormatedText().trim();
		try {
			return !text.isEmpty() && Double.parseDouble(text) != 0;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/** True when the profile gives no value. */
	public boolean isEmpty() {
		return getArgsCount() == 0;
	}

	/** Number of values given at each time: the columns but the time (and the loop mark). */
	public int getVectorSize() {
		return Math.max(1, getColumnCount() - (isLoopProfile() ? 2 : 1));
	}

	public boolean isMultipleDimension() {
		return getVectorSize() > 1;
	}

	/** No plug-in defines the cells of a profile of a net: they are edited by hand. */
	@Override
	public boolean isLockedByPlugin(String propKey) {
		return false;
	}

	/** Nothing comes from a plug-in (see {@link #isLockedByPlugin(String)}). */
	@Override
	public Command updateFromPlugin(GRIFMessages msgs) {
		return null;
	}
}

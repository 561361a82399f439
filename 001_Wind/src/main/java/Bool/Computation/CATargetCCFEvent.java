/*
 * A logical target for a common-cause-failure event whose engine ID serves as its name. When it
 * has a list of dependant targets, that list is sorted by target ID and drives the export label,
 * the HTML tooltip table and the connection check. With no list it counts as a no-CCF (intrinsic)
 * event. Suffixes in the label depend on the unquoted engine ID ending in "#_NL" or "#_".
 */
package Bool.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.WithToolTip;
import Util.Xml.HtmlTableUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CATargetCCFEvent extends CATargetLogical implements WithToolTip {

	public final static String INTRINSIC_SUFFIX = " (Intrinsic)";
	public final static String INTRINSIC_LETHAL = " (Lethal)";
	public final static String INTRINSIC_NON_LETHAL = " (Nonlethal)";

	public static final int DATATYPE_WITHCCF = -50;
	public static final int DATATYPE_CCF = -51;
	public static final int DATATYPE_NOCCF = -52;

	/**
	 * Dependants CATarget list
	 */
	private List<CATarget> _dependantsTgts;

	/**
	 * The given list is sorted in place and kept by reference, so the caller's list is reordered
	 * and later changes to it show through; clone passes a fresh copy.
	 */
	public CATargetCCFEvent(Logical logCCF, String engineID, List<CATarget> dependants) {
		super(logCCF, engineID);

		assert (dependants != null);
		_dependantsTgts = dependants;

		// Sort evt ID list
		Collections.sort(_dependantsTgts, new Comparator<CATarget>() {
			@Override
			public int compare(CATarget o1, CATarget o2) {
				return o1.getTargetID().compareTo(o2.getTargetID());
			}
		});
	}

	/**
	 * With no dependant list, isNOCCF() is true and getNbDependant() is 0.
	 */
	public CATargetCCFEvent(Logical logCCF, String engineID) {
		super(logCCF, engineID);
	}

	@Override
	public String getTargetName() {
		return _engineID;
	}

	@Override
	public CvtLong getTargetID() {
		// Every instance reports the same ID, -1, so IDs cannot tell these targets apart; equals
		// compares engine IDs instead.
		return new CvtLong(-1L);
	}

	@Override
	public String getUserFriendlyExport() {

		String userName = super.getTargetName();

		// IF option Result/Showdesc TRUE and Name=Export and Desc = not NULL, then
		// return Desc
		if (_logical.getDoc().getDocOptions().isProperty("Results", "Showdesc")) {
			String name = (String) _logical.getProperty("Name");
			if (name.equals(_logical.getExportID())) {
				String desc = (String) _logical.getProperty("Desc");
				if ((desc != null) && (!desc.isEmpty())) {
					userName = desc;
				}
			}

		}

		// A no-CCF target gets only a suffix: " (Nonlethal)" when the unquoted engine ID ends with
		// "#_NL", otherwise " (Intrinsic)".
		if (isNOCCF()) {
			if (AlbiziaEngineManager.unQuote(_engineID).endsWith("#_NL")) {
				return userName + CATargetCCFEvent.INTRINSIC_NON_LETHAL;
			} else {
				return userName + CATargetCCFEvent.INTRINSIC_SUFFIX;
			}
		}

		// The dependant IDs are listed in sorted order; for example, name "X" with dependant IDs 3
		// and 7 gives "X (3, 7)".
		StringBuffer sb = new StringBuffer();
		sb.append(userName);
		sb.append(" (");

		boolean append = false;
		for (CATarget tgtlink : getDependantsTgts()) {

			if (append) {
				sb.append(", ");
			}
			sb.append(tgtlink.getTargetID());

			append = true;
		}

		sb.append(")");

		// For an engine ID ending "#_", one dependant adds " (Intrinsic)" and several add "
		// (Lethal)"; zero dependants fails the assertion.
		if (AlbiziaEngineManager.unQuote(_engineID).endsWith("#_")) {
			int nbEvt = getNbDependant();
			if (nbEvt == 1) {
				sb.append(CATargetCCFEvent.INTRINSIC_SUFFIX);
			} else if (nbEvt > 1) {
				sb.append(CATargetCCFEvent.INTRINSIC_LETHAL);
			} else {
				assert(false);
			}
		}

		return sb.toString();
	}

	@Override
	public String getToolTip() {

		// A no-CCF target has no dependants to tabulate, so it keeps the parent tooltip unchanged.
		if (isNOCCF()) {
			return super.getToolTip();
		}

		// Line breaking is done with "<br/>"
		StringBuffer sb = new StringBuffer("<html>");
		sb.append(super.getToolTip());
		sb.append("<br/>");

		// Table
		sb.append("<br/>");
		CvtDefaultTableModel model = new CvtDefaultTableModel();
		model.addColumn("Events", getDependantsTgts());

		sb.append("<center>");
		sb.append(HtmlTableUtilities.toHtmlTable(model, true));
		sb.append("</center></html>");

		return sb.toString();
	}

	@Override
	public boolean isConnected() {

		// The target counts as connected only if every dependant is connected and the parent check
		// also passes.
		if (_dependantsTgts != null) {
			for (CATarget tgt : _dependantsTgts) {
				if (!tgt.isConnected()) {
					return false;
				}
			}
		}
		return super.isConnected();
	}

	@Override
	public void updateEngineID() {
	}

	@Override
	public boolean equals(Object obj) {

		if (obj == null) {
			return false;
		}

		if (obj == this) {
			return true;
		}

		// Equality uses only the engine ID, and any non-null object that is not a CATarget throws
		// ClassCastException.
		return (((CATarget) obj).getEngineID().equals(getEngineID()));

	}

	@Override
	public CATarget clone() {
		CATarget cpy;
		if (_dependantsTgts != null) {
			// The dependant list is copied so the copy's constructor sort and later edits do not
			// touch this instance's list.
			cpy = new CATargetCCFEvent(_logical, _engineID, new ArrayList<CATarget>(_dependantsTgts));
		} else {
			cpy = new CATargetCCFEvent(_logical, _engineID);
		}
		return cpy;
	}

	public List<CATarget> getDependantsTgts() {
		return _dependantsTgts;
	}

	public boolean isNOCCF() {
		return (_dependantsTgts == null);
	}

	public int getNbDependant() {
		return (_dependantsTgts == null ? 0 : _dependantsTgts.size());
	}
}

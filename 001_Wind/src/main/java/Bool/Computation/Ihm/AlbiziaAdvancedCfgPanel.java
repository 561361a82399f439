/*
 * Dialog panel for the engine's advanced options in the ARALIA section. Most controls are bound to
 * an option through _bindings, which copies values both ways. The truncation order and its diagram
 * are handled by hand, because one text field and one combo map onto two options: the order goes
 * to the chosen diagram's option and the other gets -1. setOptions must be called before
 * copyToCtrl or copyFromCtrl, which both use _opts.
 */
package Bool.Computation.Ihm;

import Bool.AraliaOptions;
import Bool.BoxAraliaData;
import Bool.Doc.BFRCCFType;
import Bool.Res.ResAralia;

import Cvt.Box.BoxDialogEXPanel;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;

import com.draririo.albizia.api.AlbiStore;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Settings of the engine: order of the variables, truncation of the diagrams (on the BDD or on
 * the cut sets ZBDD), algorithms of the cut sets, of their frequencies and of the BFR CCF.
 */
public class AlbiziaAdvancedCfgPanel extends BoxDialogEXPanel {

	private static final String ARALIA = AraliaOptions.ARALIA;

	/** Diagram on which the truncation order applies. */
	public enum Truncation {
		BDD, ZBDD;

		@Override
		public String toString() {
			// The label is looked up by the constant's name, e.g. DLG_DATABOXADV_TRUNCATION_ZBDD.
			return ResAralia.getString("DLG_DATABOXADV_TRUNCATION_" + name());
		}
	}

	private final BoxAraliaData.Bindings _bindings = new BoxAraliaData.Bindings();
	private OptionsToolsInterface _opts;
	private JTextField _order;
	private JComboBox<Truncation> _truncation;

	public AlbiziaAdvancedCfgPanel() {
		// Controls are built at construction, before any options are set.
		doCreate();
	}

	public void setOptions(OptionsToolsInterface opts) {
		_opts = opts;
	}

	@Override
	public void doCreate() {
		// The heuristic is stored as the name of its Indexing constant.
		_bindings.combo(this, "DLG_DATABOXADV_HEURISTIC_LABEL", ARALIA, AraliaOptions.ALBIZIA_INDEXING_HEURISTIC, AlbiStore.Indexing.values(),
				AlbiStore.Indexing::name);
		// These two rows have no option of their own and are filled by copyToCtrl and
		// copyFromCtrl.
		_order = _bindings.row(this, "DLG_DATABOXADV_ACTIVATE_TRUNCATION", new JTextField(6));
		_truncation = _bindings.row(this, "DLG_DATABOXADV_TRUNCATION_TYPE", new JComboBox<>(Truncation.values()));
		_bindings.check(this, "DLG_DATABOXADV_TRUNCATION_BACK_COMPUTATION", ARALIA, AraliaOptions.CUTS_BACK_SOP);
		_bindings.check(this, "DLG_DATABOXADV_CUTSETS_AUTO", ARALIA, AraliaOptions.ALBIZIA_CUTSETS_AUTO_CFG);
		_bindings.combo(this, "DLG_DATABOXADV_ZBDD_ALGO", ARALIA, AraliaOptions.ALBIZIA_CUTSETS_ALGO,
				new String[] { AraliaOptions.ALBIZIA_CUTSETS_ALGO_MCS, AraliaOptions.ALBIZIA_CUTSETS_ALGO_PI }, s -> s);
		_bindings.combo(this, "DLG_DATABOX_CUTS_FREQ_APPROX", ARALIA, AraliaOptions.ALBIZIA_WCUTS_ALGO, new String[] {
				AraliaOptions.ALBIZIA_WCUTS_ALGO_ARP4761A_GRIF, AraliaOptions.ALBIZIA_WCUTS_ALGO_ARP4761A_ALBIZIA, AraliaOptions.ALBIZIA_WCUTS_ALGO_LM21 },
				s -> s);
		_bindings.combo(this, "DLG_LAW_BFR_ALGO", ARALIA, AraliaOptions.ALBIZIA_BFR_ALGO, BFRCCFType.values(), t -> t);
		_bindings.check(this, "DLG_DATABOXADV_MIF_MANUAL", ARALIA, AraliaOptions.ALBIZIA_MANUAL_MIF_ALGO_FOR_MIF);
		// The text is converted with Long.valueOf.
		_bindings.field(this, "DLG_DATABOX_FACTOR_MIF_ALGO", ARALIA, AraliaOptions.ALBIZIA_MIF_TYPE_FOR_MIF, Long::valueOf);
		_bindings.check(this, "DLG_DATABOX_OPTIONS_SIMPLIFIED_EXP_DORM", ARALIA, AraliaOptions.ALBIZIA_EXP_DORMANT_SIMPLIFIED);
	}

	@Override
	public void copyToCtrl() {
		_bindings.toCtrl(_opts);
		int order = AraliaOptions.getTruncationOrder(_opts);
		// An order of 0 or less shows as an empty field.
		_order.setText(order > 0 ? Integer.toString(order) : "");
		// ZBDD is selected when its order is positive, otherwise BDD, even when neither diagram is
		// truncated.
		_truncation.setSelectedItem(_opts.getLongProperty(ARALIA, AraliaOptions.ALBIZIA_ZBDD_TRUNCATED_ORDER) > 0 ? Truncation.ZBDD : Truncation.BDD);
	}

	/** The truncation order goes to the order of the chosen diagram; an empty order means none. */
	@Override
	public void copyFromCtrl() throws DialogException {
		// Bound options are written before the order is checked, so they are already updated when
		// a bad order raises the error.
		_bindings.fromCtrl(_opts);
		long order;
		try {
			String txt = _order.getText().trim();
			// An empty field gives -1, meaning no truncation.
			order = txt.isEmpty() ? -1 : Long.parseLong(txt);
		} catch (NumberFormatException e) {
			// The error carries the order field that holds the bad text.
			throw new DialogException(ResAralia.getString("DLG_DATABOX_VALUE_ERROR"), _order);
		}
		boolean zbdd = _truncation.getSelectedItem() == Truncation.ZBDD;
		// Order 4 with ZBDD sets the BDD order to -1 and the ZBDD order to 4; with BDD it is the
		// other way round.
		_opts.setProperty(ARALIA, AraliaOptions.ALBIZIA_BDD_TRUNCATED_ORDER, zbdd ? -1L : order);
		_opts.setProperty(ARALIA, AraliaOptions.ALBIZIA_ZBDD_TRUNCATED_ORDER, zbdd ? order : -1L);
	}
}

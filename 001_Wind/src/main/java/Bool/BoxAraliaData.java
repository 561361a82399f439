/*
 * Builds a tabbed dialog that edits one options object for a boolean computation: probabilities
 * and frequencies, cut sets, importance factors, and advanced engine settings. The caller passes
 * the options through setOptAralia and may set the offered targets and the product-mode flag.
 * Those two must be set before doCreate, because the target combos and the visibility of two check
 * boxes are fixed when the controls are built. Each control is registered in Bindings, which fills
 * it in copyToCtrl and writes it back in copyFromCtrl. The two uncertainty panels and the advanced
 * panel get the same options object, so edits go straight into that object.
 */
package Bool;

import Bool.Computation.ComputationTarget;
import Bool.Computation.Ihm.AlbiziaAdvancedCfgPanel;
import Bool.Res.ResAralia;

import Cvt.Logical.DataManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Options of a computation of a boolean model (key "Aralia"): probabilities and frequencies, cut
 * sets, importance factors, uncertainties and the settings of the engine.
 */
public class BoxAraliaData extends BoxDialogEX {

	/**
	 * Every option bound in this dialog is stored under this key.
	 */
	private static final String ARALIA = AraliaOptions.ARALIA;

	private OptionsToolsInterface _optAralia;
	private DataManager _mng;
	/**
	 * The target combos are built from this array in doCreate, so a later setTargetList does not
	 * change combos already built.
	 */
	private ComputationTarget[] _targets = ComputationTarget.values();
	/**
	 * Read once in doCreate to show or hide the component and system product check boxes.
	 */
	private boolean _displayProductMode = true;

	private final Bindings _bindings = new Bindings();
	private BoolUncertaintyOptionsPanel _uncertainty;
	private BoolUncertaintyOptionsPanel _uncertaintyIF;
	private AlbiziaAdvancedCfgPanel _advanced;

	/** Controls bound to options: filled from them, written back on OK. */
	public static class Bindings {
		/**
		 * Pairs a control with one option: toCtrl copies the option into the control, and fromCtrl
		 * copies the control back and may reject its text.
		 */
		private interface Binding {
			void toCtrl(OptionsToolsInterface opts);

			void fromCtrl(OptionsToolsInterface opts) throws DialogException;
		}

		private final List<Binding> _all = new ArrayList<>();
		/**
		 * Next GridBag row in the current panel; newPanel resets it so each tab starts at row 0.
		 */
		private int _row = 0;

		/**
		 * With a label, the label takes column 0 and the control column 1; with a null label, the
		 * control starts at column 0 and spans both columns.
		 */
		private static void addRow(JPanel panel, int row, String labelKey, JComponent comp) {
			if (labelKey != null) {
				panel.add(new JLabel(ResAralia.getString(labelKey)), new GBC(0, row).setAnchor(GridBagConstraints.WEST).setInsets(2, 5, 2, 10));
			}
			panel.add(comp, new GBC(labelKey == null ? 0 : 1, row, labelKey == null ? 2 : 1, 1).setAnchor(GridBagConstraints.WEST)
					.setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(2, 5, 2, 5));
		}

		/** A row with a control bound to no option. */
		public <C extends JComponent> C row(JPanel panel, String labelKey, C comp) {
			addRow(panel, _row++, labelKey, comp);
			return comp;
		}

		/** A check box for a boolean option. */
		public JCheckBox check(JPanel panel, String labelKey, String key, String id) {
			JCheckBox box = new JCheckBox(ResAralia.getString(labelKey));
			addRow(panel, _row++, null, box);
			_all.add(new Binding() {
				@Override
				public void toCtrl(OptionsToolsInterface opts) {
					box.setSelected(opts.isProperty(key, id));
				}

				@Override
				public void fromCtrl(OptionsToolsInterface opts) {
					opts.setProperty(key, id, box.isSelected());
				}
			});
			return box;
		}

		/** A text field for an option read by parse (its text when parse is null). */
		public JTextField field(JPanel panel, String labelKey, String key, String id, Function<String, Object> parse) {
			JTextField field = new JTextField(12);
			addRow(panel, _row++, labelKey, field);
			_all.add(new Binding() {
				@Override
				public void toCtrl(OptionsToolsInterface opts) {
					// A missing option shows as an empty field rather than the text "null".
					Object val = opts.getProperty(key, id);
					field.setText(val == null ? "" : val.toString());
				}

				@Override
				public void fromCtrl(OptionsToolsInterface opts) throws DialogException {
					// Any RuntimeException from parse, for example NumberFormatException when
					// Long::valueOf gets "abc", becomes a DialogException on this field. The loop
					// in fromCtrl then stops: earlier bindings are already written and later ones
					// are not.
					try {
						String txt = field.getText().trim();
						opts.setProperty(key, id, parse == null ? txt : parse.apply(txt));
					} catch (RuntimeException e) {
						throw new DialogException(ResAralia.getString("DLG_DATABOX_VALUE_ERROR"), field);
					}
				}
			});
			return field;
		}

		/** A combo of values, the option holding what toOption gives for the chosen one. */
		public <T> JComboBox<T> combo(JPanel panel, String labelKey, String key, String id, T[] values, Function<T, Object> toOption) {
			JComboBox<T> combo = new JComboBox<>(values);
			addRow(panel, _row++, labelKey, combo);
			_all.add(new Binding() {
				@Override
				public void toCtrl(OptionsToolsInterface opts) {
					Object val = opts.getProperty(key, id);
					for (T v : values) {
						// Matches either by equality or by string form, so an option stored as
						// text still selects a value whose option form is an enum name or a
						// number. If several values match, the last one stays selected; if none
						// matches, the combo keeps its current selection.
						if (toOption.apply(v).equals(val) || String.valueOf(toOption.apply(v)).equals(String.valueOf(val))) {
							combo.setSelectedItem(v);
						}
					}
				}

				@Override
				@SuppressWarnings("unchecked")
				public void fromCtrl(OptionsToolsInterface opts) {
					opts.setProperty(key, id, toOption.apply((T) combo.getSelectedItem()));
				}
			});
			return combo;
		}

		public void toCtrl(OptionsToolsInterface opts) {
			for (Binding b : _all) {
				b.toCtrl(opts);
			}
		}

		/**
		 * Writes the bindings in the order they were created, which is tab order and then row
		 * order.
		 */
		public void fromCtrl(OptionsToolsInterface opts) throws DialogException {
			for (Binding b : _all) {
				b.fromCtrl(opts);
			}
		}

		/** Next rows go to a new panel. */
		public JPanel newPanel() {
			// Resets the row counter so the next controls are laid out from the top of the new
			// panel.
			_row = 0;
			return new CvtJPanel();
		}
	}

	public BoxAraliaData(Window parent) {
		super(parent);
	}

	public void setOptAralia(OptionsToolsInterface opts) {
		_optAralia = opts;
	}

	public OptionsToolsInterface getOptAralia() {
		return _optAralia;
	}

	public void setMng(DataManager mng) {
		_mng = mng;
	}

	public DataManager getMng() {
		return _mng;
	}

	/** The targets offered (by default all of them). */
	public void setTargetList(ComputationTarget[] targets) {
		_targets = targets;
	}

	/** Shows the cut sets of components and systems (models with components). */
	public void setDisplayProductMode(boolean display) {
		_displayProductMode = display;
	}

	private JComboBox<ComputationTarget> target(JPanel panel, String id) {
		// Stores the option value of the chosen target, not the target itself.
		return _bindings.combo(panel, "DLG_DATABOX_TARGET", ARALIA, id, _targets, ComputationTarget::getOptionValue);
	}

	/**
	 * Adds three rows: the times text stored as typed (parse is null), the unit combo stored as
	 * the unit's enum name, and the discontinuity check box.
	 */
	private void times(JPanel panel, String timesId, String unitId, String discontId) {
		_bindings.field(panel, "DLG_DATABOX_COMPUTATION_TIMES", ARALIA, timesId, null);
		_bindings.combo(panel, "DLG_DATABOX_COMPUTETIMES_UNIT", ARALIA, unitId, TimeUnit.getUsualUnits(), TimeUnit::name);
		_bindings.check(panel, "DLG_DATABOX_DISCONT", ARALIA, discontId);
	}

	@Override
	protected void doCreate() {
		setTitle(ResAralia.getString("DLG_DATABOX_TITLE"));
		JTabbedPane tabs = new JTabbedPane();

		JPanel proba = _bindings.newPanel();
		target(proba, AraliaOptions.TARGETS_PROBA);
		times(proba, AraliaOptions.TIMES_PROBA, AraliaOptions.TIMES_UNIT_PROBA, AraliaOptions.DISCONT_PROBA);
		// Each pair is a label key and an option id, and each pair becomes a check box stored
		// under ARALIA.
		for (String[] opt : new String[][] { { "DLG_DATABOX_PROBABILITY", "Probability" }, { "DLG_DATABOX_AVAILABILITY", "Availability" },
				{ "DLG_DATABOX_PROBAW", "Probaw" }, { "DLG_DATABOX_PROBALBDEQ", "Probalbdeq" }, { "DLG_DATABOX_PROBAUNRELIABILITY", "ProbaF" },
				{ "DLG_DATABOX_PROBARELIABILITY", "ProbaR" }, { "DLG_DATABOX_MEAN", "Mean" }, { "DLG_DATABOX_SUM", "Sum" },
				{ "DLG_DATABOX_RAMSMEANVALUES_COMPUTE_VALUES", "RamsMeanValues" }, { "DLG_DATABOX_SCALES_ACTIVATION", "Scales" } }) {
			_bindings.check(proba, opt[0], ARALIA, opt[1]);
		}
		_uncertainty = new BoolUncertaintyOptionsPanel(false);
		// Row 100 places the uncertainty panel below the bound rows, as long as fewer than 100
		// rows come before it. The panel spans both columns and takes the vertical weight.
		proba.add(_uncertainty, new GBC(0, 100, 2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 100).setAnchor(GridBagConstraints.NORTH));
		tabs.addTab(ResAralia.getString("DLG_DATABOX_TAB_PROBA_TITLE"), proba);

		JPanel cuts = _bindings.newPanel();
		target(cuts, AraliaOptions.TARGETS_PRODUCTS);
		_bindings.field(cuts, "DLG_DATABOX_CUTS_MAX_NUMBER", ARALIA, AraliaOptions.CUTS_NUMBER_MAX, Long::valueOf);
		for (String[] opt : new String[][] { { "DLG_DATABOX_CUTSNUMBER", "Cutsnumber" }, { "DLG_DATABOX_CUTSSYNTHESYS", "Cutssynthesys" },
				{ "DLG_DATABOX_CUTSLIST", "Cutslist" }, { "DLG_DATABOX_CUTS_WITHPROBA", "CutsProba" }, { "DLG_DATABOX_CUTS_WITHFREQ", "CutsW" },
				{ "DLG_DATABOX_PRODUCTS_MIN_OREDER_BY_EVT", "ShortestCutSynt" }, { "DLG_DATABOX_PRODUCTS_WITH_FAILURE_MODE", "ProductsFailureMode" } }) {
			_bindings.check(cuts, opt[0], ARALIA, opt[1]);
		}
		// Hidden check boxes stay bound, so their options are still copied in and written back.
		_bindings.check(cuts, "DLG_DATABOX_PRODUCTS_WITH_COMPONENTS", ARALIA, "ProductsFailureComponent").setVisible(_displayProductMode);
		_bindings.check(cuts, "DLG_DATABOX_PRODUCTS_WITH_SYSTEMS", ARALIA, "ProductsFailureSystems").setVisible(_displayProductMode);
		_bindings.check(cuts, "DLG_DATABOX_PRODUCTS_XML", ARALIA, "CutsXML");
		// The text must parse as a double but is stored as the string form of that double; for
		// example, "1e3" is stored as "1000.0".
		_bindings.field(cuts, "DLG_DATABOX_CUTS_TIME", ARALIA, AraliaOptions.CUTS_TIME, txt -> String.valueOf(Double.parseDouble(txt)));
		// The truncation order is stored as a Long and the truncation probability as a Double.
		_bindings.field(cuts, "DLG_DATABOX_WITH_FILTER_CUTS_ORDER", ARALIA, "CutsetTruncatedOrder", Long::valueOf);
		_bindings.field(cuts, "DLG_DATABOX_WITH_FILTER_CUTS_PROBA", ARALIA, "CutsetTruncatedProba", Double::valueOf);
		tabs.addTab(ResAralia.getString("DLG_DATABOX_TAB_CUTS_TITLE"), cuts);

		JPanel factors = _bindings.newPanel();
		target(factors, AraliaOptions.TARGETS_IF);
		times(factors, AraliaOptions.TIMES_IF, AraliaOptions.TIMES_UNIT_IF, AraliaOptions.DISCONT_IF);
		for (String[] opt : new String[][] { { "DLG_DATABOX_FACTOR_MIF", "Factormif" }, { "DLG_DATABOX_FACTOR_CIF", "Factorcif" },
				{ "DLG_DATABOX_FACTOR_DIF", "Factordif" }, { "DLG_DATABOX_FACTOR_RRW", "Factorrrw" }, { "DLG_DATABOX_FACTOR_RAW", "Factorraw" },
				{ "DLG_DATABOX_FACTOR_BP", "Factorbp" } }) {
			_bindings.check(factors, opt[0], ARALIA, opt[1]);
		}
		_uncertaintyIF = new BoolUncertaintyOptionsPanel(true);
		factors.add(_uncertaintyIF, new GBC(0, 100, 2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 100).setAnchor(GridBagConstraints.NORTH));
		tabs.addTab(ResAralia.getString("DLG_DATABOX_TAB_FACTORS_TITLE"), factors);

		_advanced = new AlbiziaAdvancedCfgPanel();
		tabs.addTab(ResAralia.getString("DLG_DATABOXADV_TITLE"), _advanced);
		classicInit(tabs);
	}

	@Override
	protected void copyToCtrl() {
		// The bound controls are filled first; then each sub-panel receives the options object
		// just before it copies from it.
		_bindings.toCtrl(_optAralia);
		_uncertainty.setOptions(_optAralia);
		_uncertainty.copyToCtrl();
		_uncertaintyIF.setOptions(_optAralia);
		_uncertaintyIF.copyToCtrl();
		_advanced.setOptions(_optAralia);
		_advanced.copyToCtrl();
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		// The sub-panels write into the options they received in copyToCtrl. If a bound field
		// rejects its text, the exception leaves this method before any sub-panel is written.
		_bindings.fromCtrl(_optAralia);
		_uncertainty.copyFromCtrl();
		_uncertaintyIF.copyFromCtrl();
		_advanced.copyFromCtrl();
	}
}

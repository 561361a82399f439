/*
 * Edits a process input or output (name, description and flow profile) as an undoable command.
 * toDlg keeps the current profile and hands the box a clone of it, and the box writes its fields
 * into that clone. fromDlg compiles the profile's formulas on the input. For an output it also
 * adds to cmds one command per flow whose computed formula changed. Undo and redo swap the
 * PROFILES property through setProfile.
 */
package Petro.Cmd;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.LogProp.OTabProfile.ProfilesMode;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Edition of a process input (or output): its name, number and description, and the flows it gives
 * (or asks): one constant value per flow, or the flows read in a profile table of flows. An output
 * also gets the formulas of its computed flows, one per flow.
 */
public class OCmdEditProcessInput extends CmdEditBasicProp {

	/**
	 * Property key that holds the OTabProfile. It is also the third name in getModifiedProps.
	 */
	private static final String PROFILES = "Profiles";

	private OTabProfile _oldProfile;
	private OTabProfile _newProfile;

	public OCmdEditProcessInput(Document doc, Logical log) {
		super(doc, log);
	}

	@Override
	protected BoxEditLogNameIDDesc getDlg() {
		return new Box(_doc.getAppl().getCurrentModal());
	}

	@Override
	protected void toDlg(BoxEditLogNameIDDesc dlg) {
		super.toDlg(dlg);
		_oldProfile = (OTabProfile) log.getProperty(PROFILES);
		((Box) dlg)._profile = _oldProfile.clone();
	}

	/** The new profile, its formulas compiled in the context of the input. */
	@Override
	protected void fromDlg(BoxEditLogNameIDDesc dlg) {
		super.fromDlg(dlg);
		_newProfile = ((Box) dlg)._profile;
		PetroManager mng = (PetroManager) _doc.getLogicalManager();
		OCompilHelper compiler = mng.getCompileHelper();
		compiler.init(mng, log);
		// An empty formula passes without compiling. For any other formula the result is that of
		// compiler.action.
		_newProfile.compilFormat(fl -> fl.isEmpty() || compiler.action(fl));
		if (log instanceof OLogBlocProcessOutput output) {
			// The limit -1 keeps trailing empty fields, so "a;;" gives three entries. Flows past
			// the last entry get "". Example: with 3 flows, "x;y" gives x, y and "".
			String[] formulas = ((Box) dlg)._computed.getText().split(";", -1);
			for (int i = 0; i < mng.size(89); i++) {
				String formula = i < formulas.length ? formulas[i].trim() : "";
				OLogFlow flow = (OLogFlow) mng.get(89, i);
				// A command is made only when the trimmed text differs from the current formula.
				// An unchanged output adds nothing to cmds.
				if (!formula.equals(computed(output, flow))) {
					CmdLogChgComputedFlow cmd = new CmdLogChgComputedFlow(_doc, output, flow, new FormatLogicals(formula));
					cmd.firstdo();
					cmds.add(cmd);
				}
			}
		}
	}

	/** The formula computing the flow at the output, "" when none does. */
	private static String computed(OLogBlocProcessOutput output, Logical flow) {
		AssocValue value = ((AssocValues) output.getProperty(OLogBlocProcessOutput.PROP_COMPUTED_FLOWS)).get(flow);
		// A missing association or a null value reads as "". An empty field for such a flow
		// therefore counts as no change.
		return value == null || value.getValue() == null ? "" : value.getValue().toString();
	}

	@Override
	protected String[] getModifiedProps() {
		return new String[] { Logical.PROP_NAME, Logical.PROP_DESC, PROFILES };
	}

	@Override
	protected Object[] getOldValues() {
		return new Object[] { oldName, oldDesc, _oldProfile };
	}

	@Override
	protected Object[] getNewValues() {
		return new Object[] { newName, newDesc, _newProfile };
	}

	@Override
	protected void undoProperties() {
		super.undoProperties();
		setProfile(_newProfile, _oldProfile);
	}

	@Override
	protected void redoProperties() {
		super.redoProperties();
		setProfile(_oldProfile, _newProfile);
	}

	/** The input uses the tables of the profile to, no more those of from. */
	private void setProfile(OTabProfile from, OTabProfile to) {
		// The profile's formulas are detached before the property switches and the new one's are
		// attached after it. Undo and redo call this in mirror order.
		from.compilFormat(fl -> {
			fl.detachs();
			return true;
		});
		log.setProperty(PROFILES, to);
		to.compilFormat(fl -> {
			fl.attachs();
			return true;
		});
	}

	/**
	 * The box: name, number, description, then the constant flows or the profile table of flows (and
	 * the computed flows of an output).
	 */
	private static class Box extends BoxEditLogNameIDDesc {
		private static final long serialVersionUID = 1L;

		/**
		 * The clone set by toDlg. copyFromCtrl writes the mode, the table and the values into it,
		 * and fromDlg takes it as the new profile.
		 */
		private OTabProfile _profile;
		private final JCheckBox _withTable = new JCheckBox(ResPetro.getString("DLG_TAB_PROFILE_FLOWS"));
		private final JComboBox<QLogTabProfils> _tables = new JComboBox<>();
		private final CvtJTextField _values = new CvtJTextField(20);
		private final CvtJTextField _computed = new CvtJTextField(20);

		Box(Window parent) {
			super(parent);
		}

		@Override
		protected JComponent createPanel() {
			CvtJPanel panel = new CvtJPanel();
			panel.add(createNameIDPanel(new GridLayout(2, 2, 5, 5)), new GBC(0, 0, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0));
			panel.add(createDescPanel(), new GBC(0, 1, 2, 1).setFill(GBC.BOTH));
			panel.add(new JLabel(ResCvt.getString("GLOBAL_VALUE") + " (;)"), new GBC(0, 2).setWeight(0, 0));
			panel.add(_values, new GBC(1, 2).setFill(GBC.HORIZONTAL).setWeight(100, 0));
			panel.add(_withTable, new GBC(0, 3).setWeight(0, 0));
			panel.add(_tables, new GBC(1, 3).setFill(GBC.HORIZONTAL).setWeight(100, 0));
			// The computed-flows field is laid out only for an output. fromDlg reads it only in
			// that case.
			if (log instanceof OLogBlocProcessOutput) {
				panel.add(new JLabel(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_COMPUTED_FLOWS") + " (;)"), new GBC(0, 4).setWeight(0, 0));
				panel.add(_computed, new GBC(1, 4).setFill(GBC.HORIZONTAL).setWeight(100, 0));
			}
			return panel;
		}

		@Override
		protected void copyToCtrl() {
			// shown again after a refusal (OK was pressed once): the values typed stay
			if (getNewName() != null)
				return;
			super.copyToCtrl();
			_withTable.setSelected(_profile.getMode() == ProfilesMode.TAB);
			_tables.removeAllItems();
			// Only profile tables of type FLOWS are offered.
			for (int i = 0; i < mng.size(107); i++) {
				if (mng.get(107, i) instanceof QLogTabProfils tab && tab.getProfilsType() == ProfilsType.FLOWS) {
					_tables.addItem(tab);
				}
			}
			_tables.setSelectedItem(_profile.getTabProfils());
			_values.setText(String.join(";", _profile.getValues().stream().map(FormatLogicals::getText).toList()));
			List<String> formulas = new ArrayList<>();
			// The loop condition holds the instanceof test, so for an input it runs zero times and
			// the field is set to "".
			for (int i = 0; log instanceof OLogBlocProcessOutput output && i < mng.size(89); i++) {
				formulas.add(computed(output, mng.get(89, i)));
			}
			_computed.setText(String.join(";", formulas));
		}

		@Override
		protected void copyFromCtrl() throws Util.Exception.DialogException {
			super.copyFromCtrl();
			_profile.setProperty(OTabProfile.PROP_MODE, _withTable.isSelected() ? ProfilesMode.TAB : ProfilesMode.CONSTANT);
			QLogTabProfils tab = (QLogTabProfils) _tables.getSelectedItem();
			// No selection stores an empty formula rather than null.
			_profile.setProperty(OTabProfile.PROP_PROFILES, new FormatLogicals(tab == null ? "" : tab.getExport()));
			List<FormatLogicals> values = new ArrayList<>();
			for (String value : _values.getText().split(";")) {
				// Blank entries are kept when the field as a whole has text, so positions stay
				// aligned with flows. "1; ;3" gives "1", "", "3", while an all-blank field gives
				// no values. split without a limit drops trailing empties, so "1;2;" gives two
				// values.
				if (!value.isBlank() || !_values.getText().isBlank()) {
					values.add(new FormatLogicals(value.trim()));
				}
			}
			// a flow the computation would refuse is refused here, the field named
			GRIFMessages errors = new GRIFMessages();
			// Empty values are accepted, and allMatch stops at the first incorrect one. The
			// exception carries the _values field.
			if (!values.stream().allMatch(fl -> fl.isEmpty() || FormatLogicals.isCorrect(log, errors, null, fl, ResCvt.getString("GLOBAL_VALUE"), false, false)))
				throw new Util.Exception.DialogException(errors.getFullMessage(), _values);
			_profile.setProperty(OTabProfile.PROP_VALUES, values);
		}
	}
}

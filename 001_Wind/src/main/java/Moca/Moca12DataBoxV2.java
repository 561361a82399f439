package Moca;

import Computation.Batch.DefaultModelModifier;
import Computation.Batch.ModelModifiers;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtNumber;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Box of the options of a Monte Carlo computation, a tab by kind of options (general, statistics,
 * configuration, output, and those a subclass adds). The caller sets {@link #_options} (a copy),
 * shows the box and, when it is validated, takes the options back.
 */
public class Moca12DataBoxV2 extends BoxDialogEX {
	private static final long serialVersionUID = 1L;

	/** The options edited. */
	public OptionsToolsInterface _options;
	/** The changes of the model of the case edited, its "changed constants" tab; null for the document's options. */
	public ModelModifiers _modifiers;

	protected final Appl _appl;
	protected Document _doc;
	private final List<MocaDataPanel> _panels = new ArrayList<>();
	private JTabbedPane _tabs;
	private final DefaultTableModel _constants = new DefaultTableModel(new Object[] { ResCvt.getString("GLOBAL_NAME"), ResCvt.getString("GLOBAL_VALUE") }, 0);
	private final JTable _constantsTable = new JTable(_constants);
	private final JPanel _constantsPanel = new JPanel(new BorderLayout());

	public Moca12DataBoxV2(JFrame parent, Appl appl) {
		super(parent);
		_appl = appl;
	}

	public Moca12DataBoxV2(JDialog parent, Appl appl) {
		super(parent);
		_appl = appl;
	}

	/** The document whose computation the options are for. */
	public void setDoc(Document doc) {
		_doc = doc;
	}

	public Document getDoc() {
		return _doc;
	}

	@Override
	protected void doCreate() {
		setTitle(ResMoca.getString("DLG_DATABOX_TITLE"));
		_tabs = new JTabbedPane();
		MocaDataGeneralPanel general = new MocaDataGeneralPanel();
		addTab(general);
		addTab(new TimesPanel());
		addTab(new MocaDataStatPanel());
		addTab(new MocaDataConfigPanel());
		addTab(new MocaDataStdOutPanel());
		addOthersTabs();
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(button("GLOBAL_ADD", () -> _constants.addRow(new Object[] { "", "" })));
		buttons.add(button("GLOBAL_REMOVE", () -> {
			if (_constantsTable.getSelectedRow() >= 0)
				_constants.removeRow(_constantsTable.getSelectedRow());
		}));
		_constantsPanel.add(new JScrollPane(_constantsTable), BorderLayout.CENTER);
		_constantsPanel.add(buttons, BorderLayout.SOUTH);
		classicInit(_tabs);
	}

	private static JButton button(String key, Runnable action) {
		JButton button = new JButton(ResCvt.getString(key));
		button.addActionListener(e -> action.run());
		return button;
	}

	/** Adds the tabs of a kind of box; none here. */
	protected void addOthersTabs() {
		// the general tabs are enough for a plain computation
	}

	/** Adds a tab (built here). */
	protected void addTab(MocaDataPanel panel) {
		panel.doCreate();
		_panels.add(panel);
		_tabs.addTab(ResMoca.getString(panel.getKeyTitle()), panel);
	}

	@Override
	protected void copyToCtrl() {
		for (MocaDataPanel panel : _panels) {
			panel.setOptions(_options);
			panel.copyToCtrl();
		}
		_tabs.remove(_constantsPanel);
		_constants.setRowCount(0);
		if (_modifiers != null) {
			_tabs.addTab(ResMoca.getString("DLG_DATABOX_CONSTANTS"), _constantsPanel);
			for (DefaultModelModifier modifier : _modifiers.getModifiers()) {
				Object value = modifier.getCommand().getNewProperty();
				_constants.addRow(new Object[] { modifier.getCommand().getLogical().getProperty(Logical.PROP_NAME),
						value instanceof CvtNumber number ? number.Float() : value });
			}
		}
		// the fields are sized by the values they show
		pack();
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		for (MocaDataPanel panel : _panels) {
			panel.setOptions(_options);
			panel.copyFromCtrl();
		}
		MocaOptions.updateDurationFromComputeTime(_doc == null ? null : _doc.getLogicalManager(), _options);
		if (_modifiers != null)
			_modifiers = readConstants();
	}

	/** The changes of the constants of the tab; a name the model has no constant of is refused. */
	private ModelModifiers readConstants() throws DialogException {
		if (_constantsTable.isEditing())
			_constantsTable.getCellEditor().stopCellEditing();
		ModelModifiers modifiers = new ModelModifiers();
		for (int row = 0; row < _constants.getRowCount(); row++) {
			String name = String.valueOf(_constants.getValueAt(row, 0)).trim();
			if (name.isEmpty())
				continue;
			DefaultModelModifier modifier;
			try {
				modifier = ModelModifiers.constantValue(_doc, name, Double.parseDouble(String.valueOf(_constants.getValueAt(row, 1)).trim()));
			} catch (NumberFormatException e) {
				throw new DialogException(ResCvt.getString("DLG_VALUE_ERROR"), _constantsTable);
			}
			if (modifier == null)
				throw new DialogException(ResCvt.msgFormat("DLG_BATCH_UNKNOWN_CONSTANT_MF", name), _constantsTable);
			modifiers.addModifier(modifier);
		}
		return modifiers;
	}

	@Override
	protected void onClosing() {
		super.onClosing();
		for (MocaDataPanel panel : _panels)
			panel.onClosing();
	}

	/** The observation times (Moca$ComputeTimes), their unit and the moment of their statistics, as the options' time panels edit them. */
	private static class TimesPanel extends MocaDataPanel {
		private static final long serialVersionUID = 1L;
		private final MocaTimeSelectionPanel _times = new MocaFullTimeSelectionPanel();

		TimesPanel() {
			super("DLG_DATABOX_TIMES");
		}

		@Override
		public void doCreate() {
			_times.doCreate();
			add(_times, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
		}

		@Override
		public void copyToCtrl() {
			_times.setComputeTimeSt((String) _options.getProperty(MocaOptions.MOCA, MocaOptions.TIMES));
			_times.setTimeUnit((String) _options.getProperty(MocaOptions.MOCA, MocaOptions.TIMES_UNIT));
			_times.setTimeType((Long) _options.getProperty(MocaOptions.MOCA, MocaOptions.TIMES_TYPE));
			_times.copyToCtrl();
		}

		@Override
		public void copyFromCtrl() throws DialogException {
			_times.copyFromCtrl();
			_options.setProperty(MocaOptions.MOCA, MocaOptions.TIMES, _times.getComputeTimeSt());
			_options.setProperty(MocaOptions.MOCA, MocaOptions.TIMES_UNIT, _times.getTimeUnit());
			_options.setProperty(MocaOptions.MOCA, MocaOptions.TIMES_TYPE, _times.getTimeType());
		}
	}
}

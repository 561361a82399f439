/*
 * Shows the configured databases as a table, one row per Properties set read from an
 * ApplProperties store, with per-index options and a "db.count" entry. In editable mode a toolbar
 * adds, edits and deletes rows, and copyFromCtrl checks identifiers and rebuilds the store. In
 * selector mode the toolbar is hidden and one row stays selected. Its identifier is kept in
 * selectedDbIdentifier, and subclasses are told through the selectionChanged hook. Callers set the
 * public fields properties, displayMode and selectedDbIdentifier before copyToCtrl and read them
 * back afterwards.
 */
package Plugins.DBCst.Box;

import Cvt.ApplProperties;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.DBPluginOptionsCreator;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Table.BDDTableModel;
import Plugins.DBCst.Util.BDDRecordVerifierName;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

import lombok.Getter;

public class DBPluginConfPanel extends BoxDialogEXPanel {

	/**
	 * Store of database options; copyToCtrl fills it from the plugin options when it is null, and
	 * copyFromCtrl in editable mode replaces it with a newly built store.
	 */
	public ApplProperties properties;

	// display modes
	public static final int DISPLAY_MODE_EDITABLE = 0;
	public static final int DISPLAY_MODE_SELECTOR = 1;
	/**
	 * Read by both copyToCtrl and copyFromCtrl, so it must be set before either is called.
	 */
	public int displayMode = DISPLAY_MODE_EDITABLE;
	/**
	 * Input to copyToCtrl in selector mode, naming the row to preselect, and output afterwards,
	 * rewritten on every selection change.
	 */
	public String selectedDbIdentifier = null;

	private final String _titleBorderKey;

	private CvtDefaultTableModel _model;
	@Getter private CvtJXTable _table;
	private CvtJToolBar _buttonsPanel;
	private final Document doc;

	public DBPluginConfPanel(final String titleBorderKey, final Document doc) {
		_titleBorderKey = titleBorderKey;
		this.doc = doc;
	}

	public DBPluginConfPanel(final Document doc) {
		this("DB_PLUGIN_NAME", doc);
	}

	@Override
	public String getTitle() {
		return ResDBPlugin.getString("DB_ACTION_CONFIG");
	}

	@Override
	public void doCreate() {
		// Builds the model, table and toolbar that copyToCtrl and the actions rely on, so it must
		// run first.
		_model = new BDDTableModel(doc);
		_table = new CvtJXTable(_model);
		_buttonsPanel = new CvtJToolBar(createAddAction(_table), createEditAction(_table), createDelAction(_table));
		final JScrollPane scrolPane = new JScrollPane(_table);
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// Panels
		final JPanel panel = new CvtJPanel();
		panel.setBorder(BorderFactory.createTitledBorder(ResDBPlugin.getString(_titleBorderKey)));
		panel.add(_buttonsPanel, new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHEAST).setInsets(0));
		panel.add(scrolPane, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
		add(panel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
	}

	@Override
	public void copyToCtrl() {
		final DBPlugin plugin = DBPlugin.getInstance();
		if (properties == null) {
			properties = plugin.getOptions();
		}
		// A missing "db.count" means no rows; a value that is not an integer makes
		// Integer.parseInt throw NumberFormatException.
		final int count = Integer.parseInt(properties.getProperty("db" + ".count", "0"));
		_model.clearRows();
		for (int i = 0; i < count; i++) {
			final Properties opts = plugin.getOptions(properties, String.valueOf(i));
			_model.addRow(opts);
		}
		if (displayMode == DISPLAY_MODE_SELECTOR) {
			_table.setSelectionModeCvt(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			final ListSelectionModel selModel = _table.getSelectionModel();
			// The listener is detached while the selection is set by code, so the hook fires once
			// through the explicit changeSelection below. Removing it before adding it again also
			// keeps it registered only once across repeated copyToCtrl calls.
			selModel.removeListSelectionListener(_tableSelListener);
			boolean sel = false;
			if (selectedDbIdentifier != null) {
				for (int i = 0; i < _model.getRowCount(); i++) {
					final Properties opts = (Properties) _model.getRowValue(i);
					// The first row whose "identifier" equals the requested one wins.
					if (selectedDbIdentifier.equals(opts.getProperty("identifier"))) {
						selModel.setSelectionInterval(i, i);
						sel = true;
						break;
					}
				}
			}
			// Falls back to the first row when no identifier was given or none matched. For
			// example, asking for "X" among rows "A" and "B" selects row 0 and makes
			// selectedDbIdentifier "A". An empty table leaves nothing selected and the identifier
			// null.
			if (!sel && _model.getRowCount() > 0) {
				selModel.setSelectionInterval(0, 0);
			}
			changeSelection();
			selModel.addListSelectionListener(_tableSelListener);
		} else {
			_table.setSelectionModeCvt(ListSelectionModel.SINGLE_SELECTION);
			final ListSelectionModel selModel = _table.getSelectionModel();
			// In editable mode the listener stays detached, so editing rows never changes
			// selectedDbIdentifier or calls the hook.
			selModel.removeListSelectionListener(_tableSelListener);
		}
		_buttonsPanel.setVisible(displayMode == DISPLAY_MODE_EDITABLE);
		_table.setEditable(displayMode == DISPLAY_MODE_EDITABLE);
	}

	private final ListSelectionListener _tableSelListener = e -> {
		// Events sent while a selection is still being adjusted are skipped, so the hook runs only
		// once the selection settles.
		if (e.getValueIsAdjusting()) return;
		changeSelection();
	};

	private void changeSelection() {
		final int i = _table.getSelectedRowInModel();
		// Reset first so that no selected row yields null before the hook is called.
		selectedDbIdentifier = null;
		if (i >= 0) {
			final Properties opts = (Properties) _model.getRowValue(i);
			selectedDbIdentifier = opts.getProperty("identifier");
		}
		selectionChanged();
	}

	/**
	 * Hook called after selectedDbIdentifier has been updated; empty here and overridden by
	 * subclasses that must react to the choice.
	 */
	public void selectionChanged() {}

	@Override
	public void copyFromCtrl() throws DialogException {
		// In selector mode nothing is copied back, and properties keep what copyToCtrl loaded.
		if (displayMode == DISPLAY_MODE_EDITABLE) {
			// Any cell edit in progress is committed before the rows are checked.
			_table.fireEditingStopped();
			final Set<String> ids = new HashSet<>();
			for (int i = 0; i < _model.getRowCount(); i++) {
				final Properties opts = (Properties) _model.getRowValue(i);
				final String identifier = opts.getProperty("identifier");
				if (identifier == null || identifier.isEmpty()) {
					// The model index is converted to a view index because the table may be
					// sorted, so the error points at the row as displayed.
					final int tableRow = _table.convertRowIndexToView(i);
					CvtJXTable.throwError(
							ResCvt.getString("DLG_VALUE_ERROR"),
							_table,
							identifier,
							tableRow,
							0);
				}
				// Identifiers must be unique: with rows "A", "B", "A" the third row is reported.
				if (ids.contains(identifier)) {
					final int tableRow = _table.convertRowIndexToView(i);
					CvtJXTable.throwError(
							ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"),
							_table,
							identifier,
							tableRow,
							0);
				}
				ids.add(identifier);
			}
			// The store is rebuilt from scratch, so each remaining row is written under its
			// current index 0..n-1 and "db.count" becomes n. For example, after deleting the
			// middle of three rows, the two left are saved as 0 and 1 with a count of 2.
			properties = new ApplProperties();
			for (int i = 0; i < _model.getRowCount(); i++) {
				final Properties opts = (Properties) _model.getRowValue(i);
				DBPluginOptionsCreator.addDatabaseOptions(properties, opts, String.valueOf(i));
			}
			properties.setProperty("db" + ".count", String.valueOf(_model.getRowCount()));
		}
	}

	// /////////////////////////////////////////////
	// actions
	// /////////////////////////////////////////////

	private Action createEditAction(final JTable table) {
		return new AbstractAction(null, ResIcon.getIcon("Global.Edit")) {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final CvtDefaultTableModel model = (CvtDefaultTableModel) table.getModel();
				final int rowInTable = table.getSelectedRow();
				if (rowInTable < 0) {
					return;
				}
				final int rowInModel = table.convertRowIndexToModel(rowInTable);
				final Properties opts = (Properties) model.getRowValue(rowInModel);
				final DBEditPanel panel = new DBEditPanel(BDDRecordVerifierName.__INSTANCE, false, doc);
				panel.properties = new ApplProperties();
				// The dialog edits a copy, so cancelling leaves the row's Properties as they were.
				panel.properties.putAll(opts);
				final DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentBox(), panel);
				if (!box.DoModal()) {
					return;
				}
				// Only on OK is the edited set written back, through setValueAt at model column 1.
				model.setValueAt(panel.properties , rowInModel, 1);
			}
		};
	}

	private Action createAddAction(final JTable table) {
		return new AbstractAction(null, ResIcon.getIcon("ADD_NEW")) {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final CvtDefaultTableModel model = (CvtDefaultTableModel) table.getModel();
				final DBEditPanel panel = new DBEditPanel(BDDRecordVerifierName.__INSTANCE, true, doc);
				panel.properties = DBPluginOptionsCreator.createDefaultOptions();
				final DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentBox(), panel);
				box.setTitle(getTitle());
				if (!box.DoModal()) return;
				model.addRow(panel.properties);
				// The new row is appended at the last model index and converted to its view index
				// before selecting, since sorting may show it elsewhere.
				final int r = table.convertRowIndexToView(model.getRowCount() - 1);
				table.getSelectionModel().setSelectionInterval(r, r);
			}
		};
	}

	private Action createDelAction(final JTable table) {
		return new AbstractAction(null, ResIcon.getIcon("REMOVE")) {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final CvtDefaultTableModel model = (CvtDefaultTableModel) table.getModel();
				final int[] rows = table.getSelectedRows();
				if (rows.length == 0) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				// All selected view rows are mapped to model indices before any removal, since the
				// two orders can differ under sorting.
				final int[] modelRows = new int[rows.length];
				for (int i = 0; i < rows.length; i++) {
					modelRows[i] = table.convertRowIndexToModel(rows[i]);
				}
				model.removeRows(modelRows);
			}
		};
	}

}

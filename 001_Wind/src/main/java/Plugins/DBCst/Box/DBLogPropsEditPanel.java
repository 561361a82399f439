/*
 * Lets the user edit a DBLogProps value by picking one database in a selector-mode
 * DBPluginConfPanel and one record of it in a single-selection DBRecordSelectorPanel. The chosen
 * database identifier and record ID are kept as the value's "database" and "id" properties. When
 * the database selection changes, the record panel is pointed at that database and its selection
 * is cleared. doCreate must run before copyToCtrl or copyFromCtrl, since both use the sub-panels
 * it builds.
 */
package Plugins.DBCst.Box;

import Cvt.Document;
import Cvt.Plugin.Box.PluginLogCstValueEditPanel;
import Cvt.Plugin.Props.PluginLogPropsValue;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.DBLogProps;
import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.Database;
import Plugins.DBCst.Res.ResDBPlugin;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.ArrayList;

import javax.swing.BorderFactory;

public class DBLogPropsEditPanel extends PluginLogCstValueEditPanel {

	private DBLogProps _value;
	private DBPluginConfPanel _dbPanel;
	private DBRecordSelectorPanel _recordPanel;
	private final Document _doc;

	public DBLogPropsEditPanel(final Document doc) {
		_doc = doc;
	}

	@Override
	public void setValue(final PluginLogPropsValue value) {
		_value = (DBLogProps) value;
	}

	@Override
	public DBLogProps getValue() {
		return _value;
	}

	@Override
	public String getLogName() {
		// Gives null while no value is set or while the value holds no record, so callers must
		// handle a nameless log.
		if (_value == null) return null;
		final BDDRecord rec = _value.getBDDRecord();
		if (rec == null) return null;
		return rec.getName();
	}

	@Override
	public void doCreate() {
		// The selectionChanged override runs only from _dbPanel.copyToCtrl or the table listener,
		// never from doCreate, so _recordPanel created below already exists when it first fires.
		_dbPanel = new DBPluginConfPanel("DB_SELECT_DATABASE", _doc) {
			@Override
			public void selectionChanged() {
				final String dbName = _dbPanel.selectedDbIdentifier;
				_recordPanel.bdd = dbName == null ? null : DBPlugin.getInstance().getDataBase(dbName);
				_recordPanel.selectedRecords = null;
				_recordPanel.copyToCtrl();
			}
		};
		_dbPanel.displayMode = DBPluginConfPanel.DISPLAY_MODE_SELECTOR;
		_dbPanel.doCreate();
		_recordPanel = new DBRecordSelectorPanel(false);
		_recordPanel.doCreate();
		_recordPanel.setBorder(BorderFactory.createTitledBorder(ResDBPlugin.getString("DB_SELECT_DATA")));
		add(_dbPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));
		add(_recordPanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));
	}

	@Override
	public void copyToCtrl() {
		assert null != _value;
		final DBPlugin plugin = DBPlugin.getInstance();
		final String dbIdentifier = _value == null ? null : (String) _value.getProperty("database");
		// An identifier that matches no database gives db null, so no record is preselected; the
		// database panel then falls back to its first row.
		final Database db = DBPlugin.getInstance().getDataBase(dbIdentifier, false);
		final BDDRecord rec = db == null ? null : db.getRecordByStringID((String) _value.getProperty("id"), null);
		_dbPanel.properties = plugin.getOptions();
		_dbPanel.selectedDbIdentifier = dbIdentifier;
		// In selector mode this fires selectionChanged, which loads _recordPanel.bdd from the
		// selected identifier; the assert below relies on that having happened.
		_dbPanel.copyToCtrl();
		if (rec != null) {
			assert _recordPanel.bdd == db;
			_recordPanel.selectedRecords = new ArrayList<>();
			_recordPanel.selectedRecords.add(rec);
			_recordPanel.copyToCtrl();
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// Both panels copy first, so their selectedDbIdentifier and selectedRecords reflect the
		// controls even when _value is null.
		_dbPanel.copyFromCtrl();
		_recordPanel.copyFromCtrl();
		if (_value == null) return;
		_value.setProperty("database", _dbPanel.selectedDbIdentifier);
		if (_recordPanel.selectedRecords == null || _recordPanel.selectedRecords.size() <= 0) {
			_value.setProperty("id", null);
		} else {
			// Only the first selected record is stored, as the string form of its ID; for example
			// an ID of 42 is saved as "42".
			_value.setProperty("id", String.valueOf(_recordPanel.selectedRecords.get(0).getID()));
		}
	}

}

package Plugins.DBCst.Box;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Util.Swing.table.CvtJXTable;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.BDDRecords;
import Plugins.DBCst.Cmd.DBCmdLogDefine;
import Plugins.DBCst.DBLogProps;
import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.Database;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Table.DBModelTableLogLink;

import Util.Bean.CvtNumber;
import Util.Bean.CvtPair;
import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Swing.GBC;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.GroupedRowTableCellRenderer;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;

/**
 * Panneau de selection de la liste des {@link BDDRecord} des programmes qui serviront de donnees d'initialisation aux
 * {@link Logical} leur correspondant.
 * 
 */
public class DBAutoLinkPanel extends BoxDialogEXPanel {

	/** Acces aux composants generaux de l'application */
	private Appl _appl;

	/** Acces a la structure des donnees de l'application */
	private Document _doc;

	/** Table des propositions */
	private CvtJXTable _tableCtrl;

	/** Ensemble des commandes creees lors de la validation des propositions */
	private CmdArray _cmds;

	public DBAutoLinkPanel(Appl appl, Document doc) {
		_appl = appl;
		_doc = doc;
	}

	@Override
	public String getTitle() {
		return ResDBPlugin.getString("DB_ACTION_LINKDB");
	}

	@Override
	public void doCreate() {
		_tableCtrl = new CvtJXTable() {
			@Override
			public TableCellRenderer getColumnCellRenderer(int col) {
				TableCellRenderer rdr = super.getColumnCellRenderer(col);
				if (rdr instanceof CvtTableCellRenderer)
					return new GroupedRowTableCellRenderer((CvtTableCellRenderer) rdr);
				return rdr;
			};
		};
		_tableCtrl.setPreferredScrollableViewportSize(new Dimension(800, 600));
		_tableCtrl.setShowHorizontalLines(false);
		_tableCtrl.setRowHeight(18);
		_tableCtrl.setRowMargin(0);
		add(new JScrollPane(_tableCtrl), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(10));
	}

	@Override
	public void copyToCtrl() {
		// A new model on each call drops earlier proposals and checks. Each early return leaves
		// the table empty.
		DBModelTableLogLink model = new DBModelTableLogLink();
		_tableCtrl.setModel(model);

		DBPlugin plugin = DBPlugin.getInstance();
		if (plugin == null)
			return;

		// Regroupement de toutes les donnees des bases par nom
		Map<String, List<CvtPair<Database, BDDRecord>>> dbRecordsByNames = new HashMap<String, List<CvtPair<Database, BDDRecord>>>();

		// Databases are reloaded before records are read.
		plugin.reloadDataBases();
		for (Database db : plugin.getDatabases()) {
			BDDRecords records = db.getRecords();
			if (records == null)
				continue;
			int c = records.getNumberofRows();
			for (int i = 0; i < c; i++) {
				BDDRecord r = records.getRecord(i);
				// Records are keyed by name, so equal names in one or several databases give one
				// row each for the same constant.
				List<CvtPair<Database, BDDRecord>> recordsForName = dbRecordsByNames.get(r.getName());
				if (recordsForName == null) {
					recordsForName = new ArrayList<CvtPair<Database, BDDRecord>>();
					dbRecordsByNames.put(r.getName(), recordsForName);
				}
				recordsForName.add(new CvtPair<Database, BDDRecord>(db, r));
			}
		}
		if (dbRecordsByNames.isEmpty())
			return;

		// Recherche des constantes qui n'ont pas de plugin de definition initiale definie et verifie s'*il existe* une maniere referencee de les definir
		Collection<Logical> csts = _doc.getLogicalManager().logicals(DataTypes.CST);
		String propKeyPlugin = DBPlugin.getLogPropKeyPlugin(DataTypes.CST, plugin.getPluginID(), "Init");
		String propKeyPluginChoice = DBPlugin.getLogPropKeyPluginChoice(DataTypes.CST, plugin.getPluginID(), propKeyPlugin);
		Map<Logical, DBLogProps> logConnected = new HashMap<Logical, DBLogProps>();

		for (Logical log : csts) {
			// on teste si la constante est verouillee sur un autre plugin (ce qui signifie que l'utilisateur l'a voulu et qu'on ne peut revenir dessus)
			String pluginChoice = (String) log.getProperty(propKeyPluginChoice);
			// A choice that is null, empty or this plugin's own ID keeps the constant in the list.
			if (pluginChoice != null && !pluginChoice.isEmpty() && !plugin.getPluginID().equals(pluginChoice)) {
				Loggeur.log(Level.INFO, log.getUserUnderstandableName() + " is defined by another plugin.");
				continue;
			}
			DBLogProps dbProp = (DBLogProps) log.getProperty(propKeyPlugin);
			// Only a link with a record, locked by the plugin for "Init", is pre-checked below.
			if (dbProp != null && dbProp.getBDDRecord() != null && ((WithPluginDefine) log).isLockedByPlugin("Init"))
				logConnected.put(log, dbProp);
			// on en profite pour proposer une liste/unique d'enregistrements pour la constante
			List<CvtPair<Database, BDDRecord>> records = dbRecordsByNames.get(log.getProperty("Name"));
			if (records == null || records.isEmpty())
				continue;
			addNewRows(model, log, records);
		}

		model.reconstructDeleguateModel();

		// coche les liaisons existantes des constantes definies par le plugin
		for (int i = 0; i < model.getRowCount(); i++) {
			Logical log = (Logical) model.getValueAt(i, DBModelTableLogLink.LOG_NAME);
			if (logConnected.containsKey(log)) {
				DBLogProps dbProp = logConnected.get(log);
				Database db = (Database) model.getValueAt(i, DBModelTableLogLink.DB_NAME);
				BDDRecord rec = (BDDRecord) model.getValueAt(i, DBModelTableLogLink.RECORD_ID);
				// Both the database identifier and the record ID (as a string) must match, so
				// among several rows of one constant only the stored link is checked.
				if (db.getDBIdentifier().equals(dbProp.getProperty("database")) && String.valueOf(rec.getID()).equals(dbProp.getProperty("id")))
					model.setValueAt(new Boolean(true), i, DBModelTableLogLink.CHOICE);
			}
		}
	}

	private void addNewRows(DBModelTableLogLink model, Logical log, List<CvtPair<Database, BDDRecord>> records) {
		for (CvtPair<Database, BDDRecord> p : records) {
			// Columns 0, 2, 3 and 5 are read back by index in copyToCtrl and copyFromCtrl. "Init"
			// must hold a CvtNumber.
			Object[] row = new Object[model.getColumnCount()];
			// Première colonne : constante
			row[DBModelTableLogLink.LOG_NAME] = log;
			// Seconde colonne : valeur de la constante
			row[DBModelTableLogLink.LOG_VALUE] = ((CvtNumber) log.getProperty("Init")).Float();
			// Troisième colonne : base de données
			row[DBModelTableLogLink.DB_NAME] = p.getE1();
			// Quatrième colonne : enregistrement
			row[DBModelTableLogLink.RECORD_ID] = p.getE2();
			// Cinquième colonne : valeur de l'enregistrement
			row[DBModelTableLogLink.RECORD_VALUE] = p.getE2().getValue();
			// Sixième colonne : proposition retenue
			row[DBModelTableLogLink.CHOICE] = new Boolean(false);
			model.addRow(row);
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// A new array on each validation; getCmds returns the latest one.
		_cmds = new CmdArray(_doc);
		GRIFMessages msgs = new GRIFMessages();
		DBModelTableLogLink model = (DBModelTableLogLink) _tableCtrl.getModel();
		Set<Logical> connectedLogs = new HashSet<Logical>();
		for (int i = 0; i < model.getRowCount(); i++) {
			Boolean choice = (Boolean) model.getValueAt(i, DBModelTableLogLink.CHOICE);
			// Each checked row adds a define command, so several checked rows of one constant give
			// several commands, in row order.
			if (choice) {
				Logical log = (Logical) model.getValueAt(i, DBModelTableLogLink.LOG_NAME);
				Database db = (Database) model.getValueAt(i, DBModelTableLogLink.DB_NAME);
				BDDRecord rec = (BDDRecord) model.getValueAt(i, DBModelTableLogLink.RECORD_ID);
				_cmds.add(new DBCmdLogDefine(_doc, log, db, rec, msgs));
				connectedLogs.add(log);
			}
		}

		String propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(DataTypes.CST, "Init");
		for (int i = 0; i < model.getRowCount(); i++) {
			Logical log = (Logical) model.getValueAt(i, DBModelTableLogLink.LOG_NAME);
			// Constants with no checked row get their plugin choice set to null. The set keeps
			// this to one command per constant across its rows.
			if (!connectedLogs.contains(log)) {
				_cmds.add(new CmdLogChgPluginDefineProperty(_doc, log, propKeyPluginChoice, null, msgs));
				connectedLogs.add(log);
			}
		}

		// The batch is executed and its messages shown. Any error undoes the whole batch and keeps
		// the dialog open.
		_cmds.firstdo();
		GRIFMessagesBox.showMessages(this, msgs);
		if (msgs.containsErrors()) {
			_cmds.undo();
			throw new DialogException(msgs, _tableCtrl);
		}
	}

	/** Acces a l'ensemble des commandes creees lors de la validation des propositions */
	public CmdArray getCmds() {
		return _cmds;
	}
}

package Plugins.DBCst;

import Cvt.Appl;
import Cvt.ApplProperties;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Box.IPluginLogPropsValueEditPanel;
import Cvt.Plugin.Cmd.CmdCreateLogCstAndDefine;
import Cvt.Plugin.Cmd.CmdImportLogsFromDefines;
import Cvt.Plugin.Cmd.CmdUpdateDefines;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.PluginOptionsCreator;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Box.PluginUpdatePanel;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;

import Plugins.DBCst.Box.DBAutoLinkPanel;
import Plugins.DBCst.Box.DBImportPanel;
import Plugins.DBCst.Box.DBLogPropsEditPanel;
import Plugins.DBCst.Box.DBPluginConfPanel;
import Plugins.DBCst.Box.DBPluginUpdatePanel;
import Plugins.DBCst.Res.ResDBPlugin;

import Util.Bean.CvtFloat;
import Util.Exception.GrifException;
import Util.Math.CvtDimension;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;

/**
 * Plug-in defining the value of constants by the records of databases (CSV files through JDBC,
 * sheets of workbooks, other JDBC databases): the settings list the databases, each constant
 * defined by the plug-in keeps its database and record ID (DBLogProps) and takes the record's
 * value, description, dimension and unit. Its actions set the databases, import records as
 * constants, link constants to the records of the same name, update them and make a constant
 * of one record (chosen in the plug-in's edit box).
 */
public class DBPlugin extends LogicalDefinePlugin implements ActionPlugin {

	public static final String PLUGIN_ID = "db-cst";
	public static final String VERSION = "1.1.0.0";
	/** Property of the constants defined by the plug-in. */
	public static final String PROP_KEY_DEFINED = "Init";
	/** Properties of a constant taken from its record. */
	public static final String[] UPDATED_PROPERTIES = LogCst.PROPS_DEFINED_BY_PLUGIN;

	public static final String ACTION_CONFIG = "db-config";
	public static final String ACTION_COPY = "db-copy";
	public static final String ACTION_LINKDB = "db-linkdb";
	public static final String ACTION_UPDATE = "db-update";
	public static final String ACTION_NEWCST = "db-newcst";

	private static final ResIconPlugin ICONS = new ResIconPlugin() {
		@Override
		protected List<String> getResourceBundles() {
			return List.of();
		}
	};

	/** The databases read, by identifier. */
	private final Map<String, Database> _databases = new LinkedHashMap<>();

	/** The loaded plug-in, null when it is not loaded. */
	public static DBPlugin getInstance() {
		return (DBPlugin) PluginManager.getInstance().getPlugin(PLUGIN_ID);
	}

	@Override
	public String getPluginID() {
		return PLUGIN_ID;
	}

	@Override
	public String getPluginName() {
		return ResDBPlugin.getString("DB_PLUGIN_NAME");
	}

	@Override
	public String getPluginVersion() {
		return VERSION;
	}

	@Override
	public Icon getIcon() {
		return null;
	}

	@Override
	public ResPlugin getResources() {
		return ResDBPlugin.getInstance();
	}

	@Override
	public ResIconPlugin getIconResources() {
		return ICONS;
	}

	/** The plug-in comes with this version of the program: every module of it may use it. */
	@Override
	public boolean isCompatible(int softYear, String moduleID) {
		return softYear == PluginManager.SOFT_YEAR;
	}

	@Override
	public void loadConfigAndInit() throws GrifException {
		initOptions();
	}

	@Override
	protected PluginOptionsCreator getOptionsCreator() {
		return new DBPluginOptionsCreator();
	}

	/** The options of database idx of the settings, completed by the default ones. */
	public Properties getOptions(ApplProperties properties, String idx) {
		return DBPluginOptionsCreator.getIndexedOptions(properties, idx, true);
	}

	/** A copy of the settings: what is edited in it is kept only through writeProperties. */
	@Override
	public ApplProperties getOptions() {
		return (ApplProperties) super.getOptions().clone();
	}

	/** Takes and saves the settings; the databases are read again when needed. */
	public void writeProperties(ApplProperties properties) {
		super.getOptions().clear();
		super.getOptions().putAll(properties);
		exit();
		_databases.clear();
	}

	// ------------------------------------------------------------------ databases

	/** The database of the identifier, its records read. */
	public Database getDataBase(String identifier) {
		return getDataBase(identifier, true);
	}

	/** The database of the identifier; connect reads its records when they are not read yet. */
	public Database getDataBase(String identifier, boolean connect) {
		return getDataBase(identifier, null, connect, false);
	}

	/**
	 * The database of the identifier of the settings (null when none has it); connect reads its
	 * records when they are not read yet, reload reads them again. The problems go in msgs.
	 */
	public synchronized Database getDataBase(String identifier, GRIFMessages msgs, boolean connect, boolean reload) {
		if (identifier == null) {
			return null;
		}
		Database db = _databases.get(identifier);
		if (db == null) {
			ApplProperties glb = getOptions();
			for (int i = 0; i < DBPluginOptionsCreator.getCount(glb); i++) {
				Properties opts = getOptions(glb, String.valueOf(i));
				if (identifier.equals(opts.getProperty("identifier"))) {
					db = new Database(opts);
					_databases.put(identifier, db);
					break;
				}
			}
		}
		if (db != null && ((connect && !db.isReady()) || reload)) {
			db.connectAndpopulateBDD(msgs != null ? msgs : new GRIFMessages());
		}
		return db;
	}

	/** Every database of the settings, its records read. */
	public synchronized Collection<Database> getDatabases() {
		List<Database> dbs = new ArrayList<>();
		ApplProperties glb = getOptions();
		for (int i = 0; i < DBPluginOptionsCreator.getCount(glb); i++) {
			Database db = getDataBase(getOptions(glb, String.valueOf(i)).getProperty("identifier"), true);
			if (db != null) {
				dbs.add(db);
			}
		}
		return dbs;
	}

	/** Reads again the records of every database of the settings. */
	public synchronized void reloadDataBases() {
		_databases.clear();
		getDatabases();
	}

	/** Whether the constants of the module have a unit (the boolean modules). */
	public boolean moduleWithUnit() {
		Appl appl = Appl.getAppl();
		return appl != null && QuabeVan_2.isBooleanModule(appl.getID());
	}

	/** The value of the record for the property of the constant (Init: as the number). */
	public Object getDBValue(BDDRecord record, Logical log, String property) {
		return switch (property) {
			case "Init" -> new CvtFloat(record.getValue());
			case "Desc" -> record.getDesc();
			case "Dimension" -> record.getDim();
			case "Unit" -> record.getUnit();
			case "Name" -> record.getName();
			default -> log.getProperty(property);
		};
	}

	/**
	 * The command (not done) moving the constants defined by the plug-in to the database dbName:
	 * each takes the record of the same ID there.
	 */
	public Command switchDatabase(Document doc, GRIFMessages msgs, String dbName, List<Logical> logs, String propKeyDefined) {
		CmdArray cmds = new CmdArray(doc);
		for (Logical log : logs) {
			String choice = getLogPropKeyPluginChoice(log.getDataType(), propKeyDefined);
			if (!PLUGIN_ID.equals(log.getProperty(choice)) || !(log.getProperty(getLogPropKeyPlugin(PLUGIN_ID, choice)) instanceof DBLogProps props)) {
				continue;
			}
			DBLogProps moved = props.clone();
			moved.setProperty(DBLogProps.PROP_DATABASE, dbName);
			cmds.add(moved.updateValues(log, msgs, propKeyDefined, UPDATED_PROPERTIES));
		}
		return cmds;
	}

	// ------------------------------------------------------------------ logical define plug-in

	@Override
	public PluginLogPropsValue getPluginLogPropsDefaultValue(int dataType) {
		return dataType == DataTypes.CST ? new DBLogProps() : null;
	}

	@Override
	public IPluginLogPropsValueEditPanel getPanelEditLogPropsValue() {
		Appl appl = Appl.getAppl();
		return new DBLogPropsEditPanel(appl == null ? null : appl.getDocument());
	}

	/** The document needs nothing prepared: the databases are in the plug-in's settings. */
	@Override
	public Command initCmdPlugins() {
		return null;
	}

	// ------------------------------------------------------------------ actions

	@Override
	public List<String> getMenuActionIDs() {
		return List.of(ACTION_CONFIG, ACTION_COPY, ACTION_LINKDB, ACTION_UPDATE, ACTION_NEWCST);
	}

	@Override
	public GrifPluginAction getAction(String actionID) {
		return switch (actionID) {
			case ACTION_CONFIG -> new DBAction(actionID, "DB_ACTION_CONFIG") {
				@Override
				Command run(Appl appl, Document doc, Window parent) {
					DBPluginConfPanel panel = new DBPluginConfPanel(doc);
					panel.displayMode = DBPluginConfPanel.DISPLAY_MODE_EDITABLE;
					if (new DefaultBoxDialogEx(parent, panel).DoModal()) {
						writeProperties(panel.properties);
					}
					return null;
				}
			};
			case ACTION_COPY -> new DBAction(actionID, "DB_ACTION_COPY") {
				@Override
				Command run(Appl appl, Document doc, Window parent) {
					Command cmd = new DBCmdImportLogs(doc);
					cmd.firstdo();
					return cmd;
				}
			};
			case ACTION_LINKDB -> new DBAction(actionID, "DB_ACTION_LINKDB") {
				@Override
				Command run(Appl appl, Document doc, Window parent) {
					DBAutoLinkPanel panel = new DBAutoLinkPanel(appl, doc);
					return new DefaultBoxDialogEx(parent, panel).DoModal() ? panel.getCmds() : null;
				}
			};
			case ACTION_UPDATE -> new DBAction(actionID, "DB_ACTION_UPDATE") {
				@Override
				Command run(Appl appl, Document doc, Window parent) {
					Command cmd = new CmdUpdateDefines(doc) {
						@Override
						protected PluginUpdatePanel createPluginUpdatePanel() {
							return new DBPluginUpdatePanel();
						}
					};
					cmd.firstdo();
					return cmd;
				}
			};
			case ACTION_NEWCST -> new DBAction(actionID, "DB_ACTION_NEWCST") {
				@Override
				Command run(Appl appl, Document doc, Window parent) {
					Command cmd = new CmdCreateLogCstAndDefine(doc, DBPlugin.this);
					cmd.firstdo();
					return cmd;
				}
			};
			default -> super.getAction(actionID);
		};
	}

	/** Action of the plug-in on the document of the program; its command goes to the undo list. */
	private abstract static class DBAction extends GrifPluginAction {
		private final String nameKey;

		DBAction(String actionID, String nameKey) {
			super(actionID);
			this.nameKey = nameKey;
			putValue(NAME, ResDBPlugin.getString(nameKey));
		}

		abstract Command run(Appl appl, Document doc, Window parent);

		@Override
		public void actionPerformed(ActionEvent e) {
			Appl appl = Appl.getAppl();
			Document doc = appl == null ? null : appl.getDocument();
			if (doc == null) {
				return;
			}
			putValue(NAME, ResDBPlugin.getString(nameKey));
			Command cmd = run(appl, doc, appl.getCurrentModal());
			if (cmd != null && !cmd.noEffect()) {
				doc.addCommandUndo(cmd);
			}
		}
	}

	/** Import of records chosen in a database as new constants defined by the plug-in. */
	private final class DBCmdImportLogs extends CmdImportLogsFromDefines<DBLogProps> {

		DBCmdImportLogs(Document doc) {
			super(doc);
		}

		@Override
		protected int getDataType() {
			return DataTypes.CST;
		}

		@Override
		protected String getNewName(PluginLogPropsValue propValue) {
			BDDRecord rec = ((DBLogProps) propValue).getBDDRecord();
			return rec == null ? null : rec.getName();
		}

		@Override
		protected String getLocalisation(PluginLogPropsValue propValue) {
			return (String) propValue.getProperty(DBLogProps.PROP_DATABASE);
		}

		@Override
		protected String getPluginID() {
			return PLUGIN_ID;
		}

		@Override
		protected String getPropKeyDefined() {
			return PROP_KEY_DEFINED;
		}

		@Override
		protected Logical createLogical(PluginLogPropsValue propValue, String name, long id) {
			BDDRecord rec = ((DBLogProps) propValue).getBDDRecord();
			Logical log = _doc.getLogicalManager().createVar(name, rec == null ? 0.0 : rec.getValue(), CvtDomain.FLOAT,
					rec == null ? CvtDimension.OTHER : rec.getDim(), true);
			log.setProperty("ID", new Util.Bean.CvtLong(id));
			return log;
		}

		@Override
		protected List<DBLogProps> getRecords(Window parent) {
			DBImportPanel panel = new DBImportPanel(_doc);
			return new DefaultBoxDialogEx(parent, panel).DoModal() ? panel.selectedRecords : null;
		}

		@Override
		protected LinkedHashMap<String, Object> getAttributs(PluginLogPropsValue propValue) {
			BDDRecord rec = ((DBLogProps) propValue).getBDDRecord();
			return rec == null ? new LinkedHashMap<>() : new LinkedHashMap<>(rec.getAttributeProps());
		}
	}
}

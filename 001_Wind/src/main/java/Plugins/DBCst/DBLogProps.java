package Plugins.DBCst;

import Cvt.Att.Cmd.CmdLogCreateLinkChgAttribut;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResCvt;
import Cvt.Util.Compare.CvtDifferences;

import Plugins.DBCst.Res.ResDBPlugin;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Swing.WithToolTip;
import Util.Xml.XMLUtils;

import com.draririo.grif.messages.DefaultGRIFMessage;
import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Level;

/** Plugin properties for managing references to a database record. */
public class DBLogProps extends PluginLogPropsValue implements WithToolTip {
    /** Name of the BDD for the Logical */
    public static final String PROP_DATABASE = "database";

    /** Id of the record for the Logical in the BDD. */
    public static final String PROP_ID = "id";

    /** LastUpdate date of the record for the Logical in the BDD. */
    public static final String PROP_LASTUPDATE = "lastupdate";


    /** List of properties that must be compared first.
     * This properties must be tested to see if the data can be displayed in a tab or not.*/
    private String[] PROPS_FOR_DATA_PATH_EQUALS = {"plugin-id", "plugin-version", PROP_DATABASE, PROP_ID};



    /** Creates new DBLogProps object. */
    public DBLogProps() {
        // Empty database and id leave the plugin incorrectly defined until both are set. A
        // lastupdate of -1 keeps the date out of the tooltip.
        super();
        this.setProperty("plugin-id", "db-cst");
        this.setProperty("plugin-version", "1.1.0.0");
        this.setProperty(PROP_DATABASE, "");
        this.setProperty(PROP_ID, "");
        this.setProperty(PROP_LASTUPDATE, new CvtLong(-1L));
    }

    /**
     * Determines if the first root (master) logical has the same data as the second one.
     * @param obj for which equality are implemented
     * @return true if the two logicals have the same data, false otherwise
     */
    @Override
    public boolean equalsDataPath(PluginLogPropsValue obj, CvtDifferences diff)
    {
        if (obj == null) return false;
        if (obj == this) return true;

        if (!(obj instanceof DBLogProps o)) {
            return false;
        }

        // Test each property; the first difference found is added to the given list and stops the comparison.
        for (final String prop :PROPS_FOR_DATA_PATH_EQUALS) {
            Object valuel = this.getProperty(prop);
            Object valuer = o.getProperty(prop);
            if(!equals(valuel, valuer, prop, null, null)) {
                diff.add(prop, valuel, valuer);
                return false;
            }
        }
        return true;
    }

    /**
     *
     * @return A clone of the object
     */
    @Override
    public DBLogProps clone() {
        DBLogProps clone = new DBLogProps();
        clone.copy(this);
        return clone;
    }

    /**
     * Write logical properties in XML format to a stream.
     */
    @Override
    protected void writeContentsXML(IndentWriter out) throws IOException {
        XMLUtils.writeLogPropertyXML(out, PROP_DATABASE,getProperty(PROP_DATABASE), "");
        XMLUtils.writeLogPropertyXML(out, PROP_ID,getProperty(PROP_ID), "");
        XMLUtils.writeLogPropertyXML(out, PROP_LASTUPDATE,getProperty(PROP_LASTUPDATE), new CvtLong(0L));
    }

    /**
     * Returns the BDD corresponding to the Logical.
     * @return The corresponding BDD. Return <code>null</code> if none.
     */
    public Database getBDD() {
        DBPlugin plugin = DBPlugin.getInstance();
        return plugin.getDataBase((String)getProperty(PROP_DATABASE), true);
    }

    /**
     * Returns the BDD Record match with the ID.
     *
     * @return The corresponding record in the BDD. <code>null</code> if it don't exist.
     */
    public BDDRecord getBDDRecord() {
        DBPlugin plugin = DBPlugin.getInstance();
        Database bdd = plugin.getDataBase((String)getProperty(PROP_DATABASE), false);
        if (bdd != null && bdd.isReady()) {
            // Returns null when the database is unknown or not ready, or when no record matches
            // the id.
            return bdd.getRecordByStringID((String)getProperty(PROP_ID), null);
        }
        return null;
    }


    /**
     * Checks whether the logical has a true impact on the result of the document calculation.
     * @param log to check
     * @param propKeyDefined property in which is the definition of the plugin
     * @return false if the plugin doesn't influence the result
     */
    @Override
    public boolean isUsed(final Logical log, final String propKeyDefined) {
        // Used exactly when both the database and the id are set.
        return this.isCorrectDefine();
    }
    /**
     * Checks whether the logical correctly defined by the plugin.
     * @param mess Object in which the feedback messages could be push.
     *             The feedback messages are errors, warnings or information about an incorrect plugin definition.
     * @param opts Options set to displays feedback messages
     * @param log Logical containing the plugin
     * @param propKeyDefined property in which is the definition of the plugin
     * @return false if some errors are detected
     */
    @Override
    public boolean isCorrect(final GRIFMessages mess, final OptionsToolsInterface opts, final Logical log, final String propKeyDefined)  {
        if (!this.isCorrectDefine()) {
            mess.addMessage(new GRIFMessageLog(log, ResDBPlugin.getString("DLG_MSG_BDD_INCORRECT_DEF")));
            return false;
        }
        return true;
    }
    /**
     * Both the database name and the id must be non-null and non-empty.
     */
    private boolean isCorrectDefine() {
        final String datbase = (String) this.getProperty(PROP_DATABASE);
        if (datbase == null || datbase.isEmpty()) {
            return false;
        } else {
            final String id = (String) this.getProperty(PROP_ID);
            if (id == null || id.isEmpty()) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public Command updateValues(final Logical log,
                                final GRIFMessages msgsExt,
                                final String propKeyDefined,
                                final String[] properties,
                                final Object... params) {
        assert(log != null);
        // Callers must pass exactly four property names.
        assert (properties != null) && properties.length == 4;

        final Document doc = log.getDoc();
        if (doc == null) return null;

        final GRIFMessages msgs = new GRIFMessages();
        final DBPlugin plugin = DBPlugin.getInstance();
        final Database bdd = plugin.getDataBase((String) this.getProperty(PROP_DATABASE), msgs, true, true);
        msgsExt.addMessages(msgs);
        if (bdd != null && bdd.isReady()) {
            final GRIFMessages recordMsgs = new GRIFMessages();
            final BDDRecord newValue = bdd.getRecordByStringID((String) this.getProperty(PROP_ID), recordMsgs);
            msgsExt.addMessages(recordMsgs);
            msgs.addMessages(recordMsgs);
            if (newValue == null) return null;

            // Any error reported during lookup aborts the update with no command.
            if (msgs.containsErrors()) return null;

            // When the module has no units, the Unit property is skipped. Init is stored converted
            // to its standard value instead.
            final boolean convertUnit = !plugin.moduleWithUnit();

            final CmdArray cmds = new CmdArray(doc);
            for (final String property : properties) {
                if (!convertUnit || !"Unit".equals(property)) {
                    if (convertUnit && "Init".equals(property)) {
                        CvtNumber dbValue = (CvtNumber)plugin.getDBValue(newValue, log, "Init");
                        CvtUnit dbUnit = (CvtUnit) plugin.getDBValue(newValue, log, "Unit");
                        if (dbValue != null && dbUnit != null && dbUnit != NoUnit.NO_UNIT) {
                            dbValue = new CvtFloat(dbUnit.toStandardValue(dbValue.Float()));
                        }
                        // The Domain change to FLOAT is queued before the Init change, so the
                        // converted float value is set on a float domain.
                        final CmdLogChgDataProperty cmdDomainForced = new CmdLogChgDataProperty(doc, log, "Domain", CvtDomain.FLOAT, false);
                        cmds.add(cmdDomainForced);
                        final CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, log, "Init", dbValue, true);
                        cmds.add(cmd);
                    } else {
                        final CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, log, property, plugin.getDBValue(newValue, log, property), true);
                        cmds.add(cmd);
                    }
                }
            }

            // Each record attribute yields a create-or-update command. A missing attribute only
            // raises a warning and is still queued.
            this.getBDDRecord().getAttributeProps().forEach((attName, attValue) -> {
                // Prior to create the attribute, we must check if the attribute has been created or not first!
                Logical attOnDoc = doc.getLogicalManager().findByName(attName, new int[] {DataTypes.ATTRIBUT});
                if(attOnDoc == null) {
                    // If the attribute doesn't exist on the doc, we warn the user. Even if this is not really an error.
                    msgsExt.addMessage(new DefaultGRIFMessage(Level.WARNING, ResCvt.msgFormat("DLG_MSG_BDD_ATT_CREATED", attName)));
                }
                // If the attribute already exists, we simply update its value.
                // New attributes are created automatically
                CmdLogCreateLinkChgAttribut cmdLogCreateLinkChgAttribut = new CmdLogCreateLinkChgAttribut(
                        doc,
                        log,
                        attName,
                        attValue,
                        msgsExt
                );
                cmds.add(cmdLogCreateLinkChgAttribut);
            });

            // The new timestamp goes on a clone and is applied by a command in the same CmdArray
            // as the value changes. This object stays unchanged.
            final DBLogProps modifiedProps = clone();
            modifiedProps.setProperty(DBLogProps.PROP_LASTUPDATE, new CvtLong(new Date().getTime()));
            final CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(
                    doc,
                    log,
                    LogicalDefinePlugin.getLogPropKeyPlugin(log.getDataType(), "db-cst", propKeyDefined),
                    modifiedProps);
            cmds.add(cmd);

            // Null is returned instead when the database is missing or not ready, the record is
            // absent, or errors were reported.
            return cmds;
        } else {
            return null;
        }
    }



    @Override
    public String getUserDisplayInformation(final OptionsToolsInterface options, final Document doc) {
        final StringBuilder sb = new StringBuilder();

        final String db = (String) this.getProperty(PROP_DATABASE);
        if (db != null && !db.isEmpty()) {
            sb.append(db);

            final String id = (String) this.getProperty(PROP_ID);
            if (id != null && !id.isEmpty()) {
                sb.append(" (id: ");
                try {
                    // A numeric id is shown normalized, for example "007" as "7". A non-numeric id
                    // is shown as stored.
                    final Long uid = Long.parseLong(id);
                    sb.append(String.valueOf(uid));
                } catch (NumberFormatException e) {
                    sb.append(id);
                }
                sb.append(")");
            }
        }

        return sb.toString();
    }

    @Override
    public String getToolTip() {
        final StringBuilder sb = new StringBuilder("<html>");

        final String db = (String) this.getProperty(PROP_DATABASE);
        if (db != null && !db.isEmpty()) {
            sb.append(ResDBPlugin.getString("DB_EDIT_NAME"));
            sb.append(": ");
            sb.append(db);
            sb.append("<br/>");

            final String id = (String) this.getProperty(PROP_ID);
            if (id != null && !id.isEmpty()) {
                sb.append(ResDBPlugin.getString("DB_COL_ID"));
                sb.append(": ");
                try {
                    final Long uid = Long.parseLong(id);
                    sb.append(String.valueOf(uid));
                } catch (NumberFormatException e) {
                    sb.append(id);
                }
                sb.append("<br/>");
            }

            // Only positive timestamps are shown, so the -1 default from the constructor hides the
            // date.
            final long date = this.getLongProperty(PROP_LASTUPDATE);
            if (date > 0) {
                sb.append(ResDBPlugin.getString("DB_COL_LASTUPDATE"));
                sb.append(": ");
                sb.append(DateFormat.getDateInstance(DateFormat.SHORT).format(date));
                sb.append("<br/>");
            }
        }

        sb.append("</html>");
        return sb.toString();
    }

    @Override
    protected int getPropHTMLCount() {
        // Adds the database and id fields to those written by the superclass.
        return super.getPropHTMLCount() + 2;

    }

    @Override
    protected void toHTML(final StringBuilder sb) {
        super.toHTML(sb);
        // "!-!" separates the fields. The order written here must match the read order in
        // fromHTML.
        sb.append("!-!");
        sb.append(this.getProperty(PROP_DATABASE).toString());
        sb.append("!-!");
        sb.append(this.getProperty(PROP_ID).toString());
    }

    @Override
    protected void fromHTML(final String[] strs) {
        // Reading starts right after the superclass fields: first the database, then the id.
        int idx = super.getPropHTMLCount();
        this.setProperty(PROP_DATABASE, strs[idx++]);
        this.setProperty(PROP_ID, strs[idx++]);
    }
}

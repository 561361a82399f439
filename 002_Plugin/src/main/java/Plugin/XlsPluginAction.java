/*
 * Describes an XLS importer action plugin to the host framework through its name, version, ID,
 * resource bundles and options creator. getAction builds an import action for one known action ID
 * and passes every other ID to the base class.
 */
package Plugin;

import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginOptionsCreator;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Plugin.Plugins.GRIFPluginAbstract;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;

import Res.ResXls;
import Res.ResXlsIcon;

import Util.Exception.GrifException;

import javax.swing.Icon;

/**
 * XLS importer action plugin implementation
 *
 * Implements interface ActionPlugin
 */
public class XlsPluginAction extends GRIFPluginAbstract implements ActionPlugin {

    /** Version */
    public static final String VERSION = "1.1.0.1";

    /** Plugin ID */
    public static final String PLUGIN_ID = "grif-importer-xls";

    /**
     * Constructor
     */
    public XlsPluginAction() {
        super();
    }

    public boolean isCompatible(int softYear, String moduleID) {
        // Only the year decides compatibility and moduleID is not read, so (2026, any module)
        // gives true while 2025 gives false.
        return softYear == 2026 ;
    }

    public String getPluginName() {
        return ResXls.getString("PLUGIN_NAME");
    }

    public String getPluginVersion() {
        return VERSION;
    }

    public ResPlugin getResources() {
        return ResXls.getInstance();
    }

    public ResIconPlugin getIconResources() {
        return ResXlsIcon.getInstance();
    }

    public String getPluginID() {
        return PLUGIN_ID;
    }

    public Icon getIcon() {
        return null;
    }

    protected PluginOptionsCreator getOptionsCreator() {
        return new XlsPluginOptionsCreator();
    }


    /**
     * Initializes plugin options.
     *
     * @throws GrifException If initialization fails
     */
    public void loadConfigAndInit() throws GrifException {

        // Only option initialization runs here; this method reads no separate configuration.
        initOptions();
    }


    @Override
    public GrifPluginAction getAction(String actionID) {
        // Calling equals on the constant keeps a null actionID from throwing here, so null falls
        // through to the superclass like any unknown ID. Each matching call builds a new action
        // object.
        if ("action-define-from-json".equals(actionID))
            return new XLSImportAction("action-define-from-json");
        else
            return super.getAction(actionID);
    }
}

/*
 * Gives the launcher its translated text. Each constant is a key whose value equals its own name.
 * The static getString and msgFormat helpers pass these keys to one shared instance of the class.
 * That instance names a single bundle, RESOURCES, through getResourceBundles, and the lookup and
 * formatting happen in the ResPlugin base class. QuabeVanUtils reads some of these keys to build
 * module descriptions and the HTML text it shows for a file.
 */
package QuabeVan.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds only the bundle list; string lookup and message formatting are inherited from ResPlugin.
 */
public class ResLauncher extends ResPlugin {

    /**
     * Base name of the only bundle that getResourceBundles returns.
     */
    public static final String RESOURCES =
            "QuabeVan.LauncherStringResources";


    /**
     * Created when the class loads. getString and msgFormat read this field directly, while
     * getInstance hands it out typed as ResPlugin.
     */
    private static ResLauncher __instance = new ResLauncher();


    /**
     * The module keys from here down are read by QuabeVanUtils.GRIFModule.getDesc.
     * getModuleFromTag matches modules against the translated text of these keys, so two modules
     * must not share the same translation.
     */
    public static final String GRIF = "GRIF";

    public static final String HOME = "HOME";


    /**
     * NEWPROJ and NEWPROJECT are separate keys, so each needs its own bundle entry.
     */
    public static final String NEWPROJ = "NEWPROJ";

    public static final String OPEN = "OPEN";
    public static final String SHARE = "SHARE";

    public static final String SUPPORT = "SUPPORT";

    public static final String DOCUMENTATION = "DOCUMENTATION";

    public static final String COPYRIGHT = "COPYRIGHT";


    public static final String BOOLEAN = "BOOLEAN";
    public static final String SIMULATION = "SIMULATION";


    public static final String MARKOVIAN = "MARKOVIAN";


    public static final String RECENTPROJECT = "RECENTPROJECT";


    /**
     * The thirteen keys from ETREE down to MARKOV are the _ress values of the thirteen GRIFModule
     * constants. Changing one of these values breaks getDesc for that module, and it also breaks
     * getModuleFromTag for that module.
     */
    public static final String ETREE = "ETREE";


    public static final String TORSALIO = "TORSALIO";


    public static final String RISK = "RISK";


    public static final String SIL = "SIL";


    public static final String TREE = "TREE";



    /**
     * GRIFModule.BOOLMULTI takes its translated name from this key, not from BOOLEAN.
     */
    public static final String BOOL = "BOOL";

    public static final String TALVEVEL = "TALVEVEL";


    public static final String BSTOCK = "BSTOCK";


    public static final String FLEX = "FLEX";


    /**
     * Read by GRIFModule.WIND, which GRIFPackage lists only when CvtHasp.getVersion() reports the
     * Wind module.
     */
    public static final String WIND = "WIND";


    public static final String PETRO = "PETRO";


    /**
     * Read by GRIFModule.PETRI12, whose tag is Petri12 but whose description key is PETRI.
     */
    public static final String PETRI = "PETRI";


    public static final String MARKOV = "MARKOV";





    public static final String MODULES = "MODULES";


    public static final String RECENTLYOPENPROJECT = "RECENTLYOPENPROJECT";


    /**
     * QuabeVanUtils.getFileInfo appends the date straight after this text with nothing in
     * between, so any separator has to be part of the translation.
     */
    public static final String LASTMODIFIEDFILE = "LASTMODIFIEDFILE";

    /**
     * getFileInfo appends the display size right after this text. As with LASTMODIFIEDFILE, any
     * separator has to be part of the translation.
     */
    public static final String SIZEFILE = "SIZEFILE";


    public static final String LASTUPDATES = "LASTUPDATES";

    public static final String LAST_AND_CURRENT_UPDATE_MF = "LAST_AND_CURRENT_UPDATE_MF";


    public static final String OPENPROJECTS = "OPENPROJECTS";


    public static final String OPEN_FROM = "OPEN_FROM";

    public static final String SHAREPROJECTS = "SHAREPROJECTS";


    public static final String NEWPROJECT = "NEWPROJECT";

    public static final String MODULE_ALREADY_OPEN_MF = "MODULE_ALREADY_OPEN_MF";


    public static final String NO_SELECTION = "NO_SELECTION";

    public static final String NO_DOC_AVAILABLE_MF = "NO_DOC_AVAILABLE_MF";

    public static final String NO_DOC_FOUND_MF = "NO_DOC_FOUND_MF";

    public static final String TITLE_MAIL_MF = "TITLE_MAIL_MF";

    public static final String BODY_MAIL_MF = "BODY_MAIL_MF";

    public static final String SELECT_MODULE_DOC = "SELECT_MODULE_DOC";


    public static final String OPEN_DOCUMENTATION = "OPEN_DOCUMENTATION";

    public static final String CANT_OPEN_FILE_ERROR = "CANT_OPEN_FILE_ERROR";

    public static final String CANT_OPEN_FILE_MF = "CANT_OPEN_FILE_MF";

    public static final String UPDATE_CONFIGURATION_TOOLTIP = "UPDATE_CONFIGURATION_TOOLTIP";

    public static final String MENU_HELP_LICENSE_HL = "MENU_HELP_LICENSE_HL";

    public static final String MENU_HELP_LICENSE_SL = "MENU_HELP_LICENSE_SL";

    public static final String MENU_HELP_LICENSE_GENERATE = "MENU_HELP_LICENSE_GENERATE";

    public static final String MENU_HELP_LICENSE_APPLY = "MENU_HELP_LICENSE_APPLY";

    public static final String MENU_HELP_LICENSE_FINGERPRINT = "MENU_HELP_LICENSE_FINGERPRINT";

    public static final String MENU_HELP_LICENSE_CONF = "MENU_HELP_LICENSE_CONF";

    public static final String MENU_HELP_CONF_MAIL = "MENU_HELP_CONF_MAIL";

    public static final String MENU_HELP_CONF_MAIL_TOOLTIP = "MENU_HELP_CONF_MAIL_TOOLTIP";

    public static final String MENU_HELP_CONF_BROWSER = "MENU_HELP_CONF_BROWSER";

    public static final String MENU_HELP_CONF_BROWSER_TOOLTIP = "MENU_HELP_CONF_BROWSER_TOOLTIP";

    public static final String MENU_HELP_LICENSE_GENERATE_H2H = "MENU_HELP_LICENSE_GENERATE_H2H";

    public static final String MENU_HELP_LICENSE_GENERATE_H2H_TOOLTIP = "MENU_HELP_LICENSE_GENERATE_H2H_TOOLTIP";


    public static final String MENU_HELP_TABLET_MODE = "MENU_HELP_TABLET_MODE";


    public static final String LICENCE_ERROR_TITLE = "LICENCE_ERROR_TITLE";

    public static final String LICENCE_ERROR = "LICENCE_ERROR";


    public static final String GRIF_TECHNOLOGY_LBL = "GRIF_TECHNOLOGY_LBL";

    /**
     * ResIconLauncher declares keys with the same values, but it reads them from its own icon
     * bundle, so the two sets do not clash.
     */
    public static final String FRENCH_LGG = "FRENCH_LGG";
    public static final String ENGLISH_LGG = "ENGLISH_LGG";

    public static final String DOC_ERROR_BSTOCK = "DOC_ERROR_BSTOCK";





    public static final String MEMORYPANEL_ACTION_TITLE = "MEMORYPANEL_ACTION_TITLE";

    public static final String MEMORYPANEL_MODULE_CHOICE = "MEMORYPANEL_MODULE_CHOICE";

    public static final String MEMORYPANEL_MODULE_CHOICE_TOOLTIP = "MEMORYPANEL_MODULE_CHOICE_TOOLTIP";

    public static final String MEMORYPANEL_MEMORY_CHOICE = "MEMORYPANEL_MEMORY_CHOICE";

    public static final String MEMORYPANEL_MEMORY_CHOICE_TOOLTIP = "MEMORYPANEL_MEMORY_CHOICE_TOOLTIP";

    public static final String MEMORYPANEL_GIGA = "MEMORYPANEL_GIGA";

    public static final String MEMORYPANEL_GIGA_TOOLTIP = "MEMORYPANEL_GIGA_TOOLTIP";

    public static final String MEMORYPANEL_ERROR_MUST_BE_POSITIVE_INTEGER = "MEMORYPANEL_ERROR_MUST_BE_POSITIVE_INTEGER";

    public static final String MEMORYPANEL_ERROR_MEM_ALBIZIA_GREATER_MEM_MODULE_MF = "MEMORYPANEL_ERROR_MEM_ALBIZIA_GREATER_MEM_MODULE_MF";

    public static final String MEMORYPANEL_MEMORY_INTERN_CHOICE = "MEMORYPANEL_MEMORY_INTERN_CHOICE";

    public static final String MEMORYPANEL_MEMORY_INTERN_CHOICE_TOOLTIP = "MEMORYPANEL_MEMORY_INTERN_CHOICE_TOOLTIP";

    public static final String MEMORYPANEL_MEMORY_EXTERN_CHOICE = "MEMORYPANEL_MEMORY_EXTERN_CHOICE";

    public static final String MEMORYPANEL_MEMORY_EXTERN_CHOICE_TOOLTIP = "MEMORYPANEL_MEMORY_EXTERN_CHOICE_TOOLTIP";



    public static final String PANEL_CONF_MAIL = "PANEL_CONF_MAIL";

    public static final String PANEL_CONF_MAIL_TOOLTIP = "PANEL_CONF_MAIL_TOOLTIP";

    public static final String PANEL_CONF_BROWSER = "PANEL_CONF_BROWSER";

    public static final String PANEL_CONF_BROWSER_TOOLTIP = "PANEL_CONF_BROWSER_TOOLTIP";



    public static final String VERIF_SHA_TITLE = "VERIF_SHA_TITLE";

    public static final String VERIF_SHA_TITLE_TIP = "VERIF_SHA_TITLE_TIP";

    public static final String VERIF_SHA_INTRO = "VERIF_SHA_INTRO";



    /**
     * Builds a new one-element list on each call, holding RESOURCES.
     */
    @Override
    protected List<String> getResourceBundles() {
        final List<String> ressources = new ArrayList<String>();
        ressources.add(RESOURCES);
        return ressources;
    }


    /**
     * Returns the same object that getString and msgFormat use, so both routes read the same
     * bundle.
     */
    public static final ResPlugin getInstance() {
        return __instance;
    }

    /**
     * Hands the key to getStringRes on the shared instance. The module keys above reach this
     * method through GRIFModule.getDesc.
     */
    public static String getString(final String key) {
        return __instance.getStringRes(key);
    }

    /**
     * Passes idPattern as a key and passes the varargs array unchanged to msgFormatRes. A call
     * with no arguments passes an empty array.
     */
    public static String msgFormat(final String idPattern,
                                   final Object... arguments) {
        return __instance.msgFormatRes(idPattern, arguments);
    }

}

/*
 * Resolves launcher icons and images by key through one instance created at class load, whose
 * single bundle is RESOURCES. The static getIcon and getImage helpers forward to lookup methods
 * inherited from ResIconPlugin. Each constant is a key whose value equals its own name.
 * QuabeVanUtils.GRIFModule passes its icon keys to getIcon to show module icons.
 */
package QuabeVan.Res;

import Cvt.Plugin.Res.ResIconPlugin;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class ResIconLauncher extends ResIconPlugin {

    public static final String RESOURCES =
            "QuabeVan.LauncherIconResources";

    public static final String GRIFICON = "GRIFICON";
    public static final String GRIF = "GRIF";

    public static final String BOOLMULTI = "BOOLMULTI";

    public static final String ETREE = "ETREE";

    public static final String TORSALIO = "TORSALIO";

    public static final String RISK = "RISK";

    public static final String SIL = "SIL";

    public static final String TREE = "TREE";

    public static final String TALVEVEL = "TALVEVEL";

    public static final String BSTOCK = "BSTOCK";

    public static final String FLEX = "FLEX";

    public static final String WIND = "WIND";

    public static final String PETRO = "PETRO";

    public static final String PETRI = "PETRI";

    public static final String MARKOV = "MARKOV";

    public static final String ALL_MODULES = "ALL_MODULES";
    public static final String FOLDER = "FOLDER";
    public static final String CONFIGURATE = "CONFIGURATE";
    public static final String CONFIGURATE_MEMORY = "CONFIGURATE_MEMORY";

    public static final String TOTALENERGIESLOGO = "TOTALENERGIESLOGO";

    public static final String FRENCH_LGG = "FRENCH_LGG";
    public static final String ENGLISH_LGG = "ENGLISH_LGG";

    /**
     * Created when the class loads, so every static helper shares this one instance without an
     * init call.
     */
    private static final ResIconLauncher __instance = new ResIconLauncher();


    /**
     * Builds a new one-element list on each call, so lookups in this class search RESOURCES only.
     */
    @Override
    protected List<String> getResourceBundles() {
        final List<String> ress = new ArrayList<String>();
        ress.add(RESOURCES);
        return ress;
    }


    public static ResIconPlugin getInstance() {
        return __instance;
    }

    public static Icon getIcon(final String key) {
        return getInstance().getIconRes(key);
    }

    /**
     * Square shortcut: getIcon(key, 16) asks the three-argument form for a 16 by 16 icon.
     */
    public static Icon getIcon(final String key, final int size) {
        return getIcon(key, size, size);
    }

    public static Icon getIcon(final String key, final int w, final int h) {
        return getInstance().getIconRes(key, w, h);
    }

    public static Image getImage(final String key) {
        return getInstance().getImageRes(key);
    }

}

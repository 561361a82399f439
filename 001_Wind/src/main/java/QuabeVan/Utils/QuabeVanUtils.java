/*
 * Maps launcher modules to their file extensions, translated names and icons, and groups the
 * modules into packages. GRIFPackage.getModules lists the GRIFModule values that a package covers.
 * GRIFModule.getGRIFModule finds the module for a file name through GRIFFileExtension.
 * getModuleFromTag reverses getDesc by comparing translated text from ResLauncher. getFileInfo
 * builds HTML text for a file from ResLauncher keys and the shared _format.
 */
package QuabeVan.Utils;

import Cvt.Launcher.GRIFFileExtension;

import QuabeVan.Res.ResIconLauncher;
import QuabeVan.Res.ResLauncher;

import Sentinel.CvtHasp;

import Util.EnumWithDesc;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.Icon;

import org.apache.commons.io.FileUtils;

public abstract class QuabeVanUtils {

    /**
     * Marker with no members, implemented by both enums below.
     */
    public interface QuabeVanEnum {}

    public enum GRIFPackage implements QuabeVanEnum
    {
        SIMULATION("PETRI"),
        BOOLEAN("TREE"),
        MARKOV("MARKOV"),
        ALL("ALL_MODULES");

        /**
         * Holds PETRI, TREE, MARKOV or ALL_MODULES, which are also key values in ResIconLauncher.
         */
        private String _ressImg;

        GRIFPackage(String ressImg) {
            this._ressImg = ressImg;
        }

        public String getRessImg() {
            return this._ressImg;
        }

        /**
         * Returns a new LinkedHashSet on each call, so insertion order is kept. ALL passes all
         * three checks and gets the seven boolean modules, then the simulation modules, then
         * MARKOV. That makes 12 modules, or 13 when CvtHasp reports the Wind module.
         */
        public Set<GRIFModule> getModules() {
            Set<GRIFModule> set = new LinkedHashSet<GRIFModule>();

            if(this == BOOLEAN || this == ALL) {
                set.add(GRIFModule.TALVEVEL);
                set.add(GRIFModule.TREE);
                set.add(GRIFModule.ETREE);
                set.add(GRIFModule.RISK);
                set.add(GRIFModule.SIL);
                set.add(GRIFModule.TORSALIO);
                set.add(GRIFModule.BOOLMULTI);

            }
            if(this == SIMULATION || this == ALL) {

                set.add(GRIFModule.BSTOCK);
                set.add(GRIFModule.PETRO);
                set.add(GRIFModule.PETRI12);
                set.add(GRIFModule.FLEX);


                if (CvtHasp.getVersion().isWithWindModule()) {
                    set.add(GRIFModule.WIND);
                }
            }
            if(this == MARKOV || this == ALL) {
                set.add(GRIFModule.MARKOV);
            }

            return set;
        }

    }

    public enum GRIFModule implements EnumWithDesc, QuabeVanEnum
    {
        TALVEVEL("TalveVel","TALVEVEL","TALVEVEL"),
        BOOLMULTI("Bool","BOOL","BOOLMULTI"),
        ETREE("ETree","ETREE","ETREE"),
        TORSALIO("Torsalio","TORSALIO","TORSALIO"),
        RISK("Risk","RISK","RISK"),
        SIL("SIL","SIL","SIL"),
        TREE("Tree","TREE","TREE"),
        BSTOCK("BStoK2","BSTOCK","BSTOCK"),
        FLEX("Flex","FLEX","FLEX"),
        WIND("Wind","WIND","WIND"),
        PETRO("Petro","PETRO","PETRO"),
        PETRI12("Petri12","PETRI","PETRI"),
        MARKOV("Markov","MARKOV","MARKOV");



        /**
         * The tag is compared with the module tag that GRIFFileExtension returns. _ress is a
         * ResLauncher string key and _iconRess is a ResIconLauncher icon key. BOOLMULTI uses the
         * string key BOOL, and PETRI12 uses PETRI.
         */
        private final String _tag;
        private final String _ress;
        private final String _iconRess;

        GRIFModule(String tag, String ress, String iconRess) {
            this._tag = tag;
            this._ress = ress;
            this._iconRess = iconRess;

        }

        public String getTag() {
            return this._tag;
        }

        public Icon getIcon() {
            return ResIconLauncher.getIcon(this._iconRess);
        }

        public String getIconRes() {
            return this._iconRess;
        }

        @Override
        public String getDesc() {
            return ResLauncher.getString(this._ress);
        }

        @Override
        public EnumWithDesc[] getValues() {
            return GRIFModule.values();
        }

        public static GRIFModule getGRIFModule(String fileName) {
            // Takes the text after the last dot, so "a.b.xml" gives "xml". With no dot,
            // lastIndexOf gives -1 and the whole name becomes the extension. A null name throws
            // NullPointerException. Returns null when the extension maps to no module or the tag
            // matches none.
            String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
            String moduleTag = GRIFFileExtension.getModuleToUseByExtension(ext);
            if(moduleTag == null) return null;
            QuabeVanUtils.GRIFModule[] modules = QuabeVanUtils.GRIFModule.values();
            for (GRIFModule module : modules) {
                if(moduleTag.equals(module.getTag())) return module;
            }
            return null;
        }

        // Matches against the localized description, not the tag
        public static final QuabeVanUtils.GRIFModule getModuleFromTag(final String str) {

            QuabeVanUtils.GRIFModule module = null;
            // Null or empty text gives null. Otherwise the first module in declaration order whose
            // current translation equals str exactly is returned.
            if (str != null && !str.isEmpty()) {
                for (final QuabeVanUtils.GRIFModule mdl : QuabeVanUtils.GRIFModule.values()) {
                    if (mdl.getDesc().equals(str)) {
                        module = mdl;
                        break;
                    }
                }
            }
            return module;
        }
    }

    /**
     * Returns three HTML lines: the absolute path, the modified time and the size. Returns an
     * empty string for null, a missing path or a directory.
     */
    public static final String getFileInfo(File file) {
        if (file != null && file.exists() && file.isFile()) {
            final StringBuilder sb = new StringBuilder();
            sb.append("<html>");
            sb.append(file.getAbsolutePath()).append("<br>");
            final Date date = new Date(file.lastModified());
            sb.append(ResLauncher.getString(ResLauncher.LASTMODIFIEDFILE)).append(_format.format(date)).
                    append("<br>");
            // byteCountToDisplaySize rounds down to whole units, so 1536 bytes shows as 1 KB.
            sb.append(ResLauncher.getString(ResLauncher.SIZEFILE)).append(FileUtils.byteCountToDisplaySize(file.length()));
            sb.append("</html>");
            return sb.toString();
        } else {
            return "";
        }
    }
    /**
     * Day.month.year with 24-hour time. The field is set when the class initializes, before
     * getFileInfo can run.
     */
    public static final SimpleDateFormat _format = new SimpleDateFormat("dd.MM.yyyy HH:mm");

}

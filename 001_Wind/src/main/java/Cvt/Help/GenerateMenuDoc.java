/*
 * Builds DocBook XML help for the application's menu bar, with one file per menu or standalone
 * submenu, JPEG screenshots of menus and toolbars, and a table of keyboard accelerators. generate
 * runs one export per language. export sets the application and resource locale, then sends each
 * top-level menu through startSectionMenu, which recurses into submenus queued in _subMenus and
 * links child files with xi:include. Help text is read from ResDocbook and then ResCvt. Every key
 * consumed goes into _tuListKeyFound and every absent one into _tuMissingHelp; in test mode both
 * lists drive assertions on missing and unused resources.
 */
package Cvt.Help;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifToolBarAction;
import Cvt.Action.GrifUIAction;
import Cvt.Action.GrifUIMenu;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Plugin.PluginManager;
import Cvt.Res.ResCvt;
import Cvt.Res.ResDocbook;

import Util.Collection.Comparator.AlphaNumComparator;
import Util.CvtDesktop;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Network.AutoDetect.ResProxy;
import Util.Txt.TextWrapper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

import org.apache.commons.compress.utils.Sets;

public class GenerateMenuDoc {

    public static final boolean GENERATE_RECENT_FILES = true;
    /**
     *  Les accelerator key n'ont pas de TAG d'identification : chaque action
     *  reçoit sous cette clé son identifiant dans la map des actions.
     */
    public static final String GRIF_ACTION_KEY = "GRIF_ACTION_KEY";
    private static final boolean ACTION_WITH_KEY= false;
    /**
     * Resource keys left out of the unused-key check in test mode; may be null, which excludes
     * nothing.
     */
    private final String[] _excludedKey;
    private final File _outDir;
    private final GrifActionMap _actionsMap;
    private final JMenuBar _menuBar;
    /**
     * Only "fr" selects French; any other value selects language index 1 and Locale.ENGLISH. The
     * value is also the suffix of every generated file name.
     */
    private final String _locale;
    /**
     * Scratch list that addsubMenu fills during one menu's item loop; startSectionMenu copies and
     * clears it before recursing.
     */
    private List<JMenu> _subMenus = new ArrayList<>();
    /**
     * Help keys with no text; in test mode printString stores a full ready-to-paste "KEY_HELP=..."
     * line instead of the bare key.
     */
    private List<String> _tuMissingHelp = new ArrayList<>();
    /**
     * Every resource key actually used in the output; duplicates are harmless since it is only
     * queried with contains.
     */
    private List<String> _tuListKeyFound = new ArrayList<>();

    /**
     * @param excludedKey listes des clés qui ne serront pas  au calcul des clés non utilisés voir test TUMode
     */
    public GenerateMenuDoc(File outDir, JMenuBar menuBar, GrifActionMap actionsMap, String locale,
                           String...excludedKey) {
        _outDir= outDir;
        _menuBar = menuBar;
        _actionsMap = actionsMap;
        _locale=locale;
        _excludedKey=excludedKey;
    }

    /**
     * Writes French into outDir/fr, then English into outDir/en, from the live frame's menu bar
     * and action map. An IOException in the first export is logged and does not prevent the
     * second. The application is left in English afterwards, since the last export sets language
     * 1.
     */
    public static void generate(File outDir,String... excludedKeys) {

        Loggeur.log(Loggeur.INFO,"GenerateMenuDoc in " + outDir.getAbsolutePath());

        ApplFrame frame = Appl.getAppl().getFrame();
        JMenuBar menuBar = frame.getJMenuBar();

        // Doc en français
        GenerateMenuDoc gen = new GenerateMenuDoc(new File(outDir, "fr"), menuBar, Appl.getAppl().getActionMap(), "fr", excludedKeys);
        try {
            gen.export();
        } catch (IOException e) {
            Loggeur.log(e);
        }

        // Doc en anglais
        GenerateMenuDoc gen2 = new GenerateMenuDoc(new File(outDir, "en"), menuBar, Appl.getAppl().getActionMap(), "en", excludedKeys);
        try {
            gen2.export();
        } catch (IOException e) {
            Loggeur.log(e);
        }
    }

    /**
     * Language and ResDocbook locale must be switched before any lookup, because getString reads
     * the localized bundles.
     */
    public void export() throws IOException {
        // 0 : français, 1 : anglais
        Appl.getAppl().setLanguage(("fr".equals(_locale) ? 0 : 1), true);
        ResDocbook.getInstance().updateLocale(
                "fr".equals(_locale) ? Locale.FRENCH : Locale.ENGLISH);

        if (!_outDir.exists()) {
            _outDir.mkdirs();
        }
        // Each section is assembled in memory and written to disk only once it is complete.
        IndentWriter out = new IndentWriter(new StringWriter());
        // A pseudo-menu keyed "MENUS" supplies the root section id and title; menu and fileName
        // are null, so addImage adds no picture.
        startSection(out,null,  new GrifUIMenu(null, "MENUS", null, false), null, false);

        // Each top-level menu writes its own file tree, and only its top file is included here; a
        // null name means the menu has no GrifUIMenu mapping and is skipped.
        for (int i = 0; i < _menuBar.getMenuCount(); i++) {
            JMenu menu = _menuBar.getMenu(i);
            String fileName = startSectionMenu(null,menu);
            if (fileName!=null) {
                out.append("<xi:include href=\"");
                out.append(fileName + ".xml");
                out.append("\"/>\n");
            }
        }

        // Three sections are open at this point: the root from startSection, keyboard.shorcut, and
        // an unnamed inner one. The three endSection calls below close them innermost first.
        out.append("<section id=\"keyboard.shorcut\">\n");
        out.addIndent(1);
        out.append("<title>");
        out.append(getString("MENUS_KEYBOARD_HELP"));
        out.append("</title>\n");
        out.append("<section>\n");
        out.addIndent(1);
        out.append("<title>");
        out.append(getString("MENUS_KEYBOARD_SHORCUTS_HELP"));
        out.append("</title>\n");
        writeKeystrokes(out);
        out.append("\n");
        endSection(out); // raccourcis clavier
        out.append("\n");
        // The mouse shortcut file is referenced one directory up, so it must sit beside the fr and
        // en directories.
        out.append("<xi:include href=\"../MouseShorcuts_" + _locale + ".xml\"/>\n");
        out.append("\n");
        endSection(out); // keyboard.shorcut
        out.append("\n");
        endSection(out); // MENUS
        // Produces for example Menus_fr.xml in the French directory.
        writeSectionFile(out,"Menus_" + _locale);


        // Mode TU, on controle
        if (CvtDesktop.isTUMode()) {
            if (!_tuMissingHelp.isEmpty()) {
                for (String str: _tuMissingHelp) {
                    System.out.println(str);
                }
                assert(false) :_tuMissingHelp.toString();
            }

            StringBuilder sb=new StringBuilder();
            Set<String> excludedKeys = _excludedKey != null ? Sets.newHashSet(_excludedKey) : null ;

            // Only bundles whose base name contains the application ID are scanned. Each key that
            // was neither used during the walk nor excluded is listed, one per line, after a
            // two-line header written once.
            for (ResourceBundle ress: ResDocbook.getInstance().getBundles()) {
                if (! ress.getBaseBundleName().contains(Appl.getAppl().getID()))
                    continue;
                Iterator<String> iter = ress.getKeys().asIterator();
                while (iter.hasNext()){
                    String key = iter.next();
                    if ( ! _tuListKeyFound.contains(key) && (excludedKeys==null|| ! excludedKeys.contains(key))) {
                        if (sb.toString().isEmpty()) {
                            sb.append("Some ressources are not used. Mostly because they are not excluded.\n");
                            sb.append("Ressources not used in the Menu must be excluded.\n");
                        }
                        sb.append(key);
                        sb.append('\n');
                    }
                }
            }
            if (!sb.isEmpty()) {
                assert(false) :sb.toString();
            }

        }
    }

    private String getMenuName(GrifUIMenu domMenu){
        return getString(domMenu.getKey());
    }

    /**
     * Names files from the English label even for French output, so both trees share base names
     * and differ only by suffix. ResCvt, PluginManager and ResProxy are switched to English and
     * back to French around the lookup.
     */
    private String getFileName(String parent, GrifUIAction domMenu) {
        if ("fr".equals(_locale)) {
            ResCvt.updateLocale(Locale.ENGLISH);
            PluginManager.getInstance().updateLocale(Locale.ENGLISH);
            ResProxy.updateLocale(Locale.ENGLISH);
        }
        String menuName = ResCvt.getString(domMenu.getKey());
        if ("?".equals(menuName)){
            menuName="Help";
        }
        // The parent already ends in "_" plus the locale; only the locale is cut off, so the
        // underscore becomes the separator. Example: parent "Edit_fr" and label "Copy All" give
        // "Edit_Copy All", then "Edit_Copy_All_fr".
        if (parent!=null){
            menuName = parent.substring(0, parent.length()- _locale.length()) + menuName;
        }
        String ret = menuName.replaceAll(" ", "_").replaceAll("/", "_") + "_" + _locale;
        if ("fr".equals(_locale)) {
            ResCvt.updateLocale(Locale.FRENCH);
            PluginManager.getInstance().updateLocale(Locale.FRENCH);
            ResProxy.updateLocale(Locale.FRENCH);
        }
        return ret;
    }

    /**
     * Returns the base file name without ".xml", or null when the menu is not mapped to a
     * GrifUIMenu. Child files are written by the recursion before this menu's own file.
     */
    private String startSectionMenu(String parent, JMenu menu) throws IOException {
        GrifUIAction dom =  _actionsMap.getActionMenu(menu);
        if (! (dom instanceof GrifUIMenu)){
            return null; // pb interne
        }
        GrifUIMenu domMenu = (GrifUIMenu) dom;
        String fileName = getFileName(parent, domMenu);
        IndentWriter out = new IndentWriter(new StringWriter());
        startSection(out,menu, domMenu, fileName, parent!=null);
        for (int j = 0; j < menu.getMenuComponentCount(); j++) {
            Component comp = menu.getMenuComponent(j);
            // The JMenu test must come first because a JMenu is also a JMenuItem. Hidden
            // components and non-menu components such as separators are ignored.
            if (comp != null && comp.isVisible() && comp instanceof JMenu) {
                addsubMenu(out,menu, (JMenu) comp, fileName);
            } else if (comp != null && comp.isVisible() && comp instanceof JMenuItem) {
                addItem(out,menu, (JMenuItem) comp, fileName);
            }
        }
        // The nested call reuses _subMenus for its own children, so the list is copied and cleared
        // first. Otherwise the nested call would find and reprocess this menu's submenus.
        List<JMenu> subMenus = new ArrayList<>();
        subMenus.addAll(_subMenus);
        _subMenus.clear();
        for (JMenu subMenu: subMenus) {
            // Passing this file name as parent makes names accumulate the menu path.
            String subfileName = startSectionMenu(fileName, subMenu);
            if (subfileName==null){
                continue;
            }
            out.append("<xi:include href=\"");
            out.append(subfileName + ".xml");
            out.append("\"/>\n");
        }
        endSection(out);
        writeSectionFile(out,fileName);
        return fileName;
    }

    /**
     * Opens a section whose id is the menu key and leaves it open with indent +1, so every call
     * must be paired with endSection. The prologue declares ISO-8859-15 to match the charset used
     * by writeSectionFile.
     */
    private void startSection(IndentWriter out,JMenu menu, GrifUIMenu domMenu, String fileName, boolean isSubMenu) throws IOException {
        out.append(
            "<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>");

        out.append(
            "<!DOCTYPE section [\n");
        out.append(
            "<!ENTITY % ExterneEntity SYSTEM \"Define.entity\">");
        out.append("%ExterneEntity;");
        out.append(
            "\n]>\n");
        out.append("<!-- *********** ATTENTION **************** -->\n");
        out.append("<!-- Ceci est une doc générée via le build: -->\n");
        out.append("<!-- RegressTest.xml -> Generation-Menu-All -->\n");
        out.append("<!-- ************************************** -->\n");
        out.append("<section id=\"");
        out.append(domMenu.getKey());
        out.append("\" xmlns:xi=\"http://www.w3.org/2001/XInclude\">\n");
        out.addIndent(1);
        out.append("<title>");
        _tuListKeyFound.add(domMenu.getKey());

        out.append(getMenuName(domMenu));
        out.append("</title>\n");
        // A detailed doc key takes precedence over KEY_HELP; whichever key is chosen and absent is
        // recorded as missing.
        if (domMenu.getDocKeyDetailled() != null) {
            if (getString(domMenu.getDocKeyDetailled()) != null) {
                _tuListKeyFound.add(domMenu.getDocKeyDetailled());

                out.append("<para>");
                out.append(getString(domMenu.getDocKeyDetailled()));
                out.append("</para>\n");
            } else {
                _tuMissingHelp.add(domMenu.getDocKeyDetailled());
            }
        } else if (getString(domMenu.getKey() + "_HELP") != null) {
            _tuListKeyFound.add(domMenu.getKey() + "_HELP");

            out.append("<para>");
            out.append(getString(domMenu.getKey() + "_HELP"));
            out.append("</para>\n");
        } else {
            _tuMissingHelp.add(domMenu.getKey() + "_HELP");
        }

        // Images are scaled to 60. The MENU_PLUGINS menu is captured without its popup, so only
        // its title bar entry is drawn.
        addImage(out,menu, fileName, "60", isSubMenu, !"MENU_PLUGINS".equals(domMenu.getKey()));
    }

    /**
     * Undoes the addIndent(1) made when the matching section was opened.
     */
    private void endSection(IndentWriter out) throws IOException {
        out.addIndent(-1);
        out.append("</section>");
    }

    /**
     * The in-memory writer is closed here, so each section buffer is written once and must not be
     * appended to afterwards. FileWriter replaces any existing file.
     */
    private void writeSectionFile(IndentWriter out, String fileName) throws IOException {
        File sectionFile = new File(_outDir, fileName + ".xml");
        Loggeur.log(Loggeur.INFO, "Writing doc of menu in " + sectionFile.getAbsolutePath());
        try (FileWriter fw = new FileWriter(sectionFile, Charset.forName("ISO-8859-15"))) {
            out.flush();
            out.close();
            fw.write(out.toString());
            fw.flush();
        }
    }

    /**
     * Adds nothing when the component or file name is null, as for the root section. Any exception
     * during capture is logged and the paragraph is left out, so the document is still produced
     * without the picture.
     */
    private void addImage(IndentWriter out, JComponent comp, String fileName, String scale,
                          boolean isSubMenu, boolean withPopUpMenu) throws IOException {
        if (comp == null || fileName == null) {
            return;
        }
        // The image takes the same base name as its XML file, for example Edit_fr.jpg, and fileref
        // gives only that name, so both files must stay in one directory.
        String filename = _outDir.getAbsolutePath() + File.separator + fileName;
        File file = null;
        try {
            if (comp instanceof JMenu) {
                file = saveComponentAsJPEG((JMenu)comp, filename, isSubMenu, withPopUpMenu);
            } else if (comp instanceof JToolBar) {
                file = saveComponentAsJPEG((JToolBar) comp, filename);
            } else {
                assert (false);
            }

        } catch (Exception e) {
            Loggeur.log(Level.SEVERE, e.getMessage());
            return;
        }
        out.append("<para>\n");
        out.addIndent(1);
        out.append("<informalfigure> <mediaobject> <imageobject>");
        out.append("<imagedata align=\"center\" ");
        out.append("fileref=\"");
        out.append(file.getName() + "\" ");
        out.append(" scale=\"");
        out.append(scale);
        out.append("\"/>");
        out.append("</imageobject></mediaobject></informalfigure>\n");
        out.addIndent(-1);
        out.append("</para>\n");
    }

    /**
     * doClick(0) opens the popup so it has laid-out bounds. The menu and two levels of children
     * are enabled so greyed items are drawn normally.
     */
    public File saveComponentAsJPEG(JMenu menu, String filename, boolean isSubMenu, boolean withPopUpMenu) throws IOException {
        menu.revalidate();
        menu.doClick(0); //to see menu items
        menu.setEnabled(true); // permit to see grey menu
        for (MenuElement sub : menu.getSubElements()) {
            sub.getComponent().setEnabled(true); // permit to see grey menu
            for (MenuElement ssub : sub.getSubElements()) {
                ssub.getComponent().setEnabled(true); // permit to see grey menu
            }
        }

        Rectangle mbounds = menu.getBounds();
        Rectangle pbounds = menu.getPopupMenu().getBounds();
        Dimension bounds;
        // Example: menu 60x20 and popup 180x300 give a 180x320 image. As a submenu, the popup is
        // shifted 50 pixels right, so the width becomes max(60, 230) = 230.
        if (withPopUpMenu) {
            if (!isSubMenu) {
                // menu et popupMenu l'un sous l'autre
                bounds = new Dimension((int) Math.max(mbounds.getWidth(), pbounds.getWidth()),
                        (int) (mbounds.getHeight() + pbounds.getHeight()));
            } else {
                // sous menu : marge à gauche
                bounds = new Dimension((int) Math.max(mbounds.getWidth(), pbounds.getWidth() + 50),
                        (int) (mbounds.getHeight() + pbounds.getHeight()));
            }
        } else {
            bounds = mbounds.getSize();
        }

        // JPEG has no alpha, so an RGB image is used and the background is filled first so that
        // uncovered areas are not left black.
        BufferedImage myImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = myImage.createGraphics();
        g2.setColor(menu.getBackground());
        g2.fill(new Rectangle2D.Double(0, 0, bounds.width, bounds.height));
        menu.paint(g2);
        if (withPopUpMenu) {
            if (!isSubMenu) {
                // Moves the origin below the menu title so the popup is painted underneath it.
                g2.translate(0, mbounds.getHeight());
            } else {
                g2.translate(50, mbounds.getHeight());
            }
            menu.getPopupMenu().paintAll(g2);
        }
        File file = new File(filename + ".jpg");
        OutputStream out = new FileOutputStream(file);
        ImageIO.write(myImage, "jpeg", out);
        out.close();
        return file;
    }

    /**
     * All direct children are enabled and the bar is forced visible. The size comes from the bar's
     * current bounds; a bar never laid out has zero size, and BufferedImage rejects that with an
     * exception that addImage catches.
     */
    public File saveComponentAsJPEG(JToolBar bar, String filename) throws IOException {
        bar.setEnabled(true); // permit to see grey buttons
        for (Component sub : bar.getComponents()) {
            sub.setEnabled(true);//permit to see grey buttons
        }
        bar.setVisible(true);// permit to see buttons
        bar.revalidate();

        Dimension bounds = bar.getBounds().getSize();

        BufferedImage myImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = myImage.createGraphics();
        g2.setColor(bar.getBackground());
        g2.fill(new Rectangle2D.Double(0, 0, bounds.width, bounds.height));
        bar.paint(g2);

        File file = new File(filename + ".jpg");
        OutputStream out = new FileOutputStream(file);
        ImageIO.write(myImage, "jpeg", out);
        out.close();
        return file;
    }

    /**
     * @param fileName de référence pour les sous fichier si item est un menu
     */
    private void addItem(IndentWriter out,JMenu menu, JMenuItem item, String fileName) throws IOException {
        // Items without a mapped action or key are logged and skipped, so they get neither help
        // text nor screenshot.
        GrifUIAction domMenu =_actionsMap.getActionMenu(item);
        if (domMenu == null || domMenu.getKey() == null) {
            Loggeur.log(Level.WARNING, "action without documentation " + menu.getText() + " - " + item.getText());
            return;
        }

        printString(out, domMenu);

        // A toolbar action also gets a screenshot of its toolbar, named under the menu's file, for
        // example parent "Edit_fr" and label "Tools" give Edit_Tools_fr.jpg.
        if (domMenu instanceof GrifToolBarAction) {
            String itemFileName = getFileName(fileName, domMenu);
            addImage(out , ((GrifToolBarAction) domMenu).getToolBar(), itemFileName , "60", false, true);
        }
    }

    /**
     * le menu cherché est ajouté aux niveaux et tracé
     */
    private void addsubMenu(IndentWriter out,JMenu menu, JMenu item, String fileName) throws IOException {
        // A missing mapping is logged as severe, a missing key as a warning; both leave the
        // submenu out entirely.
        GrifUIAction domAction =_actionsMap.getActionMenu(item);
        if (domAction == null) {
            Loggeur.log(Level.SEVERE, "subMenu without dom " + menu.getText() + " - " + item.getText());
            return;
        }
        if (domAction.getKey() == null) {
            Loggeur.log(Level.WARNING, "subMenu without documentation " + menu.getText() + " - " + item.getText());
            return;
        }

        printString(out,domAction);

        // When getDocSubMenu is false, the submenu is documented inline in the parent with a
        // screenshot and optional detailed paragraph; here an absent detailed text is not recorded
        // as missing. Otherwise the submenu is queued for its own file.
        if (domAction instanceof GrifUIMenu && ! ((GrifUIMenu)domAction).getDocSubMenu() ) {
            GrifUIMenu domMenu = (GrifUIMenu)domAction;
            String itemFileName = getFileName(fileName, domMenu);
            addImage(out, item, itemFileName, "60", true, true);
            if (domMenu.getDocKeyDetailled() != null && getString(domMenu.getDocKeyDetailled()) != null) {
                _tuListKeyFound.add(domMenu.getDocKeyDetailled());
                out.append("<para>");
                out.append(getString(domMenu.getDocKeyDetailled()));
                out.append("</para>\n");
            }
        }else {
            _subMenus.add(item);
        }
    }

    /**
     * A present KEY_HELP is marked as used; an empty value marks it documented but writes no
     * paragraph. When absent, a "KEY_HELP=" line is built from the TOOLTIP_TO_HELP template, the
     * label stripped of HTML, and the ResCvt tooltip or "".
     */
    private void printString(Appendable out, GrifUIAction dom) throws IOException {
        String doc = getString(dom.getKey() + "_HELP");
        if (doc != null) {
            _tuListKeyFound.add(dom.getKey() + "_HELP");

            if (!doc.isEmpty()) {
                out.append("<para>");
                out.append(doc);
                out.append("</para>\n");
            }
        } else {
            StringBuilder sb=new StringBuilder();
            sb.append(dom.getKey() + "_HELP");
            sb.append("=");
            doc = ResCvt.findString(dom.getKey() + "_TOOLTIP");
            if (doc != null && !doc.isEmpty()) {
                sb.append(ResDocbook.msgFormat("TOOLTIP_TO_HELP", TextWrapper.unHtml(ResCvt.getString(dom.getKey()),"\n") ,doc));
            } else {
                sb.append(ResDocbook.msgFormat("TOOLTIP_TO_HELP", TextWrapper.unHtml(ResCvt.getString(dom.getKey()),"\n") , "" ));
            }
            // In test mode the suggestion is collected for the final assertion; otherwise it is
            // published in the document as a paragraph.
            if (CvtDesktop.isTUMode()) {
                _tuMissingHelp.add(sb.toString());
            } else {
                out.append("<para>");
                out.append(sb.toString());
                out.append("</para>\n");
            }
        }
    }

    /**
     * Builds a three-column table (keystroke, name, description) from the application's action map
     * rather than _actionsMap.
     */
    private void writeKeystrokes(IndentWriter out) throws IOException {
        out.append("<informaltable frame=\"all\">\n");
        out.addIndent(1);
        out.append("<tgroup cols=\"3\">\n");
        out.append("<colspec colname='c2' colwidth=\"1*\" />\n");
        out.append("<colspec colname='c3' colwidth=\"2*\" />\n");
        out.append("<colspec colname='c4' colwidth=\"4*\" />\n");
        out.append("<tbody>\n");
        GrifActionMap actionMap = Appl.getAppl().getActionMap();
        Map<String, GrifUIAction> amap =actionMap.getActions();

        List<GrifAbstractAction> actionsWithKS = new ArrayList<>();
        amap.forEach( (key, action) -> {
            if (action instanceof GrifAbstractAction) {
                GrifAbstractAction gaction = (GrifAbstractAction) action;
                // Each action is stamped with its map key under GRIF_ACTION_KEY as a side effect;
                // only actions with an accelerator are listed.
                gaction.putValue(GRIF_ACTION_KEY, key);
                KeyStroke ks = (KeyStroke) gaction.getValue(Action.ACCELERATOR_KEY);
                if (ks != null) {
                    actionsWithKS.add(gaction);
                }
            }
            }
        );
        // tri sur les touches, en partant de la touche principale puis des modificateurs
        actionsWithKS.sort((o1, o2) -> {
            KeyStroke ks1 = (KeyStroke) o1.getValue(Action.ACCELERATOR_KEY);
            KeyStroke ks2 = (KeyStroke) o2.getValue(Action.ACCELERATOR_KEY);
            List<String> st1 = Arrays.asList(printStroke(ks1).split(" "));
            Collections.reverse(st1);
            List<String> st2 = Arrays.asList(printStroke(ks2).split(" "));
            Collections.reverse(st2);
            for (int i=0; i < st1.size() && i< st2.size(); i++) {
                int res = AlphaNumComparator.getInstance(true).compare(st1.get(i), st2.get(i));
                if (res!=0){
                    return res;
                }
            }
            return st1.size()-st2.size();
        });
        // forEach cannot throw checked exceptions, so an IOException on one row is dropped and the
        // remaining rows are still written.
        actionsWithKS.forEach( a -> {
                    try {
                        writeKeyStokeRow(out, a);
                    } catch (IOException e) {
                    }
                }
        );

        out.append("</tbody>\n");
        out.append("</tgroup>\n");
        out.append("</informaltable>\n");
    }

    /**
     * The third column holds the short description, stripped of HTML, when it is non-blank and
     * differs from the name. Otherwise it holds the help text with image markup removed when that
     * differs from the name; failing both, it stays empty.
     */
    private void writeKeyStokeRow(IndentWriter out, GrifAbstractAction gaction) throws IOException {
        KeyStroke ks = (KeyStroke) gaction.getValue(Action.ACCELERATOR_KEY) ;
        if (ks == null) {
            return;
        }
        String name = (String) gaction.getValue(Action.NAME);
        String shortDesc = (String) gaction.getValue(Action.SHORT_DESCRIPTION);
        String help= getString(gaction.getKey() + "_HELP");

        out.append("<row>\n");
        out.addIndent(1);
        out.append("<entry><guilabel>");
        out.append(printStroke(ks));
        out.append("</guilabel></entry>\n");
        out.append("<entry>");
        out.append(name);
        out.append("</entry>\n");
        out.append("<entry>");
        if (shortDesc!=null && !shortDesc.isBlank() && ! name.equals(shortDesc)) {
            String validDesc = shortDesc;
            validDesc = TextWrapper.removeHtmlHeaderFooter(validDesc);
            validDesc = TextWrapper.unHtml(validDesc);
            out.append(validDesc);
        } else {
            if (help!=null && ! name.equals(help)) {
                out.append(cleanDbkImage(help));
            }
        }
        out.append("</entry>\n");

        out.addIndent(-1);
        out.append("</row>\n");
    }

    /**
     * (?s) lets dot cross newlines, and reluctant .*? stops each match at the first closing tag,
     * so text between two figures is kept. Outer wrappers go first, then stray inner elements,
     * then both paired and self-closing imagedata.
     */
    private static String cleanDbkImage(String help){
        String result= help.replaceAll("(?s)<informalfigure>.*?</informalfigure>","");
        result= result.replaceAll("(?s)<mediaobject>.*?</mediaobject>","");
        result= result.replaceAll("(?s)<imageobject>.*?</imageobject>","");
        result= result.replaceAll("(?s)<imagedata.*?</imagedata>","");
        result= result.replaceAll("(?s)<imagedata.*?/>","");
        return result;
    }

    /**
     * KeyStroke.toString gives forms like "ctrl pressed MINUS"; dropping the event word and
     * mapping key names turns it into "ctrl -". A null stroke gives "", which the sort splits into
     * one empty token.
     */
    private String printStroke(KeyStroke ks) {
        if (ks == null)
            return "";
        String ksString = ks.toString();
        ksString = ksString.replace("typed ", "");
        ksString = ksString.replace("released ", "");
        ksString = ksString.replace("pressed ", "");
        ksString = ksString.replace("MINUS", "-");
        ksString = ksString.replace("SUBTRACT", "-"); // numpad
        ksString = ksString.replace("DIVIDE", "/"); // numpad
        ksString = ksString.replace("PLUS", "+");
        ksString = ksString.replace("ADD", "+"); // numpad
        return ksString;
    }

    /**
     * Returns null when neither bundle has the key, and callers treat that as missing help.
     */
    private String getString(String helpKey) {
        String doc = ResDocbook.findString(helpKey);
        if (doc == null) {
            doc = ResCvt.findString(helpKey);
        }
        return doc;
    }
}

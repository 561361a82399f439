/*
 * Keeps a registry of option items, indexed both by full key and by tab, along with tab
 * descriptions, tab icons, group descriptions and an optional tab-to-module grouping. addOption
 * binds each item to the provider and defines its default through the tools for the item's option
 * type, while addOption, removeOption and removeOptions keep both indexes in step. The same
 * registry feeds a DocBook section built by getDocumentation and written by generateDoc, and a
 * tabbed options dialog built by the inner BoxOptionDialog. Item visibility, set by addOption,
 * hideTab or showTab, decides what is verified, saved and documented.
 */
package Cvt.Option;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResDocbook;
import Cvt.UseMode.DefaultOption;
import Cvt.UseMode.UseMode;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionsToolsInterface;
import Util.BoxDialog.BoxDialog;
import Util.BoxDialog.BoxDialogEX;
import Util.CvtDesktop;
import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.GBC;
import Util.Txt.TextWrapper;
import Util.Xml.XMLEscape;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class OptionManager {

  /**
   * Provider handed to every added item and asked for the per-type tools object that stores each
   * property's default.
   */
  private final OptionProvider _optionProvider;

  /**
   * Flat index keyed by the full key-and-id string, in insertion order; it serves lookups and
   * panel creation, and it is the scope of verification and saving when no tab is given.
   */
  private final LinkedHashMap<String, OptionItem> _itemsMap;
  /**
   * The same items grouped by tab name; the TreeMap makes tabs iterate in sorted name order for
   * both the documentation and the dialog, while each inner map keeps insertion order.
   */
  private final TreeMap<String, LinkedHashMap<String, OptionItem>> _itemsMapByTab;

  /**
   * Tab name to resource key of the tab's description, used as the intro paragraph of the tab's
   * documentation section.
   */
  private final HashMap<String, String> _tabDescriptions;
  private final HashMap<String, Icon> _tabIcons;
  private final HashMap<String, String> _groupDescriptions;
  /**
   * Tab name to module key; when non-empty, documentation nests tabs under one section per module
   * and the dialog nests them under one sub-tab panel per module.
   */
  private final Map<String, String> _tabToModule;
  private final Map<String, Icon> _moduleIcon;
  private final Appl _appl;

  public OptionManager(Appl appl, OptionProvider optionProvider) {
    _appl = appl;
    _optionProvider = optionProvider;
    _itemsMapByTab = new TreeMap<>();
    _itemsMap = new LinkedHashMap<>();
    _tabDescriptions = new HashMap<>();
    _tabIcons = new HashMap<>();
    _groupDescriptions = new HashMap<>();
    _tabToModule = new HashMap<>();
    _moduleIcon = new HashMap<>();
  }

  public OptionProvider getOptionProvider() {
    return _optionProvider;
  }

  public void addModuleTab(String tabKey, String moduleKey) {
    _tabToModule.put(tabKey, moduleKey);
  }

  public void addIconModule(String moduleKey, Icon moduleIcon) {
    _moduleIcon.put(moduleKey, moduleIcon);
  }

  /**
   * If an item with the same full key exists, the new one inherits its documentation description
   * key. When the old item sat in another tab, it is removed from that tab so the key appears
   * once. Within the same tab the later put overwrites the entry in place, keeping its original
   * position.
   */
  public void addOption(OptionItem newItem, Object defaultValue, boolean visible) {
    final OptionsToolsInterface optTools = _optionProvider.getOptionsTools(newItem.getOptionType());
    newItem.setOptionProvider(_optionProvider);
    String tabName = newItem.getOngletName();

    // Creates the tab's map the first time that tab name is seen.
    LinkedHashMap<String, OptionItem> tabMap = _itemsMapByTab.computeIfAbsent(tabName, k -> new LinkedHashMap<>());
    // Looked up before the puts below, so this is the earlier registration and not newItem itself.
    OptionItem oldItem = getOptionItem(newItem.getKey(), newItem.getID());
    if (oldItem != null) {
      newItem.setDocDescriptionKey(oldItem.getDocDescriptionKey());
      LinkedHashMap<String, OptionItem> oldTabMap = _itemsMapByTab.get(oldItem.getOngletName());
      // Identity comparison: when both items share a tab map, the put below replaces the entry, so
      // no removal is needed.
      if (oldTabMap != null && oldTabMap != tabMap) {
        oldTabMap.remove(oldItem.getOptKeyID());
      }
    }
    tabMap.put(newItem.getOptKeyID(), newItem);
    _itemsMap.put(newItem.getOptKeyID(), newItem);
    optTools.defineProperty(newItem.getKey(), newItem.getID(), defaultValue);
    newItem.setVisible(visible);
  }


  /**
   * Concatenates tabs in sorted tab-name order, then insertion order within each tab, so this
   * order can differ from the flat index's insertion order.
   */
  public List<OptionItem> getOptionsItems() {
    List<OptionItem> allItems = new ArrayList<>();
    for (LinkedHashMap<String, OptionItem> innerMap : _itemsMapByTab.values()) {
      allItems.addAll(innerMap.values());
    }
    return allItems;
  }

  public OptionItem getOptionItem(String key, String id) {
    return _itemsMap.get(OptionsTools.getfullID(key, id));
  }

  /**
   * Index within the tab-ordered list, or -1 when the key is not registered; e.g. tab "A" holding
   * a1, a2 and tab "B" holding b1 gives b1 the index 2.
   */
  public int getIndexOfOptionItem(String key, String id) {
    final OptionItem item = getOptionItem(key, id);
    if (item == null) {
      return -1;
    }
    List<OptionItem> allItems = getOptionsItems();
    return allItems.indexOf(item);
  }

  /**
   * Returns null without touching the tabs when the key is unknown; otherwise scans every tab,
   * since only the key is known here. It leaves the tools property in place, unlike removeOptions.
   */
  public OptionItem removeOption(String key, String id) {
    String optKeyId = OptionsTools.getfullID(key, id);
    OptionItem item = _itemsMap.remove(optKeyId);
    if (item == null) {
      return null;
    }
    for (LinkedHashMap<String, OptionItem> tabMap : _itemsMapByTab.values()) {
      tabMap.remove(optKeyId);
    }
    return item;
  }

  /**
   * Drops a whole tab, removing each of its items from the flat index and its property from its
   * tools when tools are set; an unknown tab name does nothing.
   */
  public void removeOptions(String TabName) {
    LinkedHashMap<String, OptionItem> tabMap = _itemsMapByTab.remove(TabName);
    if (tabMap == null) {
      return;
    }
    for (OptionItem item : tabMap.values()) {
      _itemsMap.remove(item.getOptKeyID());
      OptionsToolsInterface optionstools = item.getOptionsTools();
      if (optionstools != null) {
        optionstools.removeProperty(item.getKey(), item.getID());
      }
    }
  }

  /**
   * Checks visible items of one tab, or of all tabs when tabKey is null, and stops at the first
   * failure.
   */
  private void verify(BoxOptionDialog box, String tabKey) throws DialogException {
    LinkedHashMap<String, OptionItem> items = (tabKey == null ? _itemsMap : _itemsMapByTab.get(tabKey));

    for (OptionItem item : items.values()) {
      if (!item.isVisible()) {
        continue;
      }
      try {
        item.verify();
      } catch (DialogException exc) {
        // Before rethrowing, brings the failing control into view by selecting its tab and
        // focusing it, so the user sees which field was rejected.
        Component src = exc.getSrc();
        if (src != null) {
          box.selectedTab(exc.getSrc());
          exc.getSrc().requestFocus();
        }
        throw new DialogException(exc.getMessage(), src);
      }
    }
  }

  /**
   * Only flags visibility; hidden items are then skipped by verify, by saving in copyFromCtrl and
   * by writeTabDoc. An unknown tab name is ignored, as in showTab.
   */
  public void hideTab(String tab) {
    LinkedHashMap<String, OptionItem> tabToUpdate = _itemsMapByTab.get(tab);
    if (tabToUpdate == null) {
      return;
    }
    for (OptionItem item : tabToUpdate.values()) {
      item.setVisible(false);
    }
  }


  public void showTab(String tab) {
    LinkedHashMap<String, OptionItem> tabToUpdate = _itemsMapByTab.get(tab);
    if (tabToUpdate == null) {
      return;
    }
    for (OptionItem item : tabToUpdate.values()) {
      item.setVisible(true);
    }
  }


  /**
   * Rebinds every item to the given provider and rebuilds its panel; the dialog calls this before
   * createTabPanel reads the panels.
   */
  public void createPanels(OptionProvider provider) {
    for (OptionItem item : _itemsMap.values()) {
      item.setOptionProvider(provider);
      item.createPanel();
    }
  }

  /**
   * Rebuilds panels while keeping each item's current provider.
   */
  public void refreshUI() {
    for (OptionItem item : _itemsMap.values()) {
      item.createPanel();
    }
  }

  /**
   * Emits an ISO-8859-1 DocBook section whose DOCTYPE pulls in Define.entity, titled with the
   * application name, then one subsection per tab through writeTabDoc, either flat in sorted tab
   * order or grouped by module.
   */
  public String getDocumentation() throws IOException {
    StringBuffer sb = new StringBuffer(8192);
    sb.append("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>\n");
    sb.append("<!-- ******************************************************************* -->\n");
    sb.append("<!-- Documentation générée automatiquement par OptionManager.generateDoc -->\n");
    sb.append("<!--                           NE PAS MODIFIER                           -->\n");
    sb.append("<!-- ******************************************************************* -->\n");
    sb.append("<!--").append(new Date().toString()).append("-->\n");
    sb.append("\n");

    sb.append("<!DOCTYPE section  [");
    sb.append("\n");
    sb.append("<!ENTITY % DefineEntity SYSTEM \"Define.entity\">");
    sb.append("\n");
    sb.append("%DefineEntity;");
    sb.append("\n");
    sb.append("]>");
    sb.append("\n");
    sb.append("\n");
    sb.append("<section id=\"Options\" xmlns:xi=\"http://www.w3.org/2001/XInclude\">");
    sb.append("\n");
    sb.append("  <title>Options ");
    sb.append(ResCvt.getString("GLOBAL_OF"));
    sb.append(" ");
    sb.append(_appl.getApplName());
    sb.append("</title>");
    sb.append("\n");
    sb.append("  <para>\n");
    sb.append(ResDocbook.getString("OPTION_DESC_TITLE_DBK"));
    sb.append("\n");
    sb.append("  </para>\n");


    if (_tabToModule.isEmpty()) {
      for (String tabName : _itemsMapByTab.keySet()) {
        writeTabDoc(tabName, sb);
      }
    }
    else {
      // Tabs with no module fall into this bucket, titled with the general resource string;
      // buckets sort by key, e.g. tabs X to M1, Y unmapped, Z to M1 give M1 with X and Z first,
      // then NoModuleKey with Y.
      final String notTabKey = "NoModuleKey";
      Map<String, List<String>> moduleToTabs = new TreeMap<>();
      for (String tabName : _itemsMapByTab.keySet()) {
        String moduleKey = _tabToModule.get(tabName);
        if (moduleKey == null) {
          moduleKey = notTabKey;
        }
        List<String> tabs = moduleToTabs.computeIfAbsent(moduleKey, k -> new ArrayList<>());
        tabs.add(tabName);

      }
      Set<Map.Entry<String, List<String>>> entries = moduleToTabs.entrySet();
      for (Map.Entry<String, List<String>> entry : entries) {
        sb.append("<!-- ******************************************************************* -->\n");
        sb.append("<!-- Documentation générée automatiquement par OptionManager.generateDoc -->\n");
        sb.append("<!--                           NE PAS MODIFIER                           -->\n");
        sb.append("<!-- ******************************************************************* -->\n");
        sb.append("  <section>");
        sb.append("\n");
        sb.append("    <title>");
        String moduleName = entry.getKey();
        if (Objects.equals(moduleName, notTabKey)) {
          sb.append(ResCvt.getString("GLOBAL_GENERAL"));
        }
        else {
          sb.append(ResCvt.getString(moduleName));
        }
        sb.append("</title>\n");
        List<String> tabs = entry.getValue();

        for (String tabName : tabs) {
          writeTabDoc(tabName, sb);
        }

        sb.append("\n  </section>\n");
      }
    }
    sb.append("</section>\n");
    return sb.toString();
  }

  /**
   * Writes nothing for a tab with no visible item. Otherwise it writes an intro paragraph from the
   * tab's description resource, falling back to the raw tab name and logging a severe message when
   * the description is missing.
   */
  private void writeTabDoc(String tabName, Appendable sb) throws IOException {
    LinkedHashMap<String, OptionItem> opts = _itemsMapByTab.get(tabName);
    // Built apart so that sb receives the section only when at least one item was written.
    StringBuilder sbTab = new StringBuilder(1024);
    boolean isTabUseFul = false;
    for (OptionItem item : opts.values()) {
      if (item.isVisible()) {
        isTabUseFul = true;
        break;
      }
    }
    if (!isTabUseFul) {
      return;
    }
    sbTab.append("    <para>");
    if (_tabDescriptions.get(tabName) == null) {
      Loggeur.log(Loggeur.SEVERE, tabName + "no Desc");
    }
    String tabkey = _tabDescriptions.get(tabName);
    if (tabkey != null) {
      sbTab.append(XMLEscape.toXML(ResCvt.getString(tabkey)));
    }
    else {
      sbTab.append(tabName);
    }
    sbTab.append(" : \n");
    sbTab.append("    </para>");
    sbTab.append("\n");

    int i = 0;
    // A lone OptionItemWithDoc contributes the text from getDocDescriptionKey directly, unescaped
    // and without resource lookup. The early return above guarantees this single item is visible.
    if (opts.size() == 1 && opts.values().iterator().next() instanceof OptionItemWithDoc) {
      sbTab.append(opts.values().iterator().next().getDocDescriptionKey());
      i++;
    }
    else {
      sbTab.append("    <itemizedlist spacing=\"compact\">");
      sbTab.append("\n");
      for (OptionItem item : opts.values()) {
        if (item.isVisible()) {
          if (item instanceof OptionItemWithDoc) {
            sbTab.append(item.getDocDescriptionKey());
          }
          else {
            sbTab.append("      <listitem> <para>\n");
            sbTab.append("        <guilabel>");
            sbTab.append(XMLEscape.toXML(TextWrapper.unHtml(ResCvt.getString(item.getLabelName()).replace(":", "").replace("\n", " "))));
            sbTab.append("</guilabel>");
            sbTab.append(" : ");
            String descKey = item.getDocDescriptionKey();
            // The literal "..." is a placeholder written as is rather than looked up as a resource
            // key.
            if (!descKey.equals("...")) {
              sbTab.append(XMLEscape.toXML(TextWrapper.unHtml(ResCvt.getString(descKey))));
            }
            else {
              sbTab.append("...");
            }
            sbTab.append("\n");
            sbTab.append("      </para> </listitem>\n");
          }
          i++;
        }
      }
      sbTab.append("    </itemizedlist>");
    }
    sbTab.append("\n");

    // The section id is "option." plus the raw tab name, while the title looks the tab name up as
    // a resource key.
    if (i > 0) {
      sb.append("  <section id=\"option.");
      sb.append(tabName);
      sb.append("\">");
      sb.append("\n");
      sb.append("    <title>");
      sb.append(XMLEscape.toXML(ResCvt.getString(tabName)));
      sb.append("</title>");
      sb.append("\n");
      sb.append(sbTab.toString());
      sb.append("  </section>");
      sb.append("\n");
    }
  }


  public void setTabDescription(String tab, String keyName) {
    _tabDescriptions.put(tab, keyName);
  }

  public String getTabDescription(String tabKey) {
    return _tabDescriptions.get(tabKey);
  }

  public void setTabIcon(String tab, Icon icon) {
    _tabIcons.put(tab, icon);
  }

  public Icon getTabIcon(String tabKey) {
    return _tabIcons.get(tabKey);
  }



  public void setGroupDescription(String groupKeyName, String groupKeyDesc) {
    this._groupDescriptions.put(groupKeyName, groupKeyDesc);
  }

  public String getGroupDescription(String groupKeyName) {
    return this._groupDescriptions.get(groupKeyName);
  }

  /**
   * Encodes as ISO-8859-1 to match the XML declaration. I/O errors are logged rather than thrown,
   * and an interrupted pause restores the thread's interrupt flag.
   */
  public void generateDoc(File optDoc){
    try (FileOutputStream fos = new FileOutputStream(optDoc)) {
      System.out.println("Generation de la doc des options : " + optDoc.getAbsolutePath() + " .......");
      fos.write(getDocumentation().getBytes(StandardCharsets.ISO_8859_1));
      fos.flush();
      fos.close();
      System.out.println("Generation " + optDoc.getAbsolutePath() + " terminée.");
      Thread.sleep(500);
    } catch (IOException e) {
      Loggeur.log(e);
    } catch (InterruptedException e) {
      Loggeur.log(e);
      Thread.currentThread().interrupt();
    }
  }


  private BoxOptionDialog optionBoxCache;

  /**
   * Builds a fresh dialog on every call. A null tabKey shows every tab, while a tab name limits
   * the tabs shown, verified and saved to that one.
   */
  public final synchronized BoxDialog getOptionBox(Window parent, OptionProvider provider) {
    return getOptionBox(parent, provider, null);
  }

  public final synchronized BoxDialog getOptionBox(Window parent, OptionProvider provider, String tabKey) {

    optionBoxCache = new BoxOptionDialog(parent, provider, tabKey);
    return optionBoxCache;
  }

  /**
   * Dialog over the manager's shared maps: doCreate builds panels, then tabs, then buttons, since
   * tab building reads the panels. copyToCtrl loads values into controls, and copyFromCtrl
   * verifies them before saving.
   */
  private class BoxOptionDialog extends BoxDialogEX {

    private CvtJTabbedPanelEX _ctrlTab;
    private final OptionProvider _provider;
    private final String _tabKey;


    public BoxOptionDialog(Window parent, OptionProvider provider, String tabKey) {
      super(parent);
      _provider = provider;
      _tabKey = tabKey;
    }

    @Override
    protected void doCreate() {
      createPanels(_provider);
      createTabPanel();
      addButtons();
      getContentPane().add(_root);
      pack();
      centerBox();
    }

    /**
     * Scans the top-level tabs for the one whose component contains src and selects the first
     * match.
     */
    protected void selectedTab(Component src) {
      for (int i = 0; i < _ctrlTab.getTabCount(); i++) {
        Component c = _ctrlTab.getComponentAt(i);
        if (SwingUtilities.isDescendingFrom(src, c)) {
          _ctrlTab.setSelectedIndex(i);
          break;
        }
      }
    }

    /**
     * Caps each dimension at four fifths of the screen; e.g. a 1920x1080 screen with preferred
     * 1800x700 yields 1536x700.
     */
    @Override
    public Dimension getPreferredSize() {
      Dimension dim = super.getPreferredSize();
      Rectangle screenSize = CvtDesktop.getScreenSize(this);
      return new Dimension(Math.min((int) (screenSize.width * 4d / 5d), dim.width),
        Math.min((int) (screenSize.height * 4d / 5d), dim.height));
    }

    /**
     * One tab per tab name in sorted order, or only _tabKey when set; each tab stacks item rows in
     * a scrollable GBC column.
     */
    protected void createTabPanel() {
      _ctrlTab = new CvtJTabbedPanelEX();
      _ctrlTab.setBorder(new EmptyBorder(10, 10, 10, 10));
      Map<String, CvtJTabbedPanelEX> modulePanels = new HashMap<>();
      Map<String, JPanel> groups = new HashMap<>();
      for (Map.Entry<String, LinkedHashMap<String, OptionItem>> entry : _itemsMapByTab.entrySet()) {
        String tabName = entry.getKey();
        if (_tabKey != null && !_tabKey.equals(tabName)) {
          continue;
        }
        JPanel vbox = new CvtJPanel();
        vbox.setBorder(new EmptyBorder(10, 5, 5, 5));
        int i = 0;
        for (OptionItem item : entry.getValue().values()) {
          JPanel panel = item.getPanel();
          Document doc = _appl.getDocument();
          UseMode mode = doc != null ? UseMode.getMode(doc) : null;
          // An item also counts as shown when the current document's use mode defines an option
          // for it; with no document or no mode this is false.
          final boolean optUseByMode = mode != null && mode.getOption(OptionsTools.getfullID(mode.getOptKey(), DefaultOption.getOptId(item.getKey(), item.getID()))) != null;
          // The panel must exist and be visible or used by the mode, and the item must be of
          // option type 2 unless the dialog's provider is the application itself.
          if (panel != null && (panel.isVisible() || optUseByMode) && (item.getOptionType() == 2 || _provider == _appl)) {
            String groupName = item.getGroupName();
            if (groupName != null) {
              JPanel groupPanel = groups.get(groupName);
              if (groupPanel == null) {
                groupPanel = new CvtJPanel();
                groupPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString(groupName)));
                groupPanel.setToolTipText(ResCvt.getString(getGroupDescription(groupName)));
                groups.put(groupName, groupPanel);
                // A new group takes two rows of vbox, a 10-pixel spacer and the titled group
                // panel; items inside it are placed by their own group index, not by i.
                vbox.add(Box.createRigidArea(new Dimension(0, 10)), new GBC(0, i++).setFill(GBC.HORIZONTAL).setWeight(100, 0));
                vbox.add(groupPanel, new GBC(0, i++).setFill(GBC.HORIZONTAL).setWeight(100, 0));
              }
              int idx = item.getGroupIdx();
              groupPanel.add(panel, new GBC(0, idx).setFill(GBC.HORIZONTAL).setWeight(100, 0));
            }
            else {
              vbox.add(panel, new GBC(0, i++).setFill(GBC.HORIZONTAL).setWeight(100, 0));
            }
          }
        }
        // i counts rows placed directly in vbox, group rows included, so a tab where no item was
        // placed gets no tab at all.
        if (i == 0) {
          continue;
        }
        // Filler row whose weight absorbs spare height, keeping the option rows at the top.
        vbox.add(new JPanel(), new GBC(0, i++).setFill(GBC.BOTH).setWeight(100, 100));

        CvtJPanelWithTitleAndIcon optTab = new CvtJPanelWithTitleAndIcon();
        optTab.add(new JScrollPane(vbox), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
        optTab.setKeyTitle(tabName);
        optTab.setIcon(getTabIcon(tabName));
        // Unmapped tabs go straight into the top tab bar. Mapped tabs go into one nested tabbed
        // panel per module, which is created and added when its first tab appears.
        String moduleKey = _tabToModule.get(tabName);
        if (moduleKey == null) {
          _ctrlTab.addAvailableTab(optTab);
        }
        else {
          CvtJTabbedPanelEX modulePanel = modulePanels.get(moduleKey);
          if (modulePanel == null) {
            modulePanel = new CvtJTabbedPanelEX();
            modulePanel.setKeyTitle(moduleKey);
            modulePanel.setIcon(_moduleIcon.get(moduleKey));
            modulePanels.put(moduleKey, modulePanel);
            _ctrlTab.addAvailableTab(modulePanel);
          }
          modulePanel.addAvailableTab(optTab);
        }
      }
      _root.add(_ctrlTab, BorderLayout.CENTER);
    }

    /**
     * Loads values through initValue for the restricted tab's items, or all items when _tabKey is
     * null, hidden ones included.
     */
    @Override
    protected void copyToCtrl() {
      super.copyToCtrl();
      for (OptionItem item : _itemsMap.values()) {
        if (_tabKey != null && !_tabKey.equals(item.getOngletName())) {
          continue;
        }
        item.initValue();
      }
    }

    /**
     * Verification runs first, so nothing is saved when any visible item fails; then visible items
     * in the same scope save their property.
     */
    @Override
    protected void copyFromCtrl() throws DialogException {
      super.copyFromCtrl();
      verify(this, _tabKey);

      LinkedHashMap<String, OptionItem> items = (_tabKey == null ? _itemsMap : _itemsMapByTab.get(_tabKey));
      for (OptionItem item : items.values()) {
        if (!item.isVisible()) {
          continue;
        }
        item.saveProperty();
      }
    }

    @Override
    public String getJavaHelpID() {
      return "Options";
    }
  }
}

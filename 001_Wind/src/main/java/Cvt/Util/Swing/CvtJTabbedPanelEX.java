/*
 * Tabbed pane whose tabs are registered panels keyed by their title key. Each panel can be hidden
 * and shown again from a right-click popup of check items, and it keeps its place relative to
 * registration order. _keysTabbedPanel records that order, with null for separators, and two maps
 * link each key to its panel and check item. _visibleTabs holds the panels currently in the
 * container. hideTab removes only the component, while remove and removeAll also drop the
 * registration. The add(String, Component) and addTab overloads throw, so tabs go through
 * addAvailableTab; the popup is built on first use and discarded when items are removed.
 */
package Cvt.Util.Swing;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.Event.CvtEvent;
import Util.LanguageChangeListener;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

/**
 * Extension du CvtJTabbedPane
 * 
 */
public class CvtJTabbedPanelEX extends CvtJTabbedPane implements LanguageChangeListener {

  /**
   * Registration order of keys, with null entries from addTabSeperator; showTab uses it to compute
   * insert positions.
   */
  protected ArrayList<String> _keysTabbedPanel;
  protected Map<String, ICvtTabbedablePanel> _availableTabs = new HashMap<>();
  protected Map<String, JCheckBoxMenuItem> _availableTabItems = new HashMap<>();
  /**
   * Popup item order; a null entry stands for a separator.
   */
  protected ArrayList<JCheckBoxMenuItem> _popupItems;
  /**
   * Built on the first popup trigger and reset to null by remove and removeAll so that it is
   * rebuilt.
   */
  protected JPopupMenu _popupMenu;
  /**
   * Panels currently present as tabs; a hidden panel stays registered but leaves this set.
   */
  protected Set<Component> _visibleTabs = new HashSet<>();

  /**
   * Constructeur
   */
  public CvtJTabbedPanelEX() {
    super();
    _keysTabbedPanel = new ArrayList<>();
    _popupItems = new ArrayList<>();
    // The trigger is checked on both press and release because, depending on platform, either
    // event can be the popup trigger.
    addMouseListener(new MouseAdapter(){
        /**
         * {@inheritDoc}
         */
      @Override
      public void mousePressed(MouseEvent e) {
        if (CvtEvent.isPopupTrigger(e)) {
          onPopupTriggered(e);
          e.consume();
          return;
        }
      }
      /**
       * {@inheritDoc}
       */
      @Override
      public void mouseReleased(MouseEvent e) {
        if (CvtEvent.isPopupTrigger(e)) {
          onPopupTriggered(e);
          e.consume();
          return;
        }
      }
    });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void refreshUI()
  {
    // Hidden panels are refreshed too, so they show the current language when shown again.
    for (ICvtTabbedablePanel panel : _availableTabs.values()) {
      if (panel instanceof LanguageChangeListener) {
        ((LanguageChangeListener) panel).refreshUI();
      }
    }
    
    for (Component panel : _visibleTabs) {
      if(panel instanceof ICvtTabbedablePanel)
      {
        final ICvtTabbedablePanel pane = (ICvtTabbedablePanel)panel;
        // Only panels in _visibleTabs are in the container, so each one has a valid tab index.
        final int i = indexOfComponent(panel);
        setTitleAt(i, ResCvt.getString(pane.getKeyTitle()));
        setIconAt(i, pane.getIcon());
        setToolTipTextAt(i, ResCvt.getString(pane.getKeyTitle()));
      }
    }
  }

  /**
   *  Add a new Panel Editor menu item
   */
  public void addAvailableTab(String keyTitle, ICvtTabbedablePanel component) {    
    _availableTabs.put(keyTitle,component);
    _visibleTabs.add((Component)component); 
    
    // Add to available items
    _keysTabbedPanel.add(keyTitle);
    // A new panel is appended as a visible tab and its check item starts selected.
    addTabSimple(ResCvt.getString(keyTitle), component.getIcon(), (Component)component,ResCvt.getString(keyTitle));
    
    PopupAction action = new PopupAction(keyTitle, component);
    JCheckBoxMenuItem chckItem = new JCheckBoxMenuItem(action);
    chckItem.setSelected(true);
    _availableTabItems.put(keyTitle, chckItem);
    _popupItems.add(chckItem);
    
    // The action is registered as a language change listener with the application.
    Appl.getAppl().addLggChgListener(action);
  }

  /**
   * Ajout d'un nouvel onglet a ajouter
   */
  public final void addAvailableTab(ICvtTabbedablePanel component) {
    addAvailableTab(component.getKeyTitle(), component); 
  }
  
  /**
   * Ajout d'un separateur
   */
  public void addPopUpSeperator() {
    // The null entry becomes a separator in the popup's second section.
    _popupItems.add(null);
  }
  
  protected void addTabSimple(String title, Icon icon, Component component, String tip) {
    // Goes straight to the superclass, because this class's addTab overloads throw.
    super.addTab(title, icon, component, tip);
  }
  
  protected void insertTabSimple(String title, Icon icon, Component component, String tip, int index) {
    super.insertTab(title, icon, component, tip, index);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void addTabSeperator(int orientation) {
    super.addTabSeperator(orientation);
    // A null key keeps the order list aligned with separators; showTab skips such entries because
    // no panel is stored under null.
    _keysTabbedPanel.add(null);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final Component add(Component component) {
    // Tabbable panels are routed through registration; other components go straight to the
    // container.
    if (component instanceof ICvtTabbedablePanel){
      addAvailableTab((ICvtTabbedablePanel)component);
      return component;
    }
    return super.add(component);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Deprecated
  public final Component add(String title, Component component) {
    // Each of these overloads throws, to force registration through addAvailableTab.
    throw new NoSuchMethodError("use addAvailableTab(ICvtTabbedablePanel component)");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Deprecated
  public final void addTab(String title, Component component) {
    throw new NoSuchMethodError("use addAvailableTab(ICvtTabbedablePanel component)");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Deprecated
  public final void addTab(String title, Icon icon, Component component) {
    throw new NoSuchMethodError("use addAvailableTab(ICvtTabbedablePanel component)");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Deprecated
  public final void addTab(String title, Icon icon, Component component, String tip) {
    throw new NoSuchMethodError("use addAvailableTab(ICvtTabbedablePanel component)");
  }

  
  /**
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public final void insertTab(String title, Icon icon, Component component, String tip, int index) {
    // Unlike addTab, this overload still inserts, but the tab is not registered.
    super.insertTab(title, icon, component, tip, index);
  }
  
  /**
   * Afficher un panel
   */
  public boolean displayTabbedPanelEdit(String key) {
    
    ICvtTabbedablePanel panel = _availableTabs.get(key);
    // An unknown key yields null, which is not in the set, so the method returns false.
    if(_visibleTabs.contains(panel)){
      setSelectedComponent((Component) panel); 
      return true;
    }
    return false;
  }
  
  /**
   * Rendre un panel
   */
  public ICvtTabbedablePanel getTabbedPanelEdit(String key) {
    
    return _availableTabs.get(key);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void removeAll() {
    // All bookkeeping is cleared with the tabs, so a later popup is rebuilt from scratch.
    super.removeAll();
    _keysTabbedPanel.clear();
    _availableTabs.clear();
    _availableTabItems.clear();
    _popupItems.clear();
    _visibleTabs.clear();
    _popupMenu = null;
  }
  
  /**
   * Remove component
   */
  protected void removeFromContainer(Component component) {
    // Calls super.remove directly, bypassing this class's remove override, so hiding a tab does
    // not unregister it.
    super.remove(component);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void remove(Component component) {
    // This override leaves components that are not tabbable panels in place.
    if (component instanceof ICvtTabbedablePanel){
      removeFromContainer(component); 
      ICvtTabbedablePanel tab = (ICvtTabbedablePanel)component;
      String key = tab.getKeyTitle();
      
      // ArrayList.remove(Object) drops only the first occurrence of the key.
      _keysTabbedPanel.remove(key);
      _availableTabs.remove(key);
      _visibleTabs.remove(component);
      JCheckBoxMenuItem item = _availableTabItems.remove(key);
      
      _popupItems.remove(item);
      // Reset so that the next trigger builds a popup without the removed item.
      _popupMenu=null;
    }
  }

  /**
   * Cache les onglets vides
   */
  public void hideEmptyTabs() {
    
    List<ICvtTabbedablePanel> toBeHidden = new ArrayList<>();
    List<ICvtTabbedablePanel> toBeDisplayed = new ArrayList<>();
    
    for (ICvtTabbedablePanel comp : _availableTabs.values()) {
      // Nested panes are processed first, so their containsData reflects their own hidden tabs.
      if (comp instanceof CvtJTabbedPanelEX) {
        ((CvtJTabbedPanelEX)comp).hideEmptyTabs();
      }
      if (comp.containsData() == true) {
        toBeDisplayed.add(comp);
      }
      else {
        toBeHidden.add(comp);
      }      
    }
    for (ICvtTabbedablePanel component : toBeHidden) {
      hideTab(component);
    }
    for (ICvtTabbedablePanel component : toBeDisplayed) {
      showTab(component);
    }
    // After hiding and showing, the first remaining tab is selected.
    if (getTabCount() > 0) {
      setSelectedIndex(0);  
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean containsData() {
    // True while at least one tab is shown; an enclosing instance's hideEmptyTabs relies on this.
    return !_visibleTabs.isEmpty();
  }

  /**
   * Rend actif ou inactif un tabbedPanel pour editer les elements
   * editables ou non.
   */
  public boolean setTabbedDataEnable(String key, boolean enable) {
    ICvtTabbedablePanel panel = _availableTabs.get(key);
    // Only registered panels that are currently shown are changed.
    if(panel != null &&_visibleTabs.contains(panel)){
      panel.setEnabled(enable);
      // Iterate over component
      for (int i=0;i<getComponentCount();i++) {
        Component component = getComponentAt(i);
        if (component == panel) {
          setEnabledAt(i, enable);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Cache un onglet
   */
  public void hideTab(String tabKey) {
    // An unknown key does nothing; unchecking the item keeps the popup in step.
    JCheckBoxMenuItem checkItem = _availableTabItems.get(tabKey);
    if(checkItem != null){
      checkItem.setSelected(false);
      ICvtTabbedablePanel panel = _availableTabs.get(tabKey);
      // The panel stays registered, so showTab can restore it.
      removeFromContainer((Component) panel);
      _visibleTabs.remove(panel); 
    }  
  }
  
  /**
   * Cache un onglet
   */
  public void hideTab(ICvtTabbedablePanel tab) {
    hideTab(tab.getKeyTitle());  
  }
  
  /**
   * Supprime un onglet
   */
  public void removeTab(String tabKey) {
    // Also hides the check item, so the tab disappears from the popup; showTab makes the item
    // visible again.
    hideTab(tabKey);
    JCheckBoxMenuItem checkItem = _availableTabItems.get(tabKey);
    if(checkItem != null) {
      checkItem.setVisible(false);
    }
  }
  
  /**
   * Supprime un onglet
   */
  public void removeTab(ICvtTabbedablePanel tab) {
    removeTab(tab.getKeyTitle());
  }

  /**
   * Montre un onglet
   */
  public void showTab(String tabKey){
    
    JCheckBoxMenuItem checkItem = _availableTabItems.get(tabKey);
    if(checkItem == null){
      return;
    }
    
    checkItem.setVisible(true);
    checkItem.setSelected(true);
    ICvtTabbedablePanel panel = _availableTabs.get(tabKey);
    // Example: with order [A, B, null, C] and B hidden, showing C starts at index 3, B lowers it
    // to 2, and the null key is skipped, so C goes after A and the separator.
    int tabbedPanelIdx = _keysTabbedPanel.indexOf(tabKey);
    
    // On regarde si les autres tab avant sont vraiment visible
    int insertIdx = tabbedPanelIdx;
    for (int i = 0; i < tabbedPanelIdx; i++) {
      String key = _keysTabbedPanel.get(i);
      ICvtTabbedablePanel panelPotentiallyVisible = _availableTabs.get(key);
      if (panelPotentiallyVisible != null) {
        if(_visibleTabs.contains(panelPotentiallyVisible) == false){
          insertIdx--;
        }
      }
    }
    insertTabSimple(ResCvt.getString(panel.getKeyTitle()), panel.getIcon(),(Component)panel,ResCvt.getString(panel.getKeyTitle()),insertIdx);    

    // Marks the panel as shown so that later position computations count it.
    _visibleTabs.add((Component)panel); 
  }

  /**
   * Make visible a Component as a tab 
   */
  public void showTab(ICvtTabbedablePanel tab){
    showTab(tab.getKeyTitle());
  }
  
  public boolean isVisibleTab(String tabKey) {
    ICvtTabbedablePanel panel = _availableTabs.get(tabKey);
    return _visibleTabs.contains(panel);
  }
  
  /**
   * Gestionnaire du bouton Droit de la souris : Create die PopupMenu
   */
  private void onPopupTriggered(MouseEvent e) {

    // Creation du popupMenu si necessaire
    if (_popupMenu == null) {
      // Reused until remove or removeAll clears it; hide and show only change the check state of
      // the same items.
      _popupMenu = createJPopupMenu();
    }

    // Affichage du popupMenu
    _popupMenu.show(e.getComponent(), e.getX(), e.getY());
  }
  
  /**
   * Two passes: items whose panel is itself a CvtJTabbedPane come first, without separators, then
   * the rest, with null entries as separators. Example: [A, null, B] with B nested gives B, A,
   * separator.
   */
  protected JPopupMenu createJPopupMenu() {
    JPopupMenu popupMenu = new JPopupMenu("");
    
    for(JCheckBoxMenuItem chckItem : _popupItems){
      if(chckItem==null){
        continue;
      }
      // The cast holds for every non-null item, since addAvailableTab builds each one around a
      // PopupAction.
      PopupAction action = (PopupAction)chckItem.getAction();
      if(action.isShowTabbedPaneAction()){
        popupMenu.add(chckItem);
      }
    }
    
    for(JCheckBoxMenuItem chckItem : _popupItems){
      if(chckItem==null){
        popupMenu.addSeparator();
        continue;
      }
      PopupAction action = (PopupAction)chckItem.getAction();
      if(action.isShowTabbedPaneAction()){
        continue;
      }
      popupMenu.add(chckItem);
    }
    
    return popupMenu;
  }
  
  // Action call by the popupMenu
  class PopupAction extends GrifAbstractAction{
    
    ICvtTabbedablePanel _panel = null;
    
    /**
     * The key and the panel's icon go to the GrifAbstractAction constructor.
     */
    public PopupAction(String keyTitle, ICvtTabbedablePanel panel) {
      super(keyTitle,panel.getIcon());
      _panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Toggles the panel's tab; showing it also selects it.
      if(_visibleTabs.contains(_panel)){
        hideTab(_panel.getKeyTitle());
      }
      else{
        showTab(_panel.getKeyTitle());
        CvtJTabbedPanelEX.this.setSelectedComponent((Component) _panel);
      }
    }
    
    public boolean isShowTabbedPaneAction() {
      // Marks nested tabbed panes, which createJPopupMenu lists first.
      return _panel instanceof CvtJTabbedPane;
    }
    
  }

}

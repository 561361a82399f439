/*
 * Toolbar action that shows a popup of simulation options just below the button that was clicked.
 * Each click builds a new popup. The centralized simulation creates each option action from a
 * string key, the action is added to the menu, and it is recorded in two lists. After packing,
 * every recorded listener refreshes its UI and every option action reloads its state from the
 * current options. Subclasses can change the menu content by overriding defineSimulBooleanOptions
 * and the create helpers.
 */
package Petri.Simul.Actions;

import Cvt.Document;
import Cvt.Res.ResIcon;

import Moca.MocaOptions;

import Petri.ApplSimul;
import Petri.Simul.CentralizedSimul;
import Petri.Simul.OptionSimulAction;
import Petri.Simul.PSimulAbstractAction;
import Petri.Simul.PSimulator;

import Util.Exception.GrifUIException;
import Util.LanguageChangeListener;
import Util.Logging.Loggeur;
import Util.Swing.CvtJMenu;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Action to select simulation options
 *
 */
public class SimulConfigAction extends PSimulAbstractAction {
    /**
     * These lists are cleared for each new popup, so refreshes only reach the actions of the
     * popup being built.
     */
    private final List<OptionSimulAction> _optionsActions = new ArrayList<>();
    /**
     * Holds the option actions and also the prepare-fire submenu, which needs refreshUI but has no
     * option value of its own to reload.
     */
    private final List<LanguageChangeListener> _lggChangeListeners = new ArrayList<>();

    /**
     * Constructor of SimulConfigAction.
     *
     * @param appl parent
     */
    public SimulConfigAction(ApplSimul appl) {
        super(appl, "MENU_SIMUL_OPTIONS", ResIcon.getIcon("SimulOptions"), null);
    }

    /**
     * Constructor of SimulConfigAction.
     *
     * @param appl    parent
     * @param keyName my name
     * @param icon    my icon
     * @param keyStroke accelerator
     */
    public SimulConfigAction(ApplSimul appl, String keyName, Icon icon, KeyStroke keyStroke) {
        super(appl, keyName, icon, keyStroke);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PSimulator sim = getSimul();
        if (sim == null) {
            return;
        }
        // Only a component source can anchor the popup; an event from any other source does
        // nothing.
        if (e.getSource() instanceof JComponent) {
            JComponent src = (JComponent) e.getSource();
            JPopupMenu optMenu = getPopupMenuOptions();
            Dimension menSize = optMenu.getPreferredSize();
            Rectangle butRect = src.getBounds();
            // x = button width minus popup width right-aligns the popup with the button, and y =
            // button height puts it just below. For a 30 px button and a 120 px popup, x = 30 -
            // 120 = -90, so the menu extends 90 px to the left.
            optMenu.show(src, butRect.width - (int) menSize.getWidth(), butRect.height);

        }
    }

    /**
     * All the work happens in the event overload above, which needs the event source to place the
     * popup; this document-based entry does nothing.
     */
    @Override
    public void actionPerformed(Document doc) {
    }

    @Override
    protected void enable(PSimulator sim) {
        // The button is enabled only when a simulator exists and reports that it is simulable.
        setEnabled(sim != null && sim.isSimulable());
    }

    private JPopupMenu getPopupMenuOptions() {
        JPopupMenu popupMenuOptions = new JPopupMenu();
        // Clearing first drops the actions of the previous popup, so only the items of this popup
        // are refreshed.
        _optionsActions.clear();
        _lggChangeListeners.clear();
        PSimulator simul = getSimul();
        // With no simulator, the popup is packed and returned empty.
        if (simul != null) {
            defineSimulBooleanOptions(popupMenuOptions);
        }
        popupMenuOptions.pack();
        // Refreshing runs after every item is added, so each recorded action, including the three
        // in the prepare-fire submenu, gets its text and selected state before the popup is shown.
        for (LanguageChangeListener action : _lggChangeListeners) {
            action.refreshUI();
        }
        for (OptionSimulAction action : _optionsActions) {
            action.refreshFromOption();
        }

        return popupMenuOptions;
    }

    protected void defineSimulBooleanOptions(JPopupMenu menu) {
        // Run, Graphic, Histo and Redirect each become one item. PrepareFire becomes a submenu of
        // three exclusive choices, and a separator divides the items.
        createOptionAction(menu, "Run");
        createOptionMenu(menu, "PrepareFire");
        createOptionSeparator(menu);
        createOptionAction(menu, "Graphic");
        createOptionAction(menu, "Histo");
        createOptionAction(menu, "Redirect");
    }

    protected void createOptionAction(JPopupMenu menu, String key) {
        assert key != null;
        CentralizedSimul centralizedSimul=getCentralizedSimul();
        OptionSimulAction action = centralizedSimul.createActions(key);
        // An unknown key is logged as a warning and skipped; the rest of the menu is still built.
        if (action == null) {
            Loggeur.log(Level.WARNING, "unknown action key " + key);
            return;
        }
        _optionsActions.add(action);
        _lggChangeListeners.add(action);
        // The action is recorded before addTo, so if addTo fails it is still refreshed even though
        // it is not in the menu.
        try {
            action.addTo(menu);
        } catch (GrifUIException e) {
            Loggeur.log(e);
        }
    }

    protected void createOptionSeparator(JPopupMenu menu) {
        menu.addSeparator();
    }

    protected void createOptionMenu(JPopupMenu parentMenu, String key) {
        assert key != null;
        try {
            // Only the key PrepareFire is handled; any other key adds nothing to the menu.
            if ("PrepareFire".equals(key)) {
                CentralizedSimul centralizedSimul=getCentralizedSimul();
                // Each key is built from an enum constant name, for example "PrepareFire_" +
                // AUTO.name() gives "PrepareFire_AUTO".
                OptionSimulAction a1 = centralizedSimul.createActions("PrepareFire_"+MocaOptions.PrepareFireSol.AUTO.name());
                OptionSimulAction a2 = centralizedSimul.createActions("PrepareFire_"+MocaOptions.PrepareFireSol.MANUAL.name());
                OptionSimulAction a3 = centralizedSimul.createActions("PrepareFire_"+MocaOptions.PrepareFireSol.PREDEFINED.name());
                CvtJMenu menu = new CvtJMenu("OPTION_SIMUL_PREPARE_FIRE");
                // The casts rely on addTo returning a JCheckBoxMenuItem for these actions. The
                // ButtonGroup below makes the three items mutually exclusive, so only one can be
                // selected.
                JCheckBoxMenuItem item1 = (JCheckBoxMenuItem) a1.addTo(menu);
                JCheckBoxMenuItem item2 = (JCheckBoxMenuItem) a2.addTo(menu);
                JCheckBoxMenuItem item3 = (JCheckBoxMenuItem) a3.addTo(menu);

                _optionsActions.add(a1);
                _optionsActions.add(a2);
                _optionsActions.add(a3);
                ButtonGroup group = new ButtonGroup();
                group.add(item1);
                group.add(item2);
                group.add(item3);
                _lggChangeListeners.add(menu);
                parentMenu.add(menu);
            }
        } catch (GrifUIException e) {
            Loggeur.log(e);
        }
    }
}

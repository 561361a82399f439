package Cvt.Util.Swing;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.TableLog.PanelEditLog;

import Util.History;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of the tables of the data of the document (one table a data type); the tabs hidden by the
 * user are kept in the options of the application, and the tabs visited in a history.
 */
public class JTabbedPanelEdits extends CvtJTabbedPanelEX {

    private static final String OPT_KEY = "Options";
    private static final String OPT_HIDDEN_TABS = "DataTables.HiddenTabs";

    private final History<Object> _history = new History<>();

    /**
     * @param withHistory keeps the tabs visited in a history
     */
    public JTabbedPanelEdits(boolean withHistory) {
        super();
        if (withHistory) {
            addChangeListener(e -> {
                Component sel = getSelectedComponent();
                if (sel != null) {
                    _history.add(sel);
                }
            });
        }
    }

    public History getHistory() {
        return _history;
    }

    private List<PanelEditLog> getPanelEditLogs() {
        List<PanelEditLog> panels = new ArrayList<>();
        for (String key : _keysTabbedPanel) {
            if (_availableTabs.get(key) instanceof PanelEditLog panel) {
                panels.add(panel);
            }
        }
        return panels;
    }

    /** @return the first table of this data type, null if none */
    public PanelEditLog getPanelEditLog(int type) {
        for (PanelEditLog panel : getPanelEditLogs()) {
            if (panel.isTypeForMe(type)) {
                return panel;
            }
        }
        return null;
    }

    /** @return the table of this key if it shows this data type, null otherwise */
    public PanelEditLog getPanelEditLog(int type, String key) {
        ICvtTabbedablePanel panel = _availableTabs.get(key);
        return panel instanceof PanelEditLog log && log.isTypeForMe(type) ? log : null;
    }

    /** Shows the tab of the table of this data type. */
    public void displayTabbedPanelEdit(int type) {
        PanelEditLog panel = getPanelEditLog(type);
        if (panel != null) {
            displayTabbedPanelEdit(panel.getKeyTitle());
        }
    }

    /**
     * Selects the logicals in their tables; the tab of the last table concerned is shown.
     * @return that table, null if no table shows them
     */
    public PanelEditLog displayLogicalOnTable(List<Logical> logs) {
        PanelEditLog shown = null;
        for (Logical log : logs) {
            for (PanelEditLog panel : getPanelEditLogs()) {
                if (panel.isTypeForMe(log.getDataType()) && isVisibleTab(panel.getKeyTitle()) && panel.select(log)) {
                    shown = panel;
                    break;
                }
            }
        }
        if (shown != null) {
            displayTabbedPanelEdit(shown.getKeyTitle());
        }
        return shown;
    }

    /** Switches the sort and filter of all the tables on or off. */
    public void setSortNFilter(boolean sortNFilter) {
        for (PanelEditLog panel : getPanelEditLogs()) {
            panel.setSortAndFilter(sortNFilter);
        }
    }

    /** Hides the tabs hidden the last time. */
    public void readProperties() {
        OptionsTools opts = Appl.getAppl().getApplOptions();
        opts.defineProperty(OPT_KEY, OPT_HIDDEN_TABS, "");
        Object hidden = opts.getProperty(OPT_KEY, OPT_HIDDEN_TABS);
        if (hidden != null && !hidden.toString().isEmpty()) {
            for (String key : hidden.toString().split(",")) {
                hideTab(key);
            }
        }
    }

    /** Keeps the tabs hidden by the user in the options of the application. */
    public void writeProperties() {
        StringBuilder sb = new StringBuilder();
        for (String key : _keysTabbedPanel) {
            if (_availableTabs.containsKey(key) && !isVisibleTab(key)) {
                sb.append(sb.length() == 0 ? "" : ",").append(key);
            }
        }
        OptionsTools opts = Appl.getAppl().getApplOptions();
        opts.defineProperty(OPT_KEY, OPT_HIDDEN_TABS, "");
        opts.setProperty(OPT_KEY, OPT_HIDDEN_TABS, sb.toString());
    }
}

/*
 * Joins simulation start date and time pickers, a toolbar of simulation actions and split history
 * and scheduler tables into one panel. The pickers mirror the document's simulation start option:
 * copyToCtrl loads it, and copyFromCtrl checks the entry and writes it back. copyFromCtrl runs
 * when the document changes and before the start action runs. While the simulator is simulable,
 * the pickers are read-only and show the export start plus the current simulation time; otherwise
 * they show the stored option again. Simulator callbacks post these picker updates through
 * CvtEventQueue.invokeLater.
 */
package Wind.Ui.Simulation;

import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Petri.ApplSimul;
import Petri.Simul.CentralizedSimul;
import Petri.Simul.PPanelHistory;
import Petri.Simul.PPanelSheduler;
import Petri.Simul.PSimulListener;
import Petri.Simul.PSimulator;
import Petri.Simul.TableModelHistory;
import Petri.Simul.TableModelSheduler;

import Util.CvtEventQueue;
import Util.Exception.DialogException;
import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.CvtSplitPane;
import Util.Swing.Date.CvtDatePicker;
import Util.Swing.Date.CvtTimePicker;
import Util.Swing.GBC;
import Util.Time.DateTimeUtility;
import Util.Time.DateUtility;

import Wind.Doc.WDoc;
import Wind.Simul.Actions.WSimulStartAction;
import Wind.Ui.Component.RefreshUIBuilder;
import Wind.Ui.Component.Stylable;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Component.WithExpandablePanel;
import Wind.WApplOptionsCreator;

import com.formdev.flatlaf.FlatClientProperties;
import com.draririo.grif.messages.GRIFMessageEx;
import com.draririo.grif.messages.GRIFMessages;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;

public class WSimulationTimelinePanel extends CvtJPanel implements Stylable, LanguageChangeListener, PSimulListener {
    private final Appl _appl;
    private final RefreshUIBuilder refreshUIBuilder = new RefreshUIBuilder();
    /**
     * Stays null until the first document change event, and copyToCtrl and copyFromCtrl do nothing
     * while it is null.
     */
    private Document _doc;

    private CvtDatePicker currentDate;
    private CvtTimePicker currentHour;

    private WithExpandablePanel expandableHistory;
    private WithExpandablePanel expandableScheduler;

    private PPanelHistory _historyPanel;
    private PPanelSheduler _schedulerPAnel;


    public WSimulationTimelinePanel(Appl appl) {
        _appl = appl;
        _appl.addLggChgListener(this);
        // On each change the current document is read from the application, not from the event.
        _appl.getDoc().addChangeListener(e -> changeDoc(_appl.getDocument()));
        ((ApplSimul)_appl).getSimul().addSimulListener(this);

        doCreate();
    }


    /**
     * Saves the pickers into the outgoing document before switching, so edits are kept. A
     * validation error is ignored so the switch still happens, and the old document then keeps its
     * previous start. The new document's start is then loaded into the pickers.
     */
    private void changeDoc(Document doc) {
        try {
            copyFromCtrl();
        } catch (DialogException ignored) {}

        _doc = doc;
        copyToCtrl();
    }


    @Override
    public String getStyle() {
        return "wcomputebar";
    }


    public void doCreate() {
        putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle());
        WLogModifierFactory factory = new WLogModifierFactory(this);

        // y counts grid rows: date and time share row 0 in columns 0 and 1, the toolbar takes row
        // 1 and the split pane takes row 2, both spanning two columns.
        int y = 0;
        currentDate = new CvtDatePicker();
        currentDate.doCreate();
        factory.addWithLbl(this, currentDate, true, "SIM_DATE", "SIM_DATE", 0, y, 1, 1);

        currentHour = new CvtTimePicker();
        currentHour.doCreate();
        factory.addWithLbl(this, currentHour, true, "SIM_TIME", "SIM_TIME", 1, y++, 1, 1);

        CentralizedSimul centralizedSimu = ((ApplSimul)_appl).getSimul();

        JComponent btnBar = createToolbar();
        JComponent simulPanels = createDataPanel(centralizedSimu);

        factory.add(btnBar, new GBC(0, y++, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100.0,0.0));
        // Only this row has vertical weight, so the tables take any extra height while the toolbar
        // stays at its own height.
        factory.add(simulPanels, new GBC(0, y++, 2, 1).setFill(GBC.BOTH).setWeight(100.0, 100.0));
    }

    protected void copyToCtrl() {
        if (_doc==null) {
            return;
        }

        LocalDateTime ldt = WApplOptionsCreator.getSimulStartDate(_doc);
        // With no stored start, the pickers keep whatever they showed before.
        if (ldt!=null) {
            currentDate.setLocalDate(ldt.toLocalDate());
            currentHour.setTime(ldt.toLocalTime());
        }
    }


    protected void copyFromCtrl() throws DialogException {
        if (_doc==null) {
            return;
        }

        LocalDate date = currentDate.getLocalDate("SIM_DATE");
        LocalTime hours = currentHour.getLocalTime("SIM_TIME");

        // A model start date is required; without one, a severe message asks for the check it
        // names and the save is refused.
        LocalDate t0Date = ((WDoc)_doc).getModelStartDate();
        if (t0Date==null) {
            GRIFMessages msgs = new GRIFMessages();
            msgs.addMessage(new GRIFMessageEx(Level.SEVERE, null, null, ResCvt.getString("CHECK_WTG_NEEDED")));
            throw new DialogException(msgs, this);
        }

        // The yyyy/MM/dd string is used only inside the error message.
        String mocaT0Date = DateUtility.getStrFromDate("yyyy/MM/dd", DateTimeUtility.toDate(t0Date));
        // Only the date is compared, and isAfter is strict, so a start on the model start day
        // passes at any hour.
        if (t0Date.isAfter(date)) {
            throw new DialogException(ResCvt.msgFormat("COMPUTE_START_DATE_AFTER_MODEL_START", mocaT0Date), currentDate);
        }

        // Date and time are written together into the document options.
        WApplOptionsCreator.setSimulStartDate(_doc.getDocOptions(), date, hours);
    }

    @Override
    public void refreshUI() {
        refreshUIBuilder.refreshUI();
    }


    protected JComponent createToolbar() {
        List<Object> actions = new ArrayList<>();
        // Glue entries pass through as marker strings, and a name whose action lookup returns null
        // is dropped, so the toolbar can have fewer buttons than listed.
        List<String> actionNames = Arrays.asList("CvtJToolBar_Glue", "simulGoInitialState", "simulGoBackard", "simulStart", "simulStop", "simulGoNext", "simulGoForward", "CvtJToolBar_Glue", "simulOptions");
        for (String actionName : actionNames) {
            if (Objects.equals(actionName, "CvtJToolBar_Glue")) {
                actions.add("CvtJToolBar_Glue");
                continue;
            }

            GrifUIAction action = _appl.getAction(actionName);
            if (action != null) {
                actions.add(action);
            }
        }

        GrifUIAction action = _appl.getAction("simulStart");
        // Only a WSimulStartAction gets this hook, which saves the pickers before the action runs.
        // On a validation error it shows the message in an error dialog and returns false instead
        // of true.
        if (action instanceof WSimulStartAction wSimulStartAction) {
            wSimulStartAction.setBeforeActionPerformed(() -> {
                try {
                    copyFromCtrl();
                } catch (DialogException e) {
                    CvtOptionPane.showMessageDialog(this, e.getMessage(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                return true;
            });
        }

        return new CvtJToolBar(actions.toArray());
    }

    private JComponent createDataPanel(CentralizedSimul centralizedSimu) {
        // The anonymous subclasses exist only to supply the W table models through createModel.
        _historyPanel = new PPanelHistory(centralizedSimu,true) {
            @Override
            protected TableModelHistory createModel() {
                return new WTableModelHistory();
            }
        };
        expandableHistory = WithExpandablePanel.install(_historyPanel, "SIM_HISTORY", "SIM_HISTORY");


        _schedulerPAnel = new PPanelSheduler(centralizedSimu) {
            @Override
            protected TableModelSheduler createModel() {
                return new WTableModelScheduler();
            }
        };
        expandableScheduler = WithExpandablePanel.install(_schedulerPAnel, "SIM_SCHEDULER", "SIM_SCHEDULER");


        CvtSplitPane splitPane = new CvtSplitPane(JSplitPane.VERTICAL_SPLIT, expandableHistory, expandableScheduler);
        splitPane.setOneTouchExpandable(false);
        // A resize weight of 0.6 gives the history 60% of any extra height and the scheduler 40%.
        splitPane.setResizeWeight(0.6);


        // divider position shared by both expand listeners, restored when a panel is expanded again
        int[] lastDividerLocation = new int[] { splitPane.getDividerLocation() };

        // Collapsing the history saves the divider position, hides the table and moves the divider
        // to 20 so only its header stays visible. Expanding restores the saved position.
        expandableHistory.addExpandListener(e -> {
            if (expandableHistory.isExpanded()) {
                splitPane.setDividerLocation(lastDividerLocation[0]);
            } else {
                lastDividerLocation[0] = splitPane.getDividerLocation();
                _historyPanel.setVisible(false);
                splitPane.setDividerLocation(20);
            }
        });

        expandableScheduler.addExpandListener(e -> {
            if (expandableScheduler.isExpanded()) {
                splitPane.setDividerLocation(lastDividerLocation[0]);
            } else {
                lastDividerLocation[0] = splitPane.getDividerLocation();
                _schedulerPAnel.setVisible(false);
                // Collapsing the scheduler pins the divider 40 from the bottom; for example, a
                // split of height 500 puts it at 460.
                splitPane.setDividerLocation(splitPane.getHeight() - 40);
            }
        });


        return splitPane;
    }


    /**
     * All four simulator callbacks go to simulatorStateChange, whatever the kind of event.
     */
    public void simulChange(PSimulator src) {
        simulatorStateChange(src);
    }


    public void simulForward(PSimulator src) {
        simulatorStateChange(src);
    }


    public void simulBackward(PSimulator src, boolean initial) {
        simulatorStateChange(src);
    }


    public void simulStopped(PSimulator src) {
        simulatorStateChange(src);
    }


    private void simulatorStateChange(PSimulator simul) {
        CvtEventQueue.invokeLater(() -> {
            boolean enable = isEnabled();
            boolean simulable = simul!=null && simul.isSimulable();
            // The pickers are editable only while the panel is enabled and there is no simulator,
            // or it is not simulable.
            currentDate.setEditable(enable && !simulable);
            currentHour.setEditable(enable && !simulable);

            if (simulable) {
                // A simulable run needs an export start date; without one, the posted task throws
                // IllegalStateException.
                LocalDateTime ldt = WApplOptionsCreator.getExportStartDate((WDoc) _doc);
                if (ldt==null) {
                    throw new IllegalStateException();
                }
                double time = simul.getCurrentTime();

                // Displays the export start plus the simulator's current time, in the model
                // calendar (the leap day skipped), as the history does.
                ldt = DateTimeUtility.addDurationWithLeapDay(ldt, time);
                currentDate.setLocalDate(ldt.toLocalDate());
                currentHour.setTime(ldt.toLocalTime());
            } else {
                // When not simulable, the document's stored start is shown again, which undoes the
                // simulated time display.
                copyToCtrl();
            }
        });
    }

}

/*
 * Base for tooltip panels of flow components: it lays out a state section and a flow section
 * showing inbound and outbound power, and subclasses supply the edit panel and the two list-based
 * flow calculations. createSimulPanel drives the layout: it calls createStatePanel, then getFlowIn
 * and getFlowOut with the simulator. Those fetch the delegated sim data of a ProtoComponent
 * logical and pass it to the abstract overloads. The helpers filterOnProtoComponent, getMostAval
 * and getPrevious let subclasses pick the entry whose flow is shown.
 */
package Wind.Ui.ToolTip;

import Cvt.ApplFrame;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Flex.Doc.ULogConnectGeneric;

import Petro.Doc.ComponentState;
import Petro.Doc.OComponentWithFlow;
import Petro.Simul.Data.SimDataOComponentWithFlow;

import Util.DigitsFormater;
import Util.Math.CvtUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Doc.WDoc;
import Wind.Export.Proto.ResProtoModel;
import Wind.Log.ProtoComponent;
import Wind.Log.WithTemplate;
import Wind.Math.PowerUnit;
import Wind.Res.WComponentState;
import Wind.Simul.Data.WSimDataWithDelegate;
import Wind.Simul.WSimulator;
import Wind.Tools.WToolWithIcon;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * T is the tool the panel describes; it is passed to getState when the state section is built.
 */
public abstract class WToolTipPanelCompFlow<T extends WToolWithIcon> extends WToolTipPanel<T> {

    public WToolTipPanelCompFlow(T tool) {
        super(tool);
    }

    /**
     * Precondition: log must implement WithTemplate, otherwise the cast throws ClassCastException;
     * subclasses call this before reading properties so the template's values are shown.
     */
    protected Logical getTemplate(Logical log) {
        return ((WithTemplate) log).getTemplate();
    }

    @Override
    protected String getFamily(Logical log) {
        // The family label is the template's displayed name, not the instance's own name.
        Logical template = getTemplate(log);
        return template.getDisplayedName();
    }

    @Override
    abstract protected JPanel createEditPanel(WDoc doc, Logical log);

    protected JPanel createStatePanel(WDoc doc, WSimulator simulator, T toolWTG, Logical log) {
        ComponentState state = getState(toolWTG);
        // A null state means the whole state section is omitted, and createSimulPanel then puts
        // the flow section in row 0.
        if (state == null) return null;

        JPanel statePanel = new CvtJPanel();
        JLabel title = new JLabel(ResCvt.getString("SIMUL_TIP_STATE"));
        title.putClientProperty("FlatLaf.styleClass", getStyle() + ".subtitle");
        statePanel.add(title, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));

        // Row 1 sits below the title in row 0; no prefix is passed, so the state label goes in
        // column 0.
        addStateRow(statePanel, 1, null, state);

        return statePanel;
    }

    /**
     * Adds one state line in row y: an optional key label, then the state description with its
     * circle icon. A null state adds nothing, which lets callers pass a possibly missing state
     * without checking it.
     */
    protected void addStateRow(JPanel statePanel, int y, String pref, ComponentState state) {
        if (state == null) return;
        int x = 0;
        if (pref != null) {
            JLabel inLbl = new JLabel(pref);
            inLbl.putClientProperty("FlatLaf.styleClass", getStyle() + ".info.key");
            // x++ moves the state label to column 1 when a prefix is present; without a prefix it
            // stays in column 0.
            statePanel.add(inLbl, new GBC(x++, y).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));
        }

        Icon stateIcon = WComponentState.getCirleIcon(state, ApplFrame.getIconSize());
        JLabel stateLbl = new JLabel(state.getDesc());
        if (stateIcon != null) stateLbl.setIcon(stateIcon);
        stateLbl.putClientProperty("FlatLaf.styleClass", getStyle() + ".info.value");
        statePanel.add(stateLbl, new GBC(x++, y).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));
    }

    @Override
    protected JPanel createSimulPanel(WDoc doc, WSimulator simulator, T toolWTG, Logical log) {
        JPanel simulPanel = new CvtJPanel();

        DigitsFormater df = doc.getDocOptions().getFormater();
        int y = 0;

        // The shared counter y orders the sections: with a state panel, state is row 0 and flow is
        // row 1; without one, flow is row 0.
        JPanel statePanel = createStatePanel(doc, simulator, toolWTG, log);
        if (statePanel != null)
            simulPanel.add(statePanel, new GBC(0, y++).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100, 0));

        JPanel flowPanel = new CvtJPanel();
        JLabel title = new JLabel(ResCvt.getString("SIMUL_TIP_FLOW"));
        title.putClientProperty("FlatLaf.styleClass", getStyle() + ".subtitle");
        flowPanel.add(title, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));

        JLabel inLbl = new JLabel(ResCvt.getString("SIMUL_TIP_FLOW_IN"));
        inLbl.putClientProperty("FlatLaf.styleClass", getStyle() + ".info.key");
        flowPanel.add(inLbl, new GBC(0, 1).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));
        double value = getFlowIn(simulator, log);
        // Each value gets its own unit from CvtUnit.getBestUnit, so inbound and outbound flows may
        // be shown in different power units; the label reads formatted number, space, symbol.
        PowerUnit unit = CvtUnit.getBestUnit(PowerUnit.class, value, false);
        JLabel inValLbl = new JLabel(df.formatValue(unit.fromStandardValue(value)) + " " + unit.getSymbol());
        inValLbl.putClientProperty("FlatLaf.styleClass", getStyle() + ".info.value");
        flowPanel.add(inValLbl, new GBC(1, 1).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));

        JLabel outLbl = new JLabel(ResCvt.getString("SIMUL_TIP_FLOW_OUT"));
        outLbl.putClientProperty("FlatLaf.styleClass", getStyle() + ".info.key");
        flowPanel.add(outLbl, new GBC(0, 2).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));
        // value is reused for the outbound flow; the unit is chosen again from the new value.
        value = getFlowOut(simulator, log);
        unit = CvtUnit.getBestUnit(PowerUnit.class, value, false);
        JLabel outValLbl = new JLabel(df.formatValue(unit.fromStandardValue(value)) + " " + unit.getSymbol());
        outValLbl.putClientProperty("FlatLaf.styleClass", getStyle() + ".info.value");
        flowPanel.add(outValLbl, new GBC(1, 2).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));
        simulPanel.add(flowPanel, new GBC(0, y++).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100, 0));

        return simulPanel;
    }

    /**
     * Passes null to the tool's getState and returns whatever that gives; a null result hides the
     * state section.
     */
    protected ComponentState getState(WToolWithIcon node) {
        return node.getState(null);
    }

    protected List<SimDataOComponentWithFlow> filterOnProtoComponent(List<SimDataOComponentWithFlow> simDatasOfWlog) {
        // Keeps only entries whose source logical is a ULogConnectGeneric whose petri file path
        // equals the default value of PROTO_COMPONENT; every other source is dropped.
        Predicate<SimDataOComponentWithFlow> predicate = simData -> {
            if (simData.getSrcLog() instanceof ULogConnectGeneric uLog &&
                    ResProtoModel.PROTO_COMPONENT.getDefaultOptionValue().equals(uLog.getPetriFilePath())) {
                return true;
            }
            return false;
        };

        return simDatasOfWlog.stream().filter(predicate).toList();
    }

    /**
     * Returns the first entry, in list order, whose aval is set and is not the source of any entry
     * in the list, that is, one pointing outside the group. Example: [A aval B, B aval X] with X
     * not in the list returns B. If there is no such entry it falls back to the last one.
     * Precondition: the list is not empty, since List.getLast throws NoSuchElementException on an
     * empty list.
     */
    protected SimDataOComponentWithFlow getMostAval(List<SimDataOComponentWithFlow> simDatas) {
        Set<OComponentWithFlow> componentWithFlows = new HashSet<>();
        // Precondition: every source logical is an OComponentWithFlow, otherwise the cast throws.
        simDatas.forEach(sim -> componentWithFlows.add((OComponentWithFlow) sim.getSrcLog()));

        for (int i = 0; i < simDatas.size(); i++) {
            SimDataOComponentWithFlow d = simDatas.get(i);
            if (d.getAval() != null) {
                if (!componentWithFlows.contains(d.getAval())) {
                    return d;
                }
            }
        }
        return simDatas.getLast();
    }

    /**
     * Walks the source node's previous nodes in their own order and, for each, scans the list for
     * the entry with that exact source (identity, not equals). The first entry that passes the
     * predicate is returned, so previous-node order wins over list order; null if none matches.
     * Precondition: simData's source is a LogNode.
     */
    protected SimDataOComponentWithFlow getPrevious(List<SimDataOComponentWithFlow> simDatas, SimDataOComponentWithFlow simData,
                                                    Predicate<SimDataOComponentWithFlow> predicate) {
        List<LogNode> previous = ((LogNode) simData.getSrcLog()).getPreviousNodes();
        for (LogNode prev : previous) {
            for (int i = 0; i < simDatas.size(); i++) {
                SimDataOComponentWithFlow d = simDatas.get(i);
                if (d.getSrcLog() == prev) {
                    if (predicate.test(d)) {
                        return d;
                    }
                }
            }
        }
        return null;
    }

    abstract protected double getFlowIn(List<SimDataOComponentWithFlow> simDatas);

    abstract protected double getFlowOut(List<SimDataOComponentWithFlow> simDatas);

    /**
     * Only ProtoComponent logicals have delegated flow data; any other logical shows 0. The sim
     * data list is fetched again in getFlowOut rather than shared.
     */
    protected double getFlowIn(WSimulator sim, Logical log) {
        if (log instanceof ProtoComponent) {
            List<SimDataOComponentWithFlow> simDatas =
                    sim.getSimDatas(log, WSimDataWithDelegate.class, SimDataOComponentWithFlow.class);
            return getFlowIn(simDatas);
        }

        return 0;
    }

    protected double getFlowOut(WSimulator sim, Logical log) {
        if (log instanceof ProtoComponent) {
            List<SimDataOComponentWithFlow> simDatas =
                    sim.getSimDatas(log, WSimDataWithDelegate.class, SimDataOComponentWithFlow.class);
            return getFlowOut(simDatas);
        }

        return 0;
    }
}

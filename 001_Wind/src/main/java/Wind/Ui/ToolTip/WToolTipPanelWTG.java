/*
 * Tooltip panel for wind turbines. The edit section shows template properties. The state section
 * can show two states, the turbine's and the substructure's, each read through its own
 * WSimDataForComp filter. Outbound flow comes from the entry chosen by getMostAval. Inbound flow
 * comes from that entry's previous node, counting only ULogConnectIdentity sources.
 */
package Wind.Ui.ToolTip;

import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Flex.Doc.ULogConnectIdentity;

import Petro.Doc.ComponentState;
import Petro.Simul.Data.SimDataOComponentWithFlow;

import Util.Bean.CvtNumber;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Doc.WDoc;
import Wind.Export.Proto.ResProtoVar;
import Wind.Simul.Data.WSimDataForComp;
import Wind.Simul.WSimulator;
import Wind.Tools.WToolWTG;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class WToolTipPanelWTG extends WToolTipPanelCompFlow<WToolWTG> {

    public WToolTipPanelWTG(WToolWTG toolWTG) {
        super(toolWTG);
    }

    @Override
    protected JPanel createEditPanel(WDoc doc, Logical log) {
        log = getTemplate(log);

        JPanel infoPanel = new CvtJPanel();
        int y = 0;

        LogTypeDefine logTypeDefine = doc.getLogicalManager().getLogTypeDefine(log.getDataType());
        addProperty(infoPanel, y++, logTypeDefine, log, "operational_start_date");
        addProperty(infoPanel, y++, logTypeDefine, log, "nominal_capacity", "nominal_capacity_unit");
        addProperty(infoPanel, y++, logTypeDefine, log, "coeff_start_up", "%");
        addProperty(infoPanel, y++, logTypeDefine, log, "time_start_up", "time_start_up_unit");
        addProperty(infoPanel, y++, logTypeDefine, log, "substructure");

        return infoPanel;
    }

    /**
     * Overrides the tool-based state: both states are read from WSimDataForComp, and the section
     * is built when at least one of them is non-null.
     */
    @Override
    protected JPanel createStatePanel(WDoc doc, WSimulator simulator, WToolWTG toolWTG, Logical log) {
        WSimDataForComp simData = simulator.getSimData(log, WSimDataForComp.class);
        ComponentState state1 = simData.getState(WSimDataForComp.WTG_FILTER);
        ComponentState state2 = simData.getState(WSimDataForComp.WTG_SUBSTRUCT_FILTER);
        if (state1 == null && state2 == null) return null;

        JPanel statePanel = new CvtJPanel();
        JLabel title = new JLabel(ResCvt.getString("SIMUL_TIP_STATE"));
        title.putClientProperty("FlatLaf.styleClass", getStyle() + ".subtitle");
        statePanel.add(title, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));

        int y = 1;
        // When both states exist, each row gets a prefix naming turbine or substructure, in rows 1
        // and 2.
        if (state1 != null && state2 != null) {
            addStateRow(statePanel, y++, ResCvt.getString("MENU_NET_TURBINE") + " : ", state1);
            addStateRow(statePanel, y, ResCvt.getString("MENU_NET_SUBSTRUCTURE_TEMPLATE") + " : ", state2);
            return statePanel;
        }

        // With only one state, rows have no prefix; addStateRow skips the null one, so with only
        // the substructure state that state lands in row 2 and row 1 stays empty.
        addStateRow(statePanel, y++, null, state1);
        addStateRow(statePanel, y, null, state2);
        return statePanel;
    }

    @Override
    protected double getFlowIn(List<SimDataOComponentWithFlow> simDatas) {
        // A list with fewer than five entries gives an inbound flow of 0 without searching.
        if (simDatas.size() < 5) return 0;
        SimDataOComponentWithFlow mostAval = getMostAval(simDatas);
        // Only previous entries whose source is a ULogConnectIdentity are taken as the inbound
        // source.
        SimDataOComponentWithFlow previous = getPrevious(simDatas, mostAval, p -> p.getSrcLog() instanceof ULogConnectIdentity);
        if (previous != null && previous.hasK()) {
            return previous.getK().get(ResProtoVar.FLOW_ENERGY.getIndex()).Float();
        }
        return 0;
    }

    @Override
    protected double getFlowOut(List<SimDataOComponentWithFlow> simDatas) {
        // Outbound flow is the flow energy of the getMostAval entry, or 0 when that entry has no K
        // values.
        SimDataOComponentWithFlow mostAval = getMostAval(simDatas);
        if (mostAval != null && mostAval.hasK()) {
            return mostAval.getK().get(ResProtoVar.FLOW_ENERGY.getIndex()).Float();
        }
        return 0;
    }
}

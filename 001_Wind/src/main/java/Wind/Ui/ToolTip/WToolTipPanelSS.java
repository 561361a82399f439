/*
 * Tooltip panel for substation nodes. The edit section shows the template's capacity and start-up
 * properties. Both flow values come from the single sim data entry that filterOnProtoComponent
 * keeps: outbound flow is that entry's flow energy, and inbound flow is the flow energy of the
 * entry for one of its previous nodes.
 */
package Wind.Ui.ToolTip;

import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Petro.Simul.Data.SimDataOComponentWithFlow;

import Util.Bean.CvtNumber;
import Util.Swing.CvtJPanel;

import Wind.Doc.WDoc;
import Wind.Export.Proto.ResProtoVar;
import Wind.Tools.WToolNode;

import java.util.List;

import javax.swing.JPanel;

public class WToolTipPanelSS extends WToolTipPanelCompFlow<WToolNode> {

    public WToolTipPanelSS(WToolNode toolWTG) {
        super(toolWTG);
    }

    @Override
    protected JPanel createEditPanel(WDoc doc, Logical log) {
        // Properties are read from the template, not from the instance; getTemplate requires log
        // to implement WithTemplate.
        log = getTemplate(log);

        JPanel infoPanel = new CvtJPanel();
        int y = 0;

        LogTypeDefine logTypeDefine = doc.getLogicalManager().getLogTypeDefine(log.getDataType());
        addProperty(infoPanel, y++, logTypeDefine, log, "nominal_capacity", "nominal_capacity_unit");
        addProperty(infoPanel, y++, logTypeDefine, log, "coeff_start_up", "%");
        addProperty(infoPanel, y++, logTypeDefine, log, "time_start_up", "time_start_up_unit");

        return infoPanel;
    }

    /**
     * Returns an entry only when exactly one entry passes filterOnProtoComponent; with none, or
     * with two or more, it returns null and both flows show 0.
     */
    protected SimDataOComponentWithFlow getStation(List<SimDataOComponentWithFlow> simDatas) {
        List<SimDataOComponentWithFlow> stationSimDatas = filterOnProtoComponent(simDatas);
        if (stationSimDatas.size() != 1) return null;

        return stationSimDatas.getFirst();
    }

    @Override
    protected double getFlowIn(List<SimDataOComponentWithFlow> simDatas) {
        SimDataOComponentWithFlow station = getStation(simDatas);
        if (station == null) return 0;
        // The predicate accepts any entry, so the first previous node that has an entry in the
        // list supplies the inbound flow.
        SimDataOComponentWithFlow previous = getPrevious(simDatas, station, p -> true);
        // hasK guards the read of the K values; an entry without them gives 0.
        if (previous != null && previous.hasK()) {
            return previous.getK().get(ResProtoVar.FLOW_ENERGY.getIndex()).Float();
        }
        return 0;
    }

    @Override
    protected double getFlowOut(List<SimDataOComponentWithFlow> simDatas) {
        SimDataOComponentWithFlow station = getStation(simDatas);
        if (station != null && station.hasK()) {
            return station.getK().get(ResProtoVar.FLOW_ENERGY.getIndex()).Float();
        }
        return 0;
    }
}

/*
 * Maps a substation node into a component prototype. It reads the capacity and start-up settings
 * from the substation's template. The nominal capacity is the station's own value, and the summed
 * capacity of the incoming cables only feeds a sizing check that logs a warning. Opportunistic
 * preventive maintenance is switched off for this component type.
 */
package Wind.Export.Proto;

import Cvt.Logical.LogLink;

import Flex.Doc.ULogConnectGeneric;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Cable.WLogCable;
import Wind.Log.WLogNode;
import Wind.Log.WLogPreventiveMaintenance;
import Wind.Log.WLogSS;
import Wind.Log.WLogSSTemplate;
import Wind.Log.WithCapacity;
import Wind.Log.WithStartUp;

import java.util.List;
import java.util.logging.Level;

public class WProtoMapperComponentSS extends WProtoMapperComponent {

    public WProtoMapperComponentSS(WExportDocFlex exporter, WLogNode wlog, ULogConnectGeneric ulog) {
        super(exporter, wlog, ulog);
    }

    @Override
    public WLogNode getWLog() {
        return (WLogNode) super.getWLog();
    }

    @Override
    protected double getNominalCapacity() throws GrifException {
        // Each incoming link is cast to a cable, and its template capacity is added to the sum.
        // The station template's capacity is always returned. For example, two 300 cables into a
        // 500 station give 600 > 500, so a warning is logged and 500 is returned. With no incoming
        // links the sum stays 0 and no warning is raised.
        List<LogLink> links = getWLog().getInLinks();
        double nkIn = 0;
        double nkOut;
        for (LogLink l : links) {
            WLogCable cable = (WLogCable) l;
            nkIn += ((WithCapacity) cable.getTemplate()).getNominalCapacity();
        }
        WithCapacity template = (WLogSSTemplate) ((WLogSS) getWLog()).getTemplate();
        nkOut = template.getNominalCapacity();
        if (nkIn > nkOut) {
            Loggeur.log(Level.WARNING, new GrifException("Station capacity under dimensioned to the Cable Input capacity"));
        }
        return nkOut;
    }

    @Override
    protected double getCoeffStartUp() throws GrifException {
        WithStartUp template = (WithStartUp) ((WLogSS) getWLog()).getTemplate();
        // The template stores the start-up coefficient as a percentage, so 80 becomes 0.8.
        return template.getCoeffSU() / 100.;
    }

    @Override
    protected double getTimeStartUp() throws GrifException {
        WLogSSTemplate template = (WLogSSTemplate) ((WLogSS) getWLog()).getTemplate();
        return template.getDelaySU();
    }

    @Override
    protected boolean getPmOpportunistTask(WLogPreventiveMaintenance pm) {
        return false;
    }
}

/*
 * Gives components a fixed list of data-type codes and, during a simulation, an extra image built
 * from their own simulation data.
 */
package Wind.Log;

import Cvt.Graphic.ToolDrawImageProvider;

import Wind.Simul.Data.WSimDataForComp;
import Wind.Simul.WSimulator;

import java.util.Collection;
import java.util.List;

public interface ProtoComponent extends WithProto {

    /**
     * 615 and 617 are the codes that WLogOFSS and WLogONSS pass to their constructors.
     */
    public static int[] getDataTypes() {
        return new int[] {607, 615, 617, 604};
    }

    /**
     * Only connected simulation data is drawn; missing or disconnected data yields an empty
     * immutable list.
     */
    default Collection<? extends ToolDrawImageProvider> getAdditionalDrawImages(WSimulator simulator) {
       WSimDataForComp simData = simulator.getSimData(this, WSimDataForComp.class);
        if (simData != null && simData.isConnected()) {
                return List.of(simData);
        }
        return List.of();
    }

}

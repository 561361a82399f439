/*
 * Log-bound simulation data that takes its list of logicals from a wrapped SimData, which
 * getUSimData exposes. Its modified hook is empty, so simulator changes add no clip area here.
 */
package Wind.Simul.Data;

import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;

import Moca.Simulator;

import Petro.Simul.Data.SimData;

import Wind.Simul.WSimulator;

import java.util.List;

public class WSimDataWithDelegate<T extends SimData> extends WSimDataLog {
    private final T flexSimData;

    public WSimDataWithDelegate(WSimulator simulator, Logical log, T flexSimData) {
        super(simulator, log);
        this.flexSimData = flexSimData;
    }

    @Override
    public List<Logical> getQLogs() {
        return flexSimData.getQLogs();
    }
    @Override
    public void modified(Simulator sim, LogEvent evt) {
    }

    
    public T getUSimData() {
        return flexSimData;
    }
}

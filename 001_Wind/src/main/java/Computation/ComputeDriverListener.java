package Computation;

import Util.Action.Action;

/**
 * Told each time an action of the compute driver changes of status.
 */
public interface ComputeDriverListener {

    void statusChanged(Action action, ComputeDriver.ActionInfo infos);
}

package Computation;

import Cvt.Cmd.Command;

/**
 * Collects the commands made while a computation is prepared or saved, instead of putting them at
 * once in the undo list of their document.
 */
public interface ComputeHolderCmd {

    void addCommandUndo(Command cmd);
}

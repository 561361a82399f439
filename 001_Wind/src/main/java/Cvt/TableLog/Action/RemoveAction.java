package Cvt.TableLog.Action;

import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Cmd.Remove.CmdRemoveDetails;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;

import java.awt.Component;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Class to manage Remover Action which apply to one or many logicals in a table
 */
public class RemoveAction extends GrifAbstractActionLog {
    /**
     * Constructor
     *
     * @param panelEditLogWithUsers panel edit log with users
     */
    public RemoveAction(PanelEditLog panelEditLogWithUsers) {
        super("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE"), panelEditLogWithUsers);
    }

    /**
     * Constructor for PanelSelectLog
     *
     * @param documentSupplier          event document supplier
     * @param selectionSupplier event selected logicals supplier
     * @param cmdRegisterSupplier         event command register supplier
     */
    public RemoveAction(Supplier<Document> documentSupplier, Supplier<List<Logical>> selectionSupplier,
                        Supplier<CmdRegister> cmdRegisterSupplier) {
        super("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE"), documentSupplier, selectionSupplier, cmdRegisterSupplier);
    }

    @Override
    protected void actionPerformed(Component parent, Document doc, List<Logical> logicals) {
        // The command is executed once here, then registered, so undo receives an applied command.
        Command cmd = getCommand(doc, logicals);
        cmd.firstdo();
        addCommandUndo(cmd);
    }

    /**
     * Removal command constructor.
     * @param doc the document where the logical is manipulated
     * @param logicals logicals to be removed
     * @return command associated with this remove action
     * @see CmdRemoveDetails#CmdRemoveDetails(Document, Logical...)
     */
    protected Command getCommand(Document doc, List<Logical> logicals) {
    	// All selected logicals go into one command, so a single undo restores them together.
    	CmdRemoveDetails cmd = new CmdRemoveDetails(doc, logicals.toArray(Logical[]::new));
    	cmd.setSpecialRemoverCmd(getSpecialRemoverCmd());
    	// Both hooks below are applied before the command is executed.
    	cmd.setWithDetails(withDeleteDetails(logicals));
        return cmd;
    }

    /**
     * Check if the logical's details are to be removed.
     * @param logicals logicals to be removed
     * @return true if the logical's details are to be removed, false otherwise.
     */
    protected boolean withDeleteDetails(List<Logical> logicals) {
    	// By default details are always removed. Subclasses override this to decide from the
    	// selection.
    	return true;
    }
    
    /**
     * Return a logical remover cmd for specific logical
     * @return specific logical remover cmd
     */
    protected Function<Logical, Command> getSpecialRemoverCmd() {
    	// Null means no special remover. Subclasses return a function that builds the removal
    	// command for particular logicals.
    	return null;
    }
}

package Cvt.TableLog.Action;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Icon;

/**
 * Abstract class to manage an Action which apply to one or many logicals in a table
 */
public abstract class GrifAbstractActionLog extends GrifAbstractAction {
    private final Supplier<Document> documentSupplier;
    private final Supplier<CmdRegister> cmdRegisterSupplier;
    private final Supplier<List<Logical>> selectionSupplier;
    /**
     * Set only by the PanelEditLog constructor. It stays null for the supplier-based constructor.
     */
    private Component parent;

    /**
     * Constructor
     *
     * @param name                 name
     * @param icon                 icon
     * @param panelEditLogWithUsers panel edit log with users
     */
    public GrifAbstractActionLog(String name, Icon icon, PanelEditLog panelEditLogWithUsers) {
        // The suppliers read the panel each time the action fires, so the current document and
        // selection are used, not those at construction.
        this(name, icon, panelEditLogWithUsers::getDocument, panelEditLogWithUsers::getSelectedLogs, () -> panelEditLogWithUsers.getModel().getCmdRegister());
        parent = panelEditLogWithUsers;
    }

    /**
     * Constructor for PanelSelectLog
     *
     * @param name             name
     * @param icon             icon
     * @param documentSupplier          event document supplier
     * @param selectionSupplier event selected logicals supplier
     * @param cmdRegisterSupplier         event command register supplier
     */
    public GrifAbstractActionLog(String name, Icon icon, Supplier<Document> documentSupplier, Supplier<List<Logical>> selectionSupplier,
                                 Supplier<CmdRegister> cmdRegisterSupplier) {
        super(name, icon);
        this.documentSupplier = documentSupplier;
        this.selectionSupplier = selectionSupplier;
        this.cmdRegisterSupplier = cmdRegisterSupplier;
    }

    /**
     * The parent is resolved in this order: the fixed panel, the event source if it is a
     * Component, the focus owner of the current window, and null when there is no application.
     */
    protected Component getParent(ActionEvent e) {
        if (parent != null) {
            return parent;
        }
        Object o = e.getSource();
        if (o instanceof Component) {
            return (Component) o;
        }
        Appl appl = Appl.getAppl();
        if (appl == null) {
            return null;
        }
        return appl.getCurrentWindowFocusOwner();
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Document doc = documentSupplier.get();
        // A missing or read-only document makes the action do nothing; the subclass is never
        // called.
        if (doc==null||doc.isReadOnly()) {
            return;
        }
        List<Logical> logicals = selectionSupplier.get();
        // Subclasses therefore always receive a non-empty list. The selection supplier must not
        // return null.
        if (logicals.isEmpty()) {
            return;
        }
        actionPerformed(getParent(e), doc, logicals);
    }

    /**
     * Add command undo
     * @param cmd command undo
     */
    protected void addCommandUndo(Command cmd) {
        // Falls back to CmdRegister.DOC_REGISTER when there is no supplier or it yields null. The
        // document is taken from the command, not from this action.
        CmdRegister cmdRegister = null;
        if (cmdRegisterSupplier != null) {
        	cmdRegister = cmdRegisterSupplier.get();
        }
        if (cmdRegister == null) {
        	cmdRegister = CmdRegister.DOC_REGISTER;
        }
        cmdRegister.addCommandUndo(cmd.getDoc(), cmd);
    }

    /**
     * Action performed
     *
     * @param parent   parent component
     * @param doc      document
     * @param logicals list of logicals to apply
     */
    protected abstract void actionPerformed(Component parent, Document doc, List<Logical> logicals);
}

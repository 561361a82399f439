/*
 * Opens an edit form for the single selected logical through CmdEditLogForm. When fromTemplate is
 * false and the logical has a template, the template is edited instead. The command joins the undo
 * history only when its save action runs.
 */
package Wind.Cmd;

import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Action.GrifAbstractActionLog;
import Cvt.TableLog.PanelEditLog;

import Wind.Log.WithTemplate;

import java.awt.Component;
import java.util.List;
import java.util.function.Supplier;

import lombok.Setter;

public class EditAction extends GrifAbstractActionLog{

    /**
     * Passed on to the form command to choose between a dialog and another display.
     */
    @Setter private boolean displayFormAsDialog = false;
    @Setter private boolean fromTemplate        = true;

    public EditAction(PanelEditLog panelEditLogWithUsers) {
        super("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"), panelEditLogWithUsers);
    }
    public EditAction(Supplier<Document> documentSupplier, Supplier<List<Logical>> selectionSupplier, Supplier<CmdRegister> cmdRegisterSupplier) {
        super("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"), documentSupplier, selectionSupplier, cmdRegisterSupplier);
    }

    @Override protected void actionPerformed(Component parent, Document doc, List<Logical> logicals) {
        // Any selection other than exactly one logical is ignored.
        if (logicals.size() != 1) return;
        Logical log = logicals.get(0);
        if (!fromTemplate && log instanceof WithTemplate) log = ((WithTemplate) log).getTemplate();
        CmdEditLogForm cmd = new CmdEditLogForm(doc, log);
        cmd.setDisplayFormAsDialog(displayFormAsDialog);
        // Registration for undo is deferred to the save action, so opening the form alone adds
        // nothing to the history.
        cmd.setSaveAction(() -> addCommandUndo(cmd));
        cmd.firstdo();
    }
}

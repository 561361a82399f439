/*
 * Exports the single selected logical through CmdExportLogForm. When fromTemplate is false and the
 * logical has a template, the template is exported instead. The command runs immediately and is
 * not registered for undo.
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

public class ExportAction extends GrifAbstractActionLog{
    @Setter private boolean displayFormAsDialog = false;
    /**
     * When false, a logical that has a template is replaced by its template before export.
     */
    @Setter private boolean fromTemplate        = true;

    public ExportAction(PanelEditLog panelEditLogWithUsers) {
        super("GLOBAL_EXPORT", ResIcon.getIcon("EXPORT_XLS"), panelEditLogWithUsers);
    }

    public ExportAction(Supplier<Document> documentSupplier, Supplier<List<Logical>> selectionSupplier, Supplier<CmdRegister> cmdRegisterSupplier) {
        super("GLOBAL_EXPORT", ResIcon.getIcon("EXPORT_XLS"), documentSupplier, selectionSupplier, cmdRegisterSupplier);
    }

    @Override protected void actionPerformed(Component parent, Document doc, List<Logical> logicals) {
        // Any selection other than exactly one logical is ignored.
        if (logicals.size() != 1) return;
        Logical log = logicals.get(0);
        if (!fromTemplate && log instanceof WithTemplate) log = ((WithTemplate) log).getTemplate();
        CmdExportLogForm cmd = new CmdExportLogForm(doc, log);
        // The command is only run, never added to the undo history here.
        cmd.firstdo();
    }
}

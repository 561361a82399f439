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

/**
 * Action allowing to import data into the selected logical
 */
public class ImportAction extends GrifAbstractActionLog{
    @Setter private boolean displayFormAsDialog = false;
    @Setter private boolean fromTemplate        = true;

    /**
     * Import action constructor.
     * @param panelEditLogWithUsers an editLog manager
     */
    public ImportAction(PanelEditLog panelEditLogWithUsers) {
        super("DATABAR_IMPORT_BTN", ResIcon.getIcon("IMPORT"), panelEditLogWithUsers);
    }

    /**
     * Import action constructor.
     * @param documentSupplier       the doc supplier
     * @param selectionSupplier      a selection supplier
     * @param cmdRegisterSupplier    the cmdRegister supplier
     */
    public ImportAction(Supplier<Document> documentSupplier, Supplier<List<Logical>> selectionSupplier, Supplier<CmdRegister> cmdRegisterSupplier) {
        super("DATABAR_IMPORT_BTN", ResIcon.getIcon("IMPORT"), documentSupplier, selectionSupplier, cmdRegisterSupplier);
    }

    /**
     * It acts only when exactly one logical is selected; an empty or multiple selection is
     * ignored.
     */
    @Override protected void actionPerformed(Component parent, Document doc, List<Logical> logicals) {
        if (logicals.size() != 1) return;
        Logical log = logicals.get(0);
        // With fromTemplate false, a templated logical is swapped for its template, so the import
        // targets the template.
        if (!fromTemplate && log instanceof WithTemplate) log = ((WithTemplate) log).getTemplate();
        CmdImportLogForm cmd = new CmdImportLogForm(doc, log);
        // The command runs directly and is not registered for undo.
        cmd.firstdo();
    }
}

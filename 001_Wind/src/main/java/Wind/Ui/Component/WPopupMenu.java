/*
 * Base popup menu that keeps the application reference for subclasses and a helper for adding
 * resource-labelled action items. Subclasses populate it in doCreate, which does nothing by
 * default.
 */
package Wind.Ui.Component;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;

import Wind.Res.ResWindIcon;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class WPopupMenu extends JPopupMenu implements Stylable, Closeable
{
    private final Appl _appl;

    public WPopupMenu(Appl appl) {
        super();
        _appl = appl;
    }

    @Override
    public String getStyle() {
        return "wdatabar.panel.create";
    }

    public void doCreate() {}

    protected Appl getAppl() {
        return _appl;
    }

    protected void addSubmenu(JComponent parent, String menuTitleKey, String icoKey, Runnable action) {
        // The item is labelled from menuTitleKey through GrifAbstractAction, takes its icon from
        // ResWindIcon, and runs the given action every time it is chosen.
        JMenuItem item = new JMenuItem(new GrifAbstractAction(menuTitleKey, ResWindIcon.getIcon(icoKey)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        });
        add(item);
    }
}

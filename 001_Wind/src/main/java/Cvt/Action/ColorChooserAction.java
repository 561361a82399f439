/*
 * Shows a narrow toolbar button that opens a popup menu with one item for each entry of
 * ColorWithName.COLORS. Picking an item builds a command from the shared factory and gives it the
 * item's color, so the user is not asked. The command is run, pushed on the document's undo stack,
 * and the containers of the item's buttons are repainted.
 */
package Cvt.Action;

import Cvt.Cmd.CmdGraphEditCfg;
import Cvt.Cmd.CmdGraphEditCfgFactory;
import Cvt.Cmd.Command;
import Cvt.Courbe.ColorWithName;
import Cvt.Document;
import Cvt.Res.Icon.OptionArrowIcon;

import Util.Swing.ToolBarButtonUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Action pour le choix d'une couleur, sous la forme d'un bouton, affichant un
 * menu deroulant.
 */
public class ColorChooserAction extends ContextualGrifAbstractAction {
    private JPopupMenu _popupMenu;
    /**
     * Shared with the inner items, each of which asks it for a new command on every click.
     */
    CmdGraphEditCfgFactory _cmdFactory;

    public ColorChooserAction(String name, CmdGraphEditCfgFactory cmdFactory) {
        super(name, new OptionArrowIcon());
        _cmdFactory = cmdFactory;
    }

    @Override
    public Component addTo(JComponent bar) {
        AbstractButton but = (AbstractButton) super.addTo(bar);
        ToolBarButtonUtils.configureThinSize(but);
        return but;
    }

    @Override
    public void actionPerformed(Document doc, ActionEvent ae) {
        // The popup is built on the first click and then kept; its icons come from a command
        // created for the document current at that first click, and later clicks reuse them
        // whatever the current document is.
        if (_popupMenu == null) {
            _popupMenu = new JPopupMenu();
            for (int i = 0; i < ColorWithName.COLORS.length; i++) {
                ColorWithName colorWithName = ColorWithName.COLORS[i];
                _popupMenu.add(new ColorChooserActionItem(colorWithName, _cmdFactory.createCommand(doc)
                        .createIcon(colorWithName.getColor())));
            }
        }

        Component src = (Component) ae.getSource();
        // The popup opens at the top-left corner (0,0) of the component that fired the event.
        _popupMenu.show(src, 0, 0);
    }

    /**
     * Action pour le choix d'une couleur, sous la forme d'un menu item.
     */
    public class ColorChooserActionItem extends ContextualGrifAbstractAction {
        private Color _color;

        public ColorChooserActionItem(ColorWithName color, Icon icon) {
            super(color.getKeyName(), icon);
            this._color = color.getColor();
        }

        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
            CmdGraphEditCfg cmd = _cmdFactory.createCommand(doc);

            // Turning off the query means the command takes the item's stored color directly
            // instead of prompting for one.
            cmd.setAskCfgObject(false);
            cmd.setLastUsedCfgObject(_color);
            ((Command) cmd).firstdo();

            // firstdo runs before the push, so the undo stack receives a command that has already
            // been applied.
            doc.addCommandUndo((Command) cmd);

            // Repaints the parent of every button registered with this item so the new color
            // shows.
            for (AbstractButton abstractButton : getButtonList()) {
                abstractButton.getParent().repaint();
            }
        }
    }
}

/*
 * Forward action with a menu option that shows a popup from the centralized simulation under the
 * clicked button. It matches the back variant except for two things: it passes false to
 * createPopupMenu, and it uses a fixed horizontal offset instead of right alignment.
 */
package Petri.Simul.Actions;

import Petri.ApplSimul;
import Petri.Simul.GrifAbstractActionWithOption;
import Petri.Simul.PSimulator;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Simulation menu element going forward in history with an options menu
 *
 */
public class SimulGoFwdActionWithOpt extends SimulGoFwdAction {

    public SimulGoFwdActionWithOpt(ApplSimul appl) {
        super(appl);
        init();
    }

    public SimulGoFwdActionWithOpt(ApplSimul appl, String keyName, Icon icon, KeyStroke keyStroke) {
        super(appl, keyName, icon, keyStroke);
        init();
    }

    protected void init() {
        defineOption(GrifAbstractActionWithOption.TypeOption.MENU, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PSimulator sim = getSimul();
                if (sim == null) {
                    return;
                }
                if (e.getSource() instanceof JComponent) {
                    JComponent src = (JComponent) e.getSource();
                    // A null popup leaves the click without effect.
                    JPopupMenu optMenu = getCentralizedSimul().createPopupMenu(sim, false, -1);
                    if (optMenu == null) {
                        return;
                    }
                    Rectangle butRect = src.getBounds();
                    // The popup's left edge sits a fixed 28 px left of the button, whatever the
                    // popup's width; y = button height puts it just below.
                    optMenu.show(src, -28, butRect.height);
                }
            }
        });
    }

}

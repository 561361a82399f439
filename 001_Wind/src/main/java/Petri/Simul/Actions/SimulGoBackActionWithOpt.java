/*
 * Back action that also carries a menu option. The option opens a popup built by the centralized
 * simulation and places it under the clicked button. init runs in both constructors after the
 * superclass has been set up, so each instance registers one option.
 */
package Petri.Simul.Actions;

import Petri.ApplSimul;
import Petri.Simul.GrifAbstractActionWithOption;
import Petri.Simul.PSimulator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Simulation menu element going back in history with an options menu
 *
 */
public class SimulGoBackActionWithOpt extends SimulGoBackAction {

    public SimulGoBackActionWithOpt(ApplSimul appl) {
        super(appl);
        init();
    }

    public SimulGoBackActionWithOpt(ApplSimul appl, String keyName, Icon icon, KeyStroke keyStroke) {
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
                    // The forward variant calls the same method with false; both variants pass -1
                    // as the last argument.
                    JPopupMenu optMenu = getCentralizedSimul().createPopupMenu(sim, true, -1);
                    // A null popup means there is nothing to show, so the click is ignored.
                    if (optMenu == null) {
                        return;
                    }
                    Dimension menSize = optMenu.getPreferredSize();
                    Rectangle butRect = src.getBounds();
                    // As in the options button, x = button width minus popup width right-aligns
                    // the popup, and y = button height places it just below.
                    optMenu.show(src, butRect.width - (int) menSize.getWidth(), butRect.height);
                }
            }
        });
    }

}

/*
 * Adds to the go-next action an attached option that opens a popup listing three go-forward
 * actions of the application. The popup is built lazily on the first option click and reused
 * afterwards. It is anchored at the top-left corner of the component that raised the event.
 */
package Petri.Simul.Actions;

import Petri.ApplSimul;
import Petri.Simul.GoForwardDurationSimulAction;
import Petri.Simul.GoForwardTransSimulAction;
import Petri.Simul.GoForwardUntilSimulAction;
import Petri.Simul.GrifAbstractActionWithOption;
import Petri.Simul.PSimulator;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

//*******************************************************************************************************************
public class SimulGoNextActionWithOpt extends SimulGoNextAction
{
    /**
     * Null until the option is first used, then shared by every later click.
     */
    private   JPopupMenu _goForwardPopup = null;
    //===================================================================================================================
	public SimulGoNextActionWithOpt(ApplSimul appli) {
		super(appli);
		// Both constructors call init after super so that the option is registered whichever path
		// builds the action.
		init();
	}

    //===================================================================================================================
    public SimulGoNextActionWithOpt(ApplSimul appli, String name, Icon icon, KeyStroke keyStroke) {
        super(appli, name, icon, keyStroke);
        init();
    }

    //===================================================================================================================
    protected void init() {
        defineOption(GrifAbstractActionWithOption.TypeOption.ADD, new AbstractAction() {
            @Override public void actionPerformed(ActionEvent e) {
                // Without a simulator the option does nothing, not even build the popup.
                PSimulator sim = getSimul();
                if ( sim == null ) return;
                // Built only once, so the three actions are created with the application returned
                // by getAppl at first use and then reused.
                if ( _goForwardPopup == null ) {
                    _goForwardPopup = new JPopupMenu();
                    _goForwardPopup.add(new GoForwardTransSimulAction(getAppl()));
                    _goForwardPopup.add(new GoForwardUntilSimulAction(getAppl()));
                    _goForwardPopup.add(new GoForwardDurationSimulAction(getAppl()));
                }
                Object src = e.getSource();
                // A source that is not a Component gives no anchor, so no popup is shown in that
                // case.
                if ( src instanceof Component) _goForwardPopup.show((Component) src, 0, 0);
            }
        });
    }
}

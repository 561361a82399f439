/*
 * Builds the simulation toolbar and menu actions for this application and names the tools mode to
 * return to when a simulation ends. createUIAction maps a string ID to a new action and registers
 * it as a change listener on the application's centralized simulator. It then sets the action's
 * initial enabled state. A null ID, a null application or an unmatched ID yields null.
 */
package Wind.Simul;

import Cvt.Action.GrifUIAction;
import Cvt.CentralizedMode;
import Cvt.Res.ResIcon;
import Cvt.ToolsMode.ToolsMode;

import Petri.ApplSimul;
import Petri.Simul.Actions.SimulGoBackAction;
import Petri.Simul.Actions.SimulGoNextAction;
import Petri.Simul.Actions.SimulStopAction;
import Petri.Simul.CentralizedSimul;
import Petri.Simul.GoForwardUntilSimulAction;
import Petri.Simul.PSimulAbstractAction;
import Petri.Simul.PSimulator;

import Petri12.Simul.QCentralizedSimul;
import Petri12.Simul.QSimulConfigAction;

import Wind.Simul.Actions.WSimulGoInitialStateAction;
import Wind.Simul.Actions.WSimulStartAction;

public class WCentralizedSimul extends QCentralizedSimul
{
    public WCentralizedSimul(ApplSimul appl)
    {
        super(appl);
    }

    @Override
    public ToolsMode getEndSimulationMode()
    {
        // "simulView" is the same mode that WSimulator.stopSimulation moves documents into when
        // they are still in "simul" mode.
        CentralizedMode centralizedMode = getAppl().getModes();
        return centralizedMode.getMode("simulView");
    }

    @Override
    public GrifUIAction createUIAction(ApplSimul appl, String ID)
    {
        if (ID == null || appl == null)
            return null;

        GrifUIAction action;
        CentralizedSimul centralizedSimulator = appl.getSimul();
        if ("simulGoInitialState".equals(ID))
        {
            action = new WSimulGoInitialStateAction(appl, "MENU_SIMUL_GOINIT", ResIcon.getIcon("SimulGoInit"), null);
            // The cast requires each action built in these branches to be a PSimulAbstractAction;
            // any other type would throw ClassCastException when registered.
            appl.getSimul().addChangeListener((PSimulAbstractAction) action);
            action.setEnabled(false);
        }
        else if ("simulGoBackard".equals(ID))
        {
            action = new SimulGoBackAction(appl, "MENU_SIMUL_GOBACK", ResIcon.getIcon("SimulGoBack"), null);
            appl.getSimul().addChangeListener((PSimulAbstractAction) action);
            action.setEnabled(false);
        }
        else if ("simulStart".equals(ID))
        {
            // Start is the only action created enabled; every other action built here, options
            // included, begins disabled.
            action = new WSimulStartAction(appl, "MENU_SIMUL_START", ResIcon.getIcon("SimulStart"), null);
            centralizedSimulator.addChangeListener((PSimulAbstractAction) action);
            action.setEnabled(true);  // On lance toujours au depart la simulation
        }
        else if ("simulStop".equals(ID))
        {
            action = new SimulStopAction(appl, "MENU_SIMUL_STOP", ResIcon.getIcon("SimulStop"), null);
            appl.getSimul().addChangeListener((PSimulAbstractAction) action);
            action.setEnabled(false);
        }
        else if ("simulGoNext".equals(ID))
        {
            action = new SimulGoNextAction(appl, "MENU_SIMUL_GONEXT", ResIcon.getIcon("SimulGoNext"), null);
            appl.getSimul().addChangeListener((PSimulAbstractAction) action);
            action.setEnabled(false);
        }
        else if ("simulGoForward".equals(ID))
        {
            // The anonymous subclass overrides enable so that go-forward is enabled exactly when a
            // simulator exists and reports itself simulable. A null simulator disables it.
            action = new GoForwardUntilSimulAction(appl, "SIMUL_DLG_NEXT_TIME", ResIcon.getIcon("SimulGoForw"))
            {
                @Override
                protected void enable(PSimulator sim)
                {
                    setEnabled(sim != null && sim.isSimulable());
                }
            };
            appl.getSimul().addChangeListener((PSimulAbstractAction) action);
            action.setEnabled(false);
        }
        else if ("simulOptions".equals(ID))
        {
            // The config action is held in its own typed variable, so it is registered as a
            // listener without the cast the other branches use.
            QSimulConfigAction configAction = new QSimulConfigAction(appl);
            appl.getSimul().addChangeListener(configAction);
            configAction.setEnabled(false);
            action = configAction;
        }
        else //D'autres IDs spécifiques pour lancer un simulateur
            action = null;

        return action;
    }
}

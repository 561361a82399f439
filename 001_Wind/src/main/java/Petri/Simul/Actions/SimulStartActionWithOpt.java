/*
 * Adds to the start action an option that shows a start-configuration dialog before entering
 * simulation. The dialog works on a clone of the document options and may gather extra commands.
 * On confirmation, the option change is applied, bundled after those commands into one undo entry,
 * and only then is the "simul" mode set. If the dialog is cancelled, the method returns before any
 * option command or mode change.
 */
package Petri.Simul.Actions;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Document;
import Cvt.Option.OptionsTools;

import Petri.ApplSimul;
import Petri.Simul.BoxSimulStart;
import Petri.Simul.GrifAbstractActionWithOption;
import Petri.Simul.PanelSimulStart;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

//*******************************************************************************************************************
/**
 * Action of starting the simulation
 **/
//*******************************************************************************************************************
public class SimulStartActionWithOpt extends SimulStartAction
{
    //===================================================================================================================
	public SimulStartActionWithOpt(ApplSimul appli) {
		super(appli);
		init();
	}

    //===================================================================================================================
    public SimulStartActionWithOpt(ApplSimul appli, String name, Icon icon, KeyStroke keyStroke) {
        super(appli, name, icon, keyStroke);
        init();
    }

    //===================================================================================================================
    protected void init() {
        defineOption(GrifAbstractActionWithOption.TypeOption.ADD, new AbstractAction() {
            @Override public void actionPerformed(ActionEvent e) {
                // Works on the application's current document rather than on a document passed in.
                Appl appli = (Appl) getAppl();
                Document doc = appli.getDocument();
                if ( doc == null ) return;

                // If the document is already simulating, no dialog is shown.
                boolean simul = appli.getCurrentMode().isMode(doc, "simul");
                if ( simul ) {
                    return;
                }
                // Collects commands produced by the panel so that they can be registered together
                // with the option change.
                CmdArray otherCmds = new CmdArray(doc);
                PanelSimulStart panel = new PanelSimulStart();
                // The panel edits a copy, so the document's options change only through the
                // command below.
                OptionsTools newOpts = doc.getDocOptions().clone();
                boolean withSol = getAppl().withSimulStartConfigSollicitation();
                panel.init(doc, otherCmds, newOpts, withSol);
                BoxSimulStart box = new BoxSimulStart(appli.getCurrentModal(), panel);
                // DoModal returns false when the dialog is not confirmed, and nothing is applied
                // then.
                if ( !box.DoModal() ) return;

                CmdChgOptionDoc cmd = new CmdChgOptionDoc(doc, newOpts);
                // firstdo applies the new options now; the command is appended after the panel's
                // commands so the whole array is registered as a single undo entry.
                cmd.firstdo();
                otherCmds.add(cmd);
                doc.addCommandUndo(otherCmds);

                ((Appl) getAppl()).getModes().setValue(appli.getModes().getMode("simul"));
            }
        });
    }
}

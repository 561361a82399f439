/*
 * Registers the Wind application's actions in a shared action map, each under a string key.
 * createApplActions first removes a fixed set of inherited keys. It then adds mode-switch actions,
 * Flex and Word export actions, data-panel actions and Moca computation actions. Every mode action
 * switches the application's CentralizedMode to one mode id: "create", "simulView", "simul" or
 * "compute". "configAndMoca" chains into "out_rpc" by looking that action up by key. The static
 * createActionSimulation is separate from createApplActions and registers the simulation controls
 * supplied by an ApplSimul.
 */
package Wind;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.DocGrifAbstractActionWithSubArgs;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.ApplFrame;
import Cvt.CentralizedMode;
import Cvt.Document;
import Cvt.Res.ResIcon;
import Cvt.ToolsMode.ToolsMode;

import Moca.Computation.CmdComputeMoca;

import Petri.ApplSimul;
import Petri.Res.ProfilsIcon;
import Petri.Simul.CentralizedSimul;

import Wind.Cmd.CmdExportToFlexFile;
import Wind.Computation.WCmdChangeMoca12Data;
import Wind.Computation.WCmdComputeMoca;
import Wind.Doc.WDoc;
import Wind.Export.Word.CmdExportToWordFile;
import Wind.Res.ResWindIcon;

import java.awt.event.ActionEvent;
import java.util.List;

public class WApplActionsCreator  {
	/**
	 * Action keys for the mode buttons; MODE_EDIT's action selects the mode id "create", not
	 * "modeEdit".
	 */
	public static final String MODE_EDIT= "modeEdit";
	public static final String MODE_SIMUL= "modeSimul";
	public static final String MODE_SIMUL_VIEW= "modeSimulView";
	public static final String MODE_COMPUTE= "modeCompute";

	/**
	 * Data-panel keys registered in createActionMenuDataAndCompute.
	 */
	public static final String TAB_TECH_TYPE= "tabTechTypes";
	public static final String TAB_SPARE_TYPE= "tabSpareTypes";
	
    private final GrifActionMap _actionMap;
    private final Appl _appl;
	public WApplActionsCreator(Appl appl, GrifActionMap actionMap) {
		_appl= appl;
		_actionMap= actionMap;
	}

	public void createApplActions()
	{
		// Mode setup runs first because it also removes the inherited keys listed in
		// inibActionKey.
		createActionModes();
		createActionEdit();
		createActionMenuFile();
		createActionMenuDataAndCompute();
	}

	/**
	 * Inherited action keys removed from the map so those actions are unavailable in this
	 * application.
	 */
	private static final List<String> inibActionKey= List.of(
			"cut",
			"paste",
			"pasteAndRenum",
			"remove",
			"property",
			"next-doc",
			"previous-doc",
			"globalAction",
			"selectAction",
			"increasePage",
			"decreasePage",
			"newPageSize",
			"resetPageSizes");

	/**
	 * Each key is used both as the map key and as the name passed to createUIAction, so the two
	 * must stay identical.
	 */
	public static void createActionSimulation(ApplSimul appl, GrifActionMap actionMap)
	{
		CentralizedSimul centralizedSim= appl.getSimul();
		actionMap.addAction("simulGoInitialState", centralizedSim.createUIAction(appl, "simulGoInitialState"));
		actionMap.addAction("simulGoBackard", centralizedSim.createUIAction(appl, "simulGoBackard"));
		actionMap.addAction("simulStart", centralizedSim.createUIAction(appl, "simulStart"));
		actionMap.addAction("simulStop", centralizedSim.createUIAction(appl, "simulStop"));
		actionMap.addAction("simulGoNext", centralizedSim.createUIAction(appl, "simulGoNext"));
		actionMap.addAction("simulGoForward", centralizedSim.createUIAction(appl, "simulGoForward"));
		actionMap.addAction("simulOptions", centralizedSim.createUIAction(appl, "simulOptions"));
	}

	private void createActionMenuFile()
	{
		_actionMap.addAction("saveAsFlex", new DocGrifAbstractAction("MENU_EXPORT_FLEX", null, null)
				{
					@Override
					public void actionPerformed(Document doc, ActionEvent ae) {
						CmdExportToFlexFile cmd= new CmdExportToFlexFile(doc);
						cmd.firstdo();
					}
				});
		// The arguments variant reads its target file from argument index 0; the plain variant
		// below runs the command as constructed.
		_actionMap.addAction("exportAsWord", new DocGrifAbstractActionWithSubArgs("MENU_EXPORT_WORD", null, null,	1)
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae, List<Object> args)
			{
				var cmd= new CmdExportToWordFile(doc);
				// The lambda sets the target file on the command and turns off opening the file
				// after export.
				useFileFromArg(args, 0, "*.docx", cmd, (c,f) -> {c.setToFile(f); c.setAutoOpenFile(false);});
				cmd.firstdo();
			}
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				var cmd= new CmdExportToWordFile(doc);
				cmd.firstdo();
			}
		});
	}

	private void createActionEdit()
	{
	}

	private void createActionMenuDataAndCompute()
	{
		ApplActionsCreator.createActionsDataPanel(_actionMap, "tabs", "105", "MENU_DATA_AND_COMPUTE_TAB", ResIcon.getIcon("TABLE"));
		ApplActionsCreator.createActionsDataPanel(_actionMap, "tabsProfil", "107", "MENU_DATA_AND_COMPUTE_TAB_PROFIL", new ProfilsIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize()));
		ApplActionsCreator.createActionsDataPanel(_actionMap, TAB_TECH_TYPE, "619", "MENU_NET_TECHNICIAN_TYPE", ResWindIcon.getIcon("TECH_TYPE"));
		ApplActionsCreator.createActionsDataPanel(_actionMap, TAB_SPARE_TYPE, "624", "MENU_NET_SPARE_PART_TYPE", ResWindIcon.getIcon("STOCK_PART_TYPE"));

		// Runs the Moca computation, then switches to "compute" mode, keeping the previous mode so
		// it can be restored.
		_actionMap.addAction("out_rpc", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCARELAUNCH", ResIcon.getIcon("COMPUTE_RESTART"), null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdComputeMoca cmdMoca= new WCmdComputeMoca(doc, _appl.getFrame());
				cmdMoca.firstdo();
				final CentralizedMode modes= _appl.getModes();
				ToolsMode hold= modes.getMode();
				// Setting the mode notifies mode listeners, which rebuild the visible panels; on
				// noEffect this happens twice, forward and back.
				modes.setValue(modes.getMode("compute"));
				// Retour au mode précédent si le calcul n'a rien produit
				if (cmdMoca.noEffect())
					modes.setValue(hold);
			}
			@Override
			public String getHelpId() {return "Calculs.Moca";}
		});
		_actionMap.addAction("configAndMoca", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCAMOCA_C", ResIcon.getIcon("COMPUTE_CONFIG_AND_START")) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				WCmdChangeMoca12Data cmd= new WCmdChangeMoca12Data(doc);
				cmd.firstdo();
				// The command is added to the undo history before its noEffect result is tested.
				doc.addCommandUndo(cmd);
				if ( ! cmd.noEffect())
					// Démarre le calcul moca avec la nouvelle config
					((DocGrifAbstractAction)_appl.getAction("out_rpc")).actionPerformed(doc, ae);
			}
			@Override
			public String getHelpId() {return "Calculs.Moca";}
		});
		_actionMap.addAction("invalidateComputationCash", new DocGrifAbstractAction("MENU_DEBUG_INVALID_COMPUTE_CASH", null, null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {((WDoc)doc).invalideComputeCache();}
		});
	}

	private void createActionModes()
	{
		for(var key : inibActionKey) _actionMap.removeAction(key);

		// The simulation-view and simulation actions below share the PLAY icon and differ only in
		// the mode id they select.
		_actionMap.addAction(MODE_EDIT, new DocGrifAbstractAction("MENU_MODE_EDIT", ResIcon.getIcon("PEN"), null) {

			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				final CentralizedMode modes= _appl.getModes();
				modes.setValue(modes.getMode("create"));
			}
		});

		_actionMap.addAction(MODE_SIMUL_VIEW, new DocGrifAbstractAction("MENU_MODE_PLAY", ResIcon.getIcon("PLAY"), null) {

			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				final CentralizedMode modes= _appl.getModes();
				modes.setValue(modes.getMode("simulView"));
			}
		});
		_actionMap.addAction(MODE_SIMUL, new DocGrifAbstractAction("MENU_MODE_SIMUL", ResIcon.getIcon("PLAY"), null) {

			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				final CentralizedMode modes= _appl.getModes();
				modes.setValue(modes.getMode("simul"));
			}
		});
		_actionMap.addAction(MODE_COMPUTE, new DocGrifAbstractAction("MENU_MODE_COMPUTE", ResIcon.getIcon("ANALYSIS"), null) {

			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				final CentralizedMode modes= _appl.getModes();
				modes.setValue(modes.getMode("compute"));
			}
		});
	}
}

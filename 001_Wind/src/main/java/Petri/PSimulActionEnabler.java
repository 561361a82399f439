/*
 * Lists the actions that stay enabled while a simulation runs. init looks each action up by its
 * string key in the action map and passes it to the inherited add, which skips any lookup that
 * yields null. When simul mode is set, SimulActionEnabler.visit enables only actions found in this
 * list, so init has to run before the action map is visited.
 */
package Petri;

import Cvt.Action.GrifActionMap;

public class PSimulActionEnabler extends SimulActionEnabler {

	@Override
	public void init(GrifActionMap actionMap) {
        // Navigation, zoom, document, file, selection, page-order and toolbar actions. Any action
        // missing from this list is disabled during simulation, even ones that only read the
        // model.
        add(actionMap.getAction("page-combo-select"));
        add(actionMap.getAction("page-group-combo-select"));
        add(actionMap.getAction("page-breadcrumb"));
        add(actionMap.getAction("zoom-combo-select"));
        add(actionMap.getAction("zoom-global"));
        add(actionMap.getAction("next-doc"));
        add(actionMap.getAction("previous-doc"));
        add(actionMap.getAction("currentDoc"));
        add(actionMap.getAction("new"));
        add(actionMap.getAction("open"));
        add(actionMap.getAction("close"));
        add(actionMap.getAction("statistics"));
        add(actionMap.getAction("generalInfo"));
        add(actionMap.getAction("recentFile"));
        add(actionMap.getAction("exit"));
        add(actionMap.getAction("copy"));
        add(actionMap.getAction("selectAll"));
        add(actionMap.getAction("selectNone"));
        add(actionMap.getAction("connexSelect"));
        add(actionMap.getAction("amontSelect"));
        add(actionMap.getAction("avalSelect"));
        add(actionMap.getAction("groupEdition"));
        add(actionMap.getAction("groupEditionQuit"));
        add(actionMap.getAction("increasePage"));
        add(actionMap.getAction("decreasePage"));
        add(actionMap.getAction("newPageSize"));
        add(actionMap.getAction("refreshPage"));
        add(actionMap.getAction("raise"));
        add(actionMap.getAction("lower"));
        add(actionMap.getAction("toolbar-pages"));
        add(actionMap.getAction("toolbar-files"));
        add(actionMap.getAction("toolbar-undo"));
        add(actionMap.getAction("toolbar-edit"));
        add(actionMap.getAction("toolbar-align"));
        add(actionMap.getAction("toolbar-zoom"));
        add(actionMap.getAction("toolbar-group"));
        add(actionMap.getAction("toolbar-simul"));
        add(actionMap.getAction("drawToggleBar"));
        add(actionMap.getAction("infoselect"));

        // Data panels that show attributes, variables, constants, tables, places, transitions and
        // similar listings, so the model can still be inspected during a run.
        add(actionMap.getAction("alldata"));
        add(actionMap.getAction("atts"));
        add(actionMap.getAction("vars"));
        add(actionMap.getAction("csts"));
        add(actionMap.getAction("tabs"));
        add(actionMap.getAction("tabsProfil"));
        add(actionMap.getAction("places"));
        add(actionMap.getAction("trans"));
        add(actionMap.getAction("stats"));
        add(actionMap.getAction("assumptions"));
        add(actionMap.getAction("actions"));
        add(actionMap.getAction("macros"));
        add(actionMap.getAction("functions"));
        add(actionMap.getAction("Comments"));
        
        // Simulation stepping, stop and display controls.
        add(actionMap.getAction("simulGoInitialState"));  
        add(actionMap.getAction("simulGoBackardOpt"));  
        add(actionMap.getAction("simulGoForwardOpt"));  
        add(actionMap.getAction("simulGoNext"));  
        add(actionMap.getAction("simulStop"));
        add(actionMap.getAction("simulView"));
        add(actionMap.getAction("simulLegend"));
        
        // Help, language, tools and mode actions are kept enabled so they stay reachable while a
        // simulation is running.
        add(actionMap.getAction("about"));
        add(actionMap.getAction("help"));
        add(actionMap.getAction("helpContext"));
        add(actionMap.getAction("sendLogs"));
        add(actionMap.getAction("languageFR"));
        add(actionMap.getAction("languageEN"));
        add(actionMap.getAction("tools"));
        add(actionMap.getAction("modes"));

        
	}
	
	
}

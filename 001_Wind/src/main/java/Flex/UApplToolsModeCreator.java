/*
 * Registers every tool of the flexible model's edit mode and then lays out its tool bar.
 * fillModesProcess first adds the default tools, including the group tool from Appl. It then
 * registers each component tool under one of the ID constants, with a resource key for its label,
 * a help topic and an icon sized to the tool bar. The second half only refers to tools by ID
 * through addUserTool, so each ID used there must already be registered by the time the bar is
 * shown.
 */
package Flex;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.DefaultToolCreator;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.Icon.InputIcon;
import Cvt.Res.Icon.OutputIcon;
import Cvt.Res.Icon.TxtIcon;
import Cvt.ToolsMode.ToolsMode;

import Flex.Doc.UToolConnectGeneric;

import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocProcessProfiled;
import Petro.Doc.Blocs.OToolBlocRessourceCCF;
import Petro.Doc.Blocs.OToolBlocRessourceGeneric;
import Petro.Doc.Blocs.OToolBlocRessourceSpare;
import Petro.Doc.Blocs.OToolBlocRessourceTeam;
import Petro.Doc.Connector.OToolConnectConvDiv;
import Petro.Doc.OToolTagOutput;

/**
 * Tools of the edit mode of a flexible flow model: those of every module, then the components
 * the flexible model defines (process inputs and outputs, equipments, connectors, resources).
 */
public final class UApplToolsModeCreator {

	/**
	 * Each ID serves as the key for addTool and later for addUserTool, so a value must stay the
	 * same in both calls and differ from every other tool ID in the mode.
	 */
	public static final String TOOL_ID_INPUT = "ProcessInput";
	public static final String TOOL_ID_OUTPUT = "ProcessOutput";
	public static final String TOOL_ID_PROFILED = "ProcessProfiled";
	public static final String TOOL_ID_EQUIPMENT = "Equipment";
	public static final String TOOL_ID_IDENTITY = "ConnectIdentity";
	public static final String TOOL_ID_TAG_OUTPUT = "TagOutput";
	public static final String TOOL_ID_CCF = "RessourceCCF";
	public static final String TOOL_ID_SPARE = "RessourceSpare";
	public static final String TOOL_ID_TEAM = "RessourceTeam";
	public static final String TOOL_ID_RESSOURCE = "RessourceGeneric";

	/**
	 * Only static members, so the class is never instantiated.
	 */
	private UApplToolsModeCreator() {
	}

	/** Adds the tools to the mode and lays out its tool bar; the "Link" tool is left to the caller. */
	public static void fillModesProcess(ToolsMode mode) {
		// Read once and used as both width and height of the input and output icons; the other
		// tools use text icons.
		int size = ApplFrame.getToolModeSize();
		// Default tools come before the component tools, so select, group, drawing and curve exist
		// when the bar below refers to them.
		DefaultToolCreator.addDefaultToolsToMode(mode, (ToolGroup) Appl.defineTool(Appl.TOOL_ID_GROUP));
		mode.addTool(TOOL_ID_INPUT, new OToolBlocProcessInput(), "TOOL_BLOC_PROCESS_INPUT", "Reseau.Saisie.Bloc", null,
				new InputIcon(size, size, ""));
		mode.addTool(TOOL_ID_OUTPUT, new OToolBlocProcessOutput(), "TOOL_BLOC_PROCESS_OUTPUT", "Reseau.Saisie.Bloc", null,
				new OutputIcon(size, size, ""));
		mode.addTool(TOOL_ID_PROFILED, new OToolBlocProcessProfiled(), "TOOL_BLOC_PROFILED", "Reseau.Saisie.Bloc", null,
				new TxtIcon("P"));
		mode.addTool(TOOL_ID_EQUIPMENT, new UToolConnectGeneric(), "MENU_ARBO_FLEX_COMP", "Reseau.Saisie.Bloc", null,
				new TxtIcon("E"));
		mode.addTool(TOOL_ID_IDENTITY, new OToolConnectConvDiv(), "MENU_NET_CONNECTORS_IDENTICAL", "Reseau.Saisie.Conn", null,
				new TxtIcon("="));
		mode.addTool(TOOL_ID_TAG_OUTPUT, new OToolTagOutput(), "MENU_NET_TAG_OUPUT", "Reseau.Renvoi.Connecteurs", null,
				new TxtIcon(">"));
		mode.addTool(TOOL_ID_CCF, new OToolBlocRessourceCCF(), "MENU_NET_CCF", "Reseau.Saisie.Ressource", null, new TxtIcon("CCF"));
		mode.addTool(TOOL_ID_SPARE, new OToolBlocRessourceSpare(), "MENU_NET_SPARE", "Reseau.Saisie.Ressource", null, new TxtIcon("S"));
		mode.addTool(TOOL_ID_TEAM, new OToolBlocRessourceTeam(), "MENU_NET_TEAM", "Reseau.Saisie.Ressource", null, new TxtIcon("T"));
		mode.addTool(TOOL_ID_RESSOURCE, new OToolBlocRessourceGeneric(), "TOOL_BLOC_RESOURCE_USER", "Reseau.Saisie.Ressource", null,
				new TxtIcon("R"));

		// Three separators split the bar into four sections: selection and grouping; process
		// blocs, equipment, connectors and link; resources; then drawing and curves.
		mode.addUserTool(Appl.TOOL_ID_SELECT);
		mode.addUserTool(Appl.TOOL_ID_GROUP);
		mode.addSeparator();
		// The input, output and profiled tools are passed together as one array; identity and tag
		// output, and the four resource tools, are grouped the same way.
		mode.addUserTool(new String[] { TOOL_ID_INPUT, TOOL_ID_OUTPUT, TOOL_ID_PROFILED });
		mode.addUserTool(TOOL_ID_EQUIPMENT);
		mode.addUserTool(new String[] { TOOL_ID_IDENTITY, TOOL_ID_TAG_OUTPUT });
		// The link tool is registered in UAppl.fillModes after this method returns, so only its ID
		// is placed here, at the end of the component section.
		mode.addUserTool(Appl.TOOL_ID_LINK);
		mode.addSeparator();
		mode.addUserTool(new String[] { TOOL_ID_CCF, TOOL_ID_SPARE, TOOL_ID_TEAM, TOOL_ID_RESSOURCE });
		mode.addSeparator();
		// These IDs come from DefaultToolCreator, matching the default tools added at the start.
		mode.addUserTool(DefaultToolCreator.getDrawingCommentsID());
		mode.addUserTool(DefaultToolCreator.getDrawingToolsID());
		mode.addUserTool(Appl.TOOL_ID_CURVE);
	}
}

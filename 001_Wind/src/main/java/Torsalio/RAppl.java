package Torsalio;

import Bool.ApplAralia;

import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.TableLog.ModelTableLogFromDefine;
import Cvt.TableLog.PanelEditLog;

import Torsalio.Doc.RLogDefineFactory;
import Torsalio.Doc.RLogLink;
import Torsalio.Doc.RLogNode;

import javax.swing.JPanel;

/**
 * Base of the applications editing reliability networks: the actions of the networks, which the
 * applications mixing several boolean models also register.
 */
public abstract class RAppl extends ApplAralia {

	public static final String PanelInfoNodes = "GLOBAL_NODES";
	public static final String PanelInfoLinks = "GLOBAL_LINKS";

	/** Tables of the nodes and of the links of the networks. */
	public static void fillActions(GrifActionMap actionMap) {
		ApplActionsCreator.createActionsDataPanel(actionMap, "rnodes", PanelInfoNodes, "MENU_DATA_AND_COMPUTE_NODES", null);
		ApplActionsCreator.createActionsDataPanel(actionMap, "rlinks", PanelInfoLinks, "MENU_DATA_AND_COMPUTE_LINKS", null);
	}

	/** Panels of the tables of the networks, null when the key names none. */
	public static JPanel createRApplSpecifPanelInfo(String key, Appl appl) {
		int dataType = PanelInfoNodes.equals(key) ? RLogNode.DATA_TYPE : PanelInfoLinks.equals(key) ? RLogLink.DATA_TYPE : -1;
		if (dataType < 0) {
			return null;
		}
		return PanelEditLog.createInfoPanel(key, appl, a -> new ModelTableLogFromDefine(a, RLogDefineFactory.MNG_TYPE, dataType));
	}
}

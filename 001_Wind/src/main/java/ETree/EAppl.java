package ETree;

import Bool.ApplAralia;
import Bool.Doc.LogConsequence;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.ApplFrame;
import Cvt.Document;
import Cvt.TableLog.ModelTableLogFromDefine;
import Cvt.TableLog.PanelEditLog;

import ETree.Cmd.ECmdOrganisePage;
import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ELogDefineFactory;
import ETree.Doc.ELogInitEvt;
import ETree.Doc.ELogSequence;
import ETree.Res.InitiatorEventIcon;
import ETree.Res.ScenarioIcon;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Base of the applications editing event trees: the actions of the event trees, which the
 * applications mixing several boolean models also register.
 */
public abstract class EAppl extends ApplAralia {

	/** Keys of the panels of the tables of the event trees, by data type. */
	public static final Map<String, Integer> PANELS_INFO = Map.of("GLOBAL_INITIATING_EVENTS", ELogInitEvt.DATA_TYPE, "GLOBAL_BARRIERS",
			ELogBarrierLaw.DATA_TYPE, "GLOBAL_SEQUENCES", ELogSequence.DATA_TYPE, "GLOBAL_CONSEQUENCES", LogConsequence.DATA_TYPE);

	/** Tables of the initiating events, barriers, sequences and consequences, and the layout of the page. */
	public static void fillActions(Appl appl, GrifActionMap actionMap) {
		int size = ApplFrame.getIconSize();
		ApplActionsCreator.createActionsDataPanel(actionMap, "initEvents", "GLOBAL_INITIATING_EVENTS", "MENU_DATA_AND_COMPUTE_INIT_EVENTS",
				new InitiatorEventIcon(size, size));
		ApplActionsCreator.createActionsDataPanel(actionMap, "barriers", "GLOBAL_BARRIERS", "MENU_DATA_AND_COMPUTE_BARRIERS", null);
		ApplActionsCreator.createActionsDataPanel(actionMap, "sequences", "GLOBAL_SEQUENCES", "MENU_DATA_AND_COMPUTE_SEQUENCES",
				new ScenarioIcon(size, size));
		ApplActionsCreator.createActionsDataPanel(actionMap, "consequences", "GLOBAL_CONSEQUENCES", "MENU_DATA_AND_COMPUTE_CONSEQUENCES", null);
		actionMap.addAction("autoLayoutETree", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_PAGE", null, null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				ECmdOrganisePage cmd = new ECmdOrganisePage(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
	}

	/** Panels of the tables of the event trees, null when the key names none. */
	public static JPanel createEApplSpecifPanelInfo(String key, Appl appl) {
		Integer dataType = PANELS_INFO.get(key);
		if (dataType == null) {
			return null;
		}
		return PanelEditLog.createInfoPanel(key, appl, a -> new ModelTableLogFromDefine(a, ELogDefineFactory.MNG_TYPE, dataType));
	}
}

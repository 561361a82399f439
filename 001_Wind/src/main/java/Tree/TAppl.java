package Tree;

import Bool.ApplAralia;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.ModelTableLogFromDefine;
import Cvt.TableLog.PanelEditLog;

import Tree.Cmd.TCmdOrganisePage;
import Tree.Doc.EventType;
import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;
import Tree.Doc.TLogDefineFactory;
import Tree.Import.XlsxPlugin.TXlsxPluginDataImport;
import Tree.Res.ToolEventIcon16;
import Tree.Res.ToolGateIcon16;

import Bool.Doc.GateType;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

/**
 * Base of the applications editing fault trees: the actions of the fault trees, which the
 * applications mixing several boolean models also register.
 */
public abstract class TAppl extends ApplAralia {

	public static final String PanelInfoGates = "GLOBAL_GATES";
	public static final String PanelInfoEvents = "GLOBAL_EVENTS";

	/** Bundle of the strings of the fault trees. */
	public static final String RESOURCES = "Tree.TreeStringResources";

	/** Tables of the gates and of the events, the layout of the selected trees, the import of a workbook. */
	public static void fillActions(Appl appl, GrifActionMap actionMap) {
		ApplActionsCreator.createActionsDataPanel(actionMap, "gates", PanelInfoGates, "MENU_DATA_AND_COMPUTE_GATES",
				new ToolGateIcon16(GateType.AND).configure(ToolIcon.IconConfiguration.BUTTON));
		ApplActionsCreator.createActionsDataPanel(actionMap, "events", PanelInfoEvents, "MENU_DATA_AND_COMPUTE_EVENTS",
				new ToolEventIcon16(EventType.BASE).configure(ToolIcon.IconConfiguration.BUTTON));
		actionMap.addAction("autoLayoutTreeSel", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_SELECTION", null, null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				TCmdOrganisePage cmd = new TCmdOrganisePage(doc);
				cmd.setSelected(doc.getCurrentPage().getSelectedGraphs());
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		actionMap.addAction("importXlsx", new TXlsxPluginDataImport());
	}

	/** Panels of the tables of the fault trees, null when the key names none. */
	public static JPanel createTApplSpecifPanelInfo(String key, Appl appl) {
		int dataType = PanelInfoGates.equals(key) ? LogGate.DATA_TYPE : PanelInfoEvents.equals(key) ? LogEvt.DATA_TYPE : -1;
		if (dataType < 0) {
			return null;
		}
		return PanelEditLog.createInfoPanel(key, appl, a -> new ModelTableLogFromDefine(a, TLogDefineFactory.MNG_TYPE, dataType));
	}
}

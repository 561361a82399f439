package Risk;

import Bool.ApplAralia;
import Bool.Doc.LogConsequence;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.Document;
import Cvt.TableLog.ModelTableLogFromDefine;
import Cvt.TableLog.PanelEditLog;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Risk.Cmd.DCmdCreateBarrier;
import Risk.Cmd.DCmdCreateState;
import Risk.Doc.DLogDefineFactory;
import Risk.Doc.DLogState;
import Risk.Import.PhaPro.DImportFileHazop;
import Risk.Res.DToolBarrierIcon;
import Risk.Res.DToolStateIcon;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Base of the applications making risk studies: the actions of the risk studies, which the
 * applications mixing several boolean models also register.
 */
public abstract class DAppl extends ApplAralia {

	/** Keys of the panels of the tables of the risk studies, by data type. */
	public static final Map<String, Integer> PANELS_INFO = Map.of("GLOBAL_STATES", DLogState.DATA_TYPE, "GLOBAL_BARRIERS",
			ELogBarrierLaw.DATA_TYPE, "GLOBAL_CONSEQUENCES", LogConsequence.DATA_TYPE);

	/** Tables of the states and barriers, creation of states and barriers, import of a HAZOP study. */
	public static void fillActions(Appl appl, GrifActionMap actionMap) {
		ApplActionsCreator.createActionsDataPanel(actionMap, "riskStates", "GLOBAL_STATES", "MENU_DATA_AND_COMPUTE_STATES", new DToolStateIcon());
		ApplActionsCreator.createActionsDataPanel(actionMap, "riskBarriers", "GLOBAL_BARRIERS", "MENU_DATA_AND_COMPUTE_BARRIERS", null);
		actionMap.addAction("riskNewState", new DocGrifAbstractAction("MENU_NET_RISK_NEW_STATE", new DToolStateIcon(), null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				DCmdCreateState cmd = new DCmdCreateState(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		for (ELogBarrierLaw.BarrierType type : ELogBarrierLaw.BarrierType.values()) {
			actionMap.addAction("riskNewBarrier" + type.name(), new DocGrifAbstractAction("MENU_NET_RISK_NEW_BARRIER_" + type.name(),
					new DToolBarrierIcon(16, 16, type == ELogBarrierLaw.BarrierType.TOSTUDY, BarrierMode.BARRIER), null) {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					DCmdCreateBarrier cmd = new DCmdCreateBarrier(doc, type, BarrierMode.BARRIER);
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			});
		}
		actionMap.addAction("riskImportHazop", new DocGrifAbstractAction("MENU_FILE_IMPORT_HAZOP", null, null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				new DImportFileHazop(appl).importInNewDoc(null);
			}
		});
	}

	/** Panels of the tables of the risk studies, null when the key names none. */
	public static JPanel createDApplSpecifPanelInfo(String key, Appl appl) {
		Integer dataType = PANELS_INFO.get(key);
		if (dataType == null) {
			return null;
		}
		// the definitions of the risk studies are made those of their type of data manager
		DLogDefineFactory.getRiskDefine(dataType);
		return PanelEditLog.createInfoPanel(key, appl, a -> new ModelTableLogFromDefine(a, DLogDefineFactory.MNG_TYPE, dataType));
	}
}

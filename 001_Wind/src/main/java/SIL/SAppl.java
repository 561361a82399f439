/*
 * Registers the actions of the safety functions in an action map: five table panels, two
 * computation actions and a workbook export. Both computations go through compute, which shows a
 * waiting box and keeps the command in the undo list only when it changed something.
 * createSApplSpecifPanelInfo turns a panel key into a table panel through PANELS_INFO. The export
 * lists the functions held by the document's data manager, and an I/O failure is logged and then
 * reported in an error dialog.
 */
package SIL;

import Bool.ApplAralia;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.Document;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLog;

import SIL.Cmd.SCmdCompute;
import SIL.Cmd.SCmdUtils;
import SIL.Doc.SLogSys;
import SIL.Doc.SSIF;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Res.ResSIL;
import SIL.Tables.SModelTableComponentWithDelegate;
import SIL.Tables.SModelTableFailureModeWithDelegate;
import SIL.Tables.SModelTableSIF;
import SIL.Tables.modelWithSons.SModelTablePart;

import Bool.Tables.ModelTableSysComp;

import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JPanel;

/**
 * Base of the applications editing safety instrumented functions: the actions of the functions
 * (tables, computation, export), which the applications mixing several boolean models also
 * register.
 */
public abstract class SAppl extends ApplAralia {

	/** Tables of the functions, by key of their panel. */
	public static final Map<String, Function<Appl, ModelTableLog>> PANELS_INFO = Map.of(
			"GLOBAL_SSIFS", SModelTableSIF::new,
			"GLOBAL_SIF_PARTS", SModelTablePart::new,
			"GLOBAL_COMPONENTS", SModelTableComponentWithDelegate::new,
			"GLOBAL_FAILURE_MODES_SIL", SModelTableFailureModeWithDelegate::new,
			"GLOBAL_SIFSYS", appl -> new ModelTableSysComp(appl, SLogSys.DATA_TYPE));

	/** Tables, computation of the functions and their export. */
	public static void fillActions(Appl appl, GrifActionMap actionMap) {
		// The panel keys passed here ("GLOBAL_SSIFS" and the four after it) are the keys of
		// PANELS_INFO, so createSApplSpecifPanelInfo can find a table model for each of them.
		ApplActionsCreator.createActionsDataPanel(actionMap, "sifs", "GLOBAL_SSIFS", "MENU_DATA_AND_COMPUTE_SIFS", null);
		ApplActionsCreator.createActionsDataPanel(actionMap, "sifParts", "GLOBAL_SIF_PARTS", "MENU_DATA_AND_COMPUTE_SIF_PARTS", null);
		ApplActionsCreator.createActionsDataPanel(actionMap, "sifComponents", "GLOBAL_COMPONENTS", "MENU_DATA_AND_COMPUTE_SIF_COMPONENTS", null);
		ApplActionsCreator.createActionsDataPanel(actionMap, "sifFailureModes", "GLOBAL_FAILURE_MODES_SIL", "MENU_DATA_AND_COMPUTE_SIF_FAILURE_MODES", null);
		ApplActionsCreator.createActionsDataPanel(actionMap, "sifSystems", "GLOBAL_SIFSYS", "MENU_DATA_AND_COMPUTE_SIF_SYSTEMS", null);
		actionMap.addAction("computeSIF", new DocGrifAbstractAction("MENU_SIF_COMPUTE_INVALIDATE", null, null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				// The two computation actions differ only by the flag given to SCmdCompute: true
				// here, false for computeAllSIF.
				compute(doc, new SCmdCompute(doc, true));
			}
		});
		actionMap.addAction("computeAllSIF", new DocGrifAbstractAction("MENU_SIF_COMPUTE_ALL", null, null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				compute(doc, new SCmdCompute(doc, false));
			}
		});
		actionMap.addAction("exportSIFXls", new DocGrifAbstractAction("MENU_SIF_EXPORT_XLS", null, null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				// When export is not allowed, the action stops before the file chooser is shown.
				if (!Appl.isExportAllowed()) {
					return;
				}
				File file = FileChooserUtility.chooserSaveAsFile(appl.getFrame(), "xlsx", null);
				// A null file, as when the chooser is dismissed, skips the export.
				if (file != null) {
					exportXls(doc, file);
				}
			}
		});
	}

	private static void compute(Document doc, SCmdCompute cmd) {
		// The waiting box must be requested before firstdo, which runs the computation.
		cmd.setUseBoxWaiting(true);
		cmd.firstdo();
		// A command with no effect is not added, so undo never steps through an empty change.
		if (!cmd.noEffect()) {
			doc.addCommandUndo(cmd);
		}
	}

	/** Writes the functions of the document in a workbook. */
	public static void exportXls(Document doc, File file) {
		try {
			new SifSheets(SCmdUtils.getManager(doc).list(SSIF.class, SSIF.DATA_TYPE)).export(file);
		} catch (IOException e) {
			Loggeur.log(e);
			// The dialog gets no parent frame when the document has no application.
			CvtOptionPane.showErrorDialog(doc.getAppl() == null ? null : doc.getAppl().getFrame(), ResSIL.msgFormat("DLG_SIF_EXPORT_ERROR_MF", e.getMessage()));
		}
	}

	/** Panels of the tables of the functions, null when the key names none. */
	public static JPanel createSApplSpecifPanelInfo(String key, Appl appl) {
		Function<Appl, ModelTableLog> model = PANELS_INFO.get(key);
		// A key outside the five of PANELS_INFO gives null instead of a panel.
		if (model == null) {
			return null;
		}
		return PanelEditLog.createInfoPanel(key, appl, model);
	}
}

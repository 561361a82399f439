/*
 * Adds two actions to the popups of the default single and multiple selections: computing the
 * selected safety functions and removing them, followed by the observed menu item. Both actions
 * gather the functions of the selected graphics through getSIFs and do nothing when none is found.
 * Each runs one command for the whole list and keeps it in the undo list only when it had an
 * effect. Any other action id is handled by the parent manager.
 */
package SIL;

import Bool.BoolContextualActionsManager;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import SIL.Cmd.SCmdBDDVarsRemove;
import SIL.Cmd.SCmdCompute;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;

/**
 * Contextual menus of the pages of safety functions: the selected functions may be computed or
 * removed with their parts.
 */
public class SContextualActionsManager extends BoolContextualActionsManager {

	/**
	 * createPopup looks these ids up with getAction, and createAction switches on them to build
	 * each action.
	 */
	public static final String ACTION_COMPUTE_SIF = "sif-compute";
	public static final String ACTION_REMOVE_SIF = "sif-remove";

	public SContextualActionsManager(Appl appl) {
		super(appl);
	}

	/** The functions of the selected graphics. */
	private static List<SSIF> getSIFs(Document doc, List<ToolGraph> selection) {
		List<SSIF> res = new ArrayList<>();
		for (ToolGraph tg : selection) {
			// A graphic counts only when it is a ToolSIF and the document's mediator maps it to an
			// SSIF; any other selected graphic is skipped.
			if (tg instanceof ToolSIF && doc.getMediator().getLogical(tg) instanceof SSIF sif) {
				res.add(sif);
			}
		}
		return res;
	}

	@Override
	protected JPopupMenu createPopup(Integer id) {
		JPopupMenu menu = super.createPopup(id);
		// For any other popup id, the parent's menu is returned unchanged.
		if (id == SELECT_DEFAULT || id == SELECT_DEFAULT_MULTI) {
			menu.addSeparator();
			menu.add(getAction(ACTION_COMPUTE_SIF));
			menu.add(getAction(ACTION_REMOVE_SIF));
			menu.addSeparator();
			menu.add(createMenuItem(MENU_OBSERVED));
		}
		return menu;
	}

	@Override
	protected GrifAbstractAction createAction(String actionID) {
		switch (actionID) {
		case ACTION_COMPUTE_SIF:
			return new ContextualGrifAbstractAction("MENU_SIF_COMPUTE", null, null) {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					List<SSIF> sifs = getSIFs(doc, _selection);
					if (!sifs.isEmpty()) {
						// A single command covers all the selected functions, so one undo restores
						// them together.
						SCmdCompute cmd = new SCmdCompute(doc, sifs);
						cmd.setUseBoxWaiting(true);
						cmd.firstdo();
						if (!cmd.noEffect()) {
							doc.addCommandUndo(cmd);
						}
					}
				}
			};
		case ACTION_REMOVE_SIF:
			return new ContextualGrifAbstractAction("MENU_SIF_REMOVE", null, null) {
				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					// The functions are copied into a list typed by LogSILBDDVariable, which a
					// List<SSIF> is not under Java's generics.
					List<LogSILBDDVariable> sifs = new ArrayList<>(getSIFs(doc, _selection));
					if (!sifs.isEmpty()) {
						SCmdBDDVarsRemove cmd = new SCmdBDDVarsRemove(doc, sifs);
						cmd.firstdo();
						if (!cmd.noEffect()) {
							doc.addCommandUndo(cmd);
						}
					}
				}
			};
		default:
			// Ids not handled here fall back to the actions of the boolean models.
			return super.createAction(actionID);
		}
	}
}

/*
 * Builds right-click menus and contextual actions by combining the base manager with six
 * per-module managers: tree, bloc, SIL, etree, risk and Torsalio. Menu ids resolve by asking each
 * manager in a fixed order until one returns non-null. Popups come from the manager matching the
 * current page type, then gain boolean-reference or SRS entries when exactly one graphic is
 * selected. Actions are built on demand by id: the reference actions share changeRef, which wraps
 * CmdUseReference. SRS assignment gathers an optional delete and a format change into one CmdArray
 * undo step.
 */
package Bool;

import TalveVel.Cmd.BContextualActionsManager;
import TalveVel.Doc.BLogDefineFactory;

import Bool.Cmd.CmdUseReference;
import Bool.Res.ResAralia;
import Bool.SRS.LogSRS;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.Res.ResCvt;

import ETree.Doc.ELogDefineFactory;
import ETree.EContextualActionsManager;

import Torsalio.Doc.RLogDefineFactory;
import Torsalio.RContextualActionsManager;

import Risk.DContextualActionsManager;
import Risk.Doc.DLogDefineFactory;

import SIL.Doc.SManager;
import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;
import SIL.SContextualActionsManager;

import Tree.Doc.TLogDefineFactory;
import Tree.TContextualActionsManager;

import Util.Swing.CvtJPopupMenu;
import Util.Swing.CvtOptionPane;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class BoolMultiContextualActionsManager extends BoolContextualActionsManager {

	/**
	 * These ids are used both to fetch actions in getPopupMenu and to build them in createAction,
	 * so the two uses must match.
	 */
	private static final String ACTION_SET_BOOL_REF = "setBoolRef";
	private static final String ACTION_CLEAR_BOOL_REF = "clearBoolRef";
	private static final String ACTION_CHANGE_BOOL_REF = "changeBoolRef";
	private static final String ACTION_ASSIGN_SRS_TO_SIL = "assignSRStoSIL";
	/**
	 * Per-module managers, all built from the same Appl; refreshUI and createMenuItem consult them
	 * in the order tree, bloc, SIL, etree, risk, Torsalio.
	 */
	private TContextualActionsManager _treeContext;
	private BContextualActionsManager _blocContext;
	private SContextualActionsManager _silContext;
	private EContextualActionsManager _etreeContext;
	private DContextualActionsManager _riskContext;
	private RContextualActionsManager _torsalioContext;

	public BoolMultiContextualActionsManager (Appl appl) {
		super(appl);
		_treeContext = new TContextualActionsManager(appl);
		_blocContext = new BContextualActionsManager(appl);
		_silContext = new SContextualActionsManager(appl);
		_etreeContext = new EContextualActionsManager(appl);
		_riskContext = new DContextualActionsManager(appl);
		_torsalioContext = new RContextualActionsManager(appl);
	}


	@Override
	public void refreshUI() {
		// The base manager refreshes first, then each module manager, so one call refreshes every
		// module.
		super.refreshUI();
		_treeContext.refreshUI();
		_blocContext.refreshUI();
		_silContext.refreshUI();
		_etreeContext.refreshUI();
		_riskContext.refreshUI();
		_torsalioContext.refreshUI();

	}

	@Override
	public JMenu createMenuItem(String menuID) {
		// The first non-null menu wins, so an id known to several managers comes from the earliest
		// one in the chain; null is returned when none knows it.
		JMenu menu = super.createMenuItem(menuID);
		if (menu == null) {
			menu = _treeContext.createMenuItem(menuID);
		}
		if (menu == null) {
			menu = _blocContext.createMenuItem(menuID);
		}
		if (menu == null) {
			menu = _silContext.createMenuItem(menuID);
		}
		if (menu == null) {
			menu = _etreeContext.createMenuItem(menuID);
		}
		if (menu == null) {
			menu = _riskContext.createMenuItem(menuID);
		}
		if (menu == null) {
			menu = _torsalioContext.createMenuItem(menuID);
		}
		return menu;
	}

	@Override
	public JPopupMenu getPopupMenu(List<ToolGraph> graphs, MouseEvent e) {

		// A null, empty or multiple selection gets only the page's default popup, with no extra
		// entries.
		if (graphs == null || graphs.size()!= 1) {
			return getDefaultPopupMenu(graphs, e);
		}

		Logical log;
		// The graphic is resolved to its logical through the mediator; a non-null delegate
		// replaces it, so the checks below apply to the delegate.
		log = _appl.getDocument().getMediator().getLogical(graphs.get(0));
		if (log instanceof WithLogDelegate) {
			Logical meaningFullLog = ((WithLogDelegate) log).getLogDelegate();
			if (meaningFullLog != null) {
				log = meaningFullLog;
			}
		}

		if (log instanceof WithBooleanReference) {
			// Entries are added only when isReferenceAllowed(null) is true. With no current
			// reference the popup gains set; with one, it gains change and clear.
			if(((WithBooleanReference) log).isReferenceAllowed(null)) {
				BooleanReference currentRef = ((WithBooleanReference) log).getBooleanReference();
				if(currentRef == null) {
					JPopupMenu popup = getDefaultPopupMenu(graphs, e);
					List<Action> list 	= new ArrayList<>();
					list.add(null);
					list.add(getAction(ACTION_SET_BOOL_REF));
					this.updateAction(-1,graphs,e);
					return CvtJPopupMenu.createNewPopup(popup,list);

				} else {
					JPopupMenu popup = getDefaultPopupMenu(graphs, e);
					List<Action> list 	= new ArrayList<>();
					list.add(null);
					list.add(getAction(ACTION_CHANGE_BOOL_REF));
					list.add(getAction(ACTION_CLEAR_BOOL_REF));
					this.updateAction(-1,graphs,e);
					return CvtJPopupMenu.createNewPopup(popup,list);
				}
			}
		}
		// Also reached by a logical that supports references but does not allow one here, since
		// that case falls through the block above.
		if (log instanceof SSIF){
			JPopupMenu popup = getDefaultPopupMenu(graphs, e);

			List<Action> list 	= new ArrayList<>();
			// When the page type has no default popup, a new menu is created so the SRS entry
			// still appears; the leading null is added only after existing default entries.
			if(popup==null) {
				popup = createPopupMenu();
			} else {
				list.add(null);
			}
			list.add(getAction(ACTION_ASSIGN_SRS_TO_SIL));
			this.updateAction(-1,graphs,e);
			return CvtJPopupMenu.createNewPopup(popup,list);
		}

		return getDefaultPopupMenu(graphs, e);
	}

	private JPopupMenu getDefaultPopupMenu(List<ToolGraph> graphs, MouseEvent e) {
		// Picks the module manager by the current page's manager-type constant; a type with no
		// case returns null, which getPopupMenu passes on except in the SSIF branch.
		int pageType = _appl.getDocument().getCurrentPage().getMngType();
		switch (pageType) {
		case BLogDefineFactory.MNG_TYPE:
			return _blocContext.getPopupMenu(graphs, e);
		case TLogDefineFactory.MNG_TYPE:
			return _treeContext.getPopupMenu(graphs, e);
		case SManager.MNG_TYPE:
			return _silContext.getPopupMenu(graphs, e);
		case RLogDefineFactory.MNG_TYPE:
			return _torsalioContext.getPopupMenu(graphs, e);
		case DLogDefineFactory.MNG_TYPE:
			return _riskContext.getPopupMenu(graphs, e);
		case ELogDefineFactory.MNG_TYPE:
			return _etreeContext.getPopupMenu(graphs, e);
		}
		return null;
	}

	/**
	 * Acts on the first selected graphic only; an empty selection or a graphic with no logical
	 * leaves the document unchanged. The set and change actions both pass clear false and so run
	 * the same CmdUseReference; clear true calls setClearRef before firstdo.
	 */
	protected void changeRef(Document doc, List<ToolGraph> tgs, boolean clear) {
		if (tgs == null || tgs.isEmpty()) {
			return;
		}
		ToolGraph tg  = tgs.get(0);
		Logical log = doc.getMediator().getLogical(tg);
		if(log == null) {
			return;
		}
		if( log instanceof WithLogDelegate) {
			Logical delegate = ((WithLogDelegate) log).getLogDelegate();
			if (delegate != null) {
				log = delegate;
			}
		}
		CmdUseReference setRefCmd = new CmdUseReference(doc, log);
		if (clear) {
			setRefCmd.setClearRef();
		}

		setRefCmd.firstdo();
		doc.addCommandUndo(setRefCmd);
	}


	@Override
	protected GrifAbstractAction createAction(String actionID) {
		// Ids not matched here go to the superclass; set and change differ in label only.
		if (actionID.equals(ACTION_SET_BOOL_REF)) {
			return  new ContextualGrifAbstractAction("MENU_TOOLS_SET_BOOL_REFERENCE",null,null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					changeRef(doc, this._selection, false);
				}

			};
		} else  if (actionID.equals(ACTION_CLEAR_BOOL_REF)) {
			return  new ContextualGrifAbstractAction("MENU_TOOLS_CLEAR_BOOL_REFERENCE",null,null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					changeRef(doc, this._selection, true);
				}

			};
		} else  if (actionID.equals(ACTION_CHANGE_BOOL_REF)) {
			return  new ContextualGrifAbstractAction("MENU_TOOLS_CHANGE_BOOL_REFERENCE",null,null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					changeRef(doc, this._selection, false);
				}

			};
		} else if (actionID.equals(ACTION_ASSIGN_SRS_TO_SIL)) {
			return  new ContextualGrifAbstractAction("MENU_TOOLS_SET_SRS_TO_SIF",null,null) {

				@Override
				public void actionPerformed(Document doc, ActionEvent ae) {
					 // Uses the first selected graphic; the popup offers this action only for a
					 // single selected SSIF, and the cast below relies on the mediator returning
					 // one.
					 ToolGraph grph = _selection.get(0);
					 assert(grph instanceof ToolSIF);
					 SSIF sif = (SSIF) doc.getMediator().getLogical(grph);
					 if (sif == null) {
						 return;
					 }
					 PanelSelectLogicals panel = new PanelSelectLogicals();
				      panel.init(doc.getGraphicManager(), doc.getLogicalManager());

				      // set filter, then open dialog and get the selection.
				      panel.setDataTypes(doc.getLogicalManager(), 55);

				      DefaultBoxDialogEx box = new DefaultBoxDialogEx(_appl.getFrame(), panel);
				      // Cancelling the dialog leaves the document unchanged.
				      if (!box.DoModal()) {
				        return;
				      }
				      LogSRS srs = (LogSRS) panel.getSelectedItem();
				      // Nothing happens when no item was chosen or the SIF already uses this SRS.
				      if ((srs == null) || (srs == sif.getSRS())) {
				        return;
				      }
				      // An SRS that already has a reference logical is refused with an error
				      // message and nothing is changed.
				      if (srs.getRefLogical() != null) {
				        CvtOptionPane.showErrorDialog(_appl.getFrame(), ResAralia.getString("MENU_TOOLS_SET_SRS_TO_SIF_ERROR"));
				        return;
				      }
				      CmdArray cmds = new CmdArray(doc);
				      // When the SIF already has an SRS, the user is asked whether to delete it;
				      // answering no keeps it and the new link is still made. The delete runs
				      // before the link.
				      if (sif.getSRS() != null) {
				        int res = CvtOptionPane.showConfirmDialog(_appl.getFrame(), ResCvt.msgFormat("SRS_ASK_FOR_DELETE_MF", new Object[] { sif.getSRS().getUserUnderstandableName(), sif.getUserUnderstandableName() }));
				        if (res == JOptionPane.YES_OPTION) {
				          CmdLogDataDel del = new CmdLogDataDel(doc, doc.getLogicalManager(), sif.getSRS());
				          del.firstdo();
				          cmds.add(del);
				        }
				      }
				      // Links the chosen SRS to the SIF through its "resultRef" format logical;
				      // together with any delete it sits in one CmdArray, so both undo together.
				      CmdLogModifierFormatLogical cmdSRS = new CmdLogModifierFormatLogical(doc, srs, "resultRef", FormatLogicals.createUnAttachedFormatLogicals(sif, srs));
				      cmdSRS.firstdo();
				      cmds.add(cmdSRS);
				      doc.addCommandUndo(cmds);

				}
			};
		} else {
			return super.createAction(actionID);
		}
	}
}

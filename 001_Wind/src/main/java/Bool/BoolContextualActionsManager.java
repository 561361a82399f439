/*
 * Builds context menus and their actions for selected graph nodes, on top of
 * CvtContextualActionsManager. createMenuItem assembles submenus from action IDs, createAction
 * turns each ID into an action object, and updateAction enables or disables the
 * common-cause-failure and law-preprocessing actions from the current selection. When triggered,
 * each action builds a document command from the nodes in its _selection, runs it with firstdo,
 * and passes it to the document's addCommandUndo. When one action changes more than one thing, its
 * commands are grouped in a CmdArray. Menu and action IDs not matched here fall through to the
 * superclass, so new entries must be tested before those final calls.
 */
package Bool;

import Bool.Cmd.CmdCreateToolCourbeForSelection;
import Bool.Cmd.CmdLawPreproc;
import Bool.Computation.BDDComputeTypes;
import Bool.Doc.FailureMode;
import Bool.Doc.LogCCF;
import Bool.Ihm.CCFIcon;
import Bool.Res.ResAralia;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.CvtContextualActionsManager;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckActionContextual;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Cmd.CmdLogChgNodePropertyContextualCommand;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Events.ApplPublisher;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.Res.ResIcon;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Swing.CvtOptionPane;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * Manager de menus for Aralia objects / modificatios.
 */
public class BoolContextualActionsManager extends CvtContextualActionsManager {
  
  /**
   * Menu and action IDs are the strings createMenuItem and createAction compare with equals. The
   * three CCF action IDs are also turned into label keys in createAction, so renaming them changes
   * which resource string is looked up.
   */
  public static final String MENU_CCF = "ccf";
  public static final String ACTION_CCF_ATTACH_NEW_CCF = "attach-new-ccf";
  public static final String ACTION_CCF_ATTACH_CCF = "attach-ccf";
  public static final String ACTION_CCF_DETACH_CCF = "detach-ccf";
  
  public static final String MENU_COMP = "comp";
  public static final String ACTION_COMP_ATTACH_NEW_COMP = "attach-new-comp";
  public static final String ACTION_COMP_ATTACH_COMP = "attach-comp";
  public static final String ACTION_COMP_DETACH_COMP = "detach-comp";
  
  public static final String MENU_OBSERVED = "observed";
  public static final String MENU_OBSERVED_WITHCUTS = "observed-withcuts";
  
  /**
   * Each add/remove pair sets the same node property to true or false respectively; see the
   * matching branches in createAction.
   */
  public static final String ACTION_ADD_TO_OBSERVED = "add-observed";
  public static final String ACTION_REMOVE_FROM_OBSERVED = "remove-observed";
  public static final String ACTION_ADD_TO_OBSERVED_TIME_SPENT = "add-observed-time-spent";
  public static final String ACTION_REMOVE_FROM_OBSERVED_TIME_SPENT = "remove-observed-time-spent";
  public static final String ACTION_ADD_TO_OBSERVED_CUTS = "add-observed-cuts";
  public static final String ACTION_REMOVE_FROM_OBSERVED_CUTS = "remove-observed-cuts";
  
  public static final String ACTION_ADD_TO_OBSERVED_QUANTILE = "add-observed-quantile";
  public static final String ACTION_REMOVE_FROM_OBSERVED_QUANTILE = "remove-observed-quantile";
  
  
  public static final String MENU_INITIATOR = "initiator";
  public static final String ACTION_INITIATOR_SET = "initiator-set";
  public static final String ACTION_INITIATOR_UNSET = "initiator-unset";
  
  /**
   * Enabled by updateAction only when every selected node carries a law with the ID tested there.
   */
  public static final String ACTION_PREPROC_LAW = "law-preproc";
  
  public static final String MENU_CURVE_FROM_NODE = "curves-from-nodes";
  public static final String ACTION_CURVES_PR = "curves-from-nodes-PR";
  public static final String ACTION_CURVES_UFI = "curves-from-nodes-UFI";
  public static final String ACTION_CURVES_CFI = "curves-from-nodes-CFI";
  
  public BoolContextualActionsManager(Appl appl) {
    super(appl);
  }
  

  @Override
  public JMenu createMenuItem(String menuID) {
    // menuID must be non-null, since equals is called on it in each test.
    if (menuID.equals(MENU_CCF)) {
      JMenu ccfMenu = new JMenu(ResAralia.getString("MENU_TOOLS_CCF"));
      ccfMenu.setIcon(new CCFIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize()));
      getAction(ACTION_CCF_ATTACH_NEW_CCF).addTo(ccfMenu);
      getAction(ACTION_CCF_ATTACH_CCF).addTo(ccfMenu);
      getAction(ACTION_CCF_DETACH_CCF).addTo(ccfMenu);
      return ccfMenu;
    }
    
    if (menuID.equals(MENU_COMP)) {
      JMenu compMenu = new JMenu(ResAralia.getString("MENU_TOOLS_COMP"));
      getAction(ACTION_COMP_ATTACH_NEW_COMP).addTo(compMenu);
      getAction(ACTION_COMP_ATTACH_COMP).addTo(compMenu);
      getAction(ACTION_COMP_DETACH_COMP).addTo(compMenu);
      return compMenu;
    }
    
    if (menuID.equals(MENU_INITIATOR)) {
      JMenu initiatorMenu = new JMenu(ResAralia.getString("MENU_TOOLS_INITIATOR"));
      getAction(ACTION_INITIATOR_SET).addTo(initiatorMenu);
      getAction(ACTION_INITIATOR_UNSET).addTo(initiatorMenu);
      return initiatorMenu;
    }
    
    if (menuID.equals(MENU_OBSERVED)) {
      JMenu observedMenu = new JMenu(ResAralia.getString("MENU_TOOLS_OBSERVED"));
      observedMenu.setIcon(ToolDecorationUtils.OBSERVED_ICON);
      
      getAction(ACTION_ADD_TO_OBSERVED).addTo(observedMenu);
      getAction(ACTION_REMOVE_FROM_OBSERVED).addTo(observedMenu);
      
      observedMenu.addSeparator();
      
      getAction(ACTION_ADD_TO_OBSERVED_TIME_SPENT).addTo(observedMenu);
      getAction(ACTION_REMOVE_FROM_OBSERVED_TIME_SPENT).addTo(observedMenu);
      
      observedMenu.addSeparator();
      
      getAction(ACTION_ADD_TO_OBSERVED_QUANTILE).addTo(observedMenu);
      getAction(ACTION_REMOVE_FROM_OBSERVED_QUANTILE).addTo(observedMenu);
      
      return observedMenu;
    }
    
    if (menuID.equals(MENU_OBSERVED_WITHCUTS)) {
      // Rebuilds the plain observed submenu through the recursive call, then appends a separator
      // and the cuts pair, so this menu holds everything MENU_OBSERVED holds plus the cuts
      // entries.
      JMenu observedMenu = createMenuItem(MENU_OBSERVED);
      
      observedMenu.addSeparator();
      
      getAction(ACTION_ADD_TO_OBSERVED_CUTS).addTo(observedMenu);
      getAction(ACTION_REMOVE_FROM_OBSERVED_CUTS).addTo(observedMenu);
      
      return observedMenu;
    }
    
    if (menuID.equals(MENU_CURVE_FROM_NODE)) {
      JMenu curveMEnu = new JMenu(ResAralia.getString("MENU_TOOLS_CURVES"));
      curveMEnu.setIcon(ResIcon.getIcon("CURVE16"));
      getAction(ACTION_CURVES_PR).addTo(curveMEnu);
      getAction(ACTION_CURVES_UFI).addTo(curveMEnu);
      getAction(ACTION_CURVES_CFI).addTo(curveMEnu);
      return curveMEnu;
    }
    
    // IDs not handled above are built by the superclass.
    return super.createMenuItem(menuID);
  }
  
  
  
  
  @Override
  //CHECKSTYLE:OFF
  protected GrifAbstractAction createAction(String actionID) {
    //CHECKSTYLE:ON
    
    if (actionID.equals(ACTION_CURVES_PR)) {
      // The three curve actions differ only in the compute type given to
      // CmdCreateToolCourbeForSelection; their label key comes from that type's function key name.
      return new ContextualGrifAbstractAction(BDDComputeTypes.PR.getFunctionKeyName()) {
        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          CmdCreateToolCourbeForSelection cmd = new CmdCreateToolCourbeForSelection(doc);
          cmd.setComputeType(BDDComputeTypes.PR);
          cmd.setSelected(_selection);
          // firstdo applies the command now, before it is registered with addCommandUndo.
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
      };
    }
    
    if (actionID.equals(ACTION_CURVES_UFI)) {
      return new ContextualGrifAbstractAction(BDDComputeTypes.UFI.getFunctionKeyName()) {
        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          CmdCreateToolCourbeForSelection cmd = new CmdCreateToolCourbeForSelection(doc);
          cmd.setComputeType(BDDComputeTypes.UFI);
          cmd.setSelected(_selection);
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
      };
    }
    
    if (actionID.equals(ACTION_CURVES_CFI)) {
      // The CFI entry uses the LBDEQ compute type for both its label and its command.
      return new ContextualGrifAbstractAction(BDDComputeTypes.LBDEQ.getFunctionKeyName()) {
        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          CmdCreateToolCourbeForSelection cmd = new CmdCreateToolCourbeForSelection(doc);
          cmd.setComputeType(BDDComputeTypes.LBDEQ);
          cmd.setSelected(_selection);
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
      };
    }
    
    // Each observed entry calls createLogModifAction with the property to set, the value to write
    // (True to add, False to remove), a shared help ID, and an icon, which only the add entries
    // carry.
    if (actionID.equals(ACTION_ADD_TO_OBSERVED)) {
      return createLogModifAction("ACTION_ADD_TO_OBSERVED",
          "Observed", CvtBool.True, "AideSaisie.Observed",
          ToolDecorationUtils.OBSERVED_ICON);
    }
    
    if (actionID.equals(ACTION_REMOVE_FROM_OBSERVED)) {
      return createLogModifAction("ACTION_REMOVE_FROM_OBSERVED",
          "Observed", CvtBool.False, "AideSaisie.Observed", null);
    }
    
    if (actionID.equals(ACTION_ADD_TO_OBSERVED_TIME_SPENT)) {
      // Adding ObservedTimeSpent also produces a second command that sets the document option
      // Scales in section Aralia to TRUE, and both go to addCommandUndo in one CmdArray.
      return createLogModifAction("ACTION_ADD_TO_OBSERVED_TIME_SPENT",
          "ObservedTimeSpent", CvtBool.True, "AideSaisie.Observed",
          ToolDecorationUtils.TIMESPENT_ICON, false, (doc, selection) -> {
            
            return new CmdChgOptionDoc(doc, "Aralia", "Scales",
                    Boolean.TRUE);
          }, null);
    }
    
    if (actionID.equals(ACTION_REMOVE_FROM_OBSERVED_TIME_SPENT)) {
      return createLogModifAction("ACTION_REMOVE_FROM_OBSERVED_TIME_SPENT",
          "ObservedTimeSpent", CvtBool.False, "AideSaisie.Observed",
          null);
    }
    
    if (actionID.equals(ACTION_ADD_TO_OBSERVED_CUTS)) {
      return createLogModifAction("ACTION_ADD_TO_OBSERVED_CUTS",
          "ObservedCuts", CvtBool.True, "AideSaisie.Observed",
          ToolDecorationUtils.CUTS_ICON);
    }
    
    if (actionID.equals(ACTION_REMOVE_FROM_OBSERVED_CUTS)) {
      return createLogModifAction("ACTION_REMOVE_FROM_OBSERVED_CUTS",
          "ObservedCuts", CvtBool.False, "AideSaisie.Observed", null);
    }
    
    if (actionID.equals(ACTION_ADD_TO_OBSERVED_QUANTILE)) {
      return createLogModifAction("MENU_ADD_TO_OBSERVED_QUANTILE",
          "ObservedQuantile", CvtBool.True, "AideSaisie.Observed",
          ToolDecorationUtils.QUANTILE_ICON);
    }
    
    if (actionID.equals(ACTION_REMOVE_FROM_OBSERVED_QUANTILE)) {
      return createLogModifAction("ACTION_REMOVE_FROM_OBSERVED_QUANTILE",
          "ObservedQuantile", CvtBool.False, "AideSaisie.Observed", null);
    }
    
    if (actionID.equals(ACTION_CCF_ATTACH_NEW_CCF) || actionID.equals(ACTION_CCF_ATTACH_CCF) || actionID.equals(ACTION_CCF_DETACH_CCF)) {
      // The label key is derived from the ID, e.g. "attach-new-ccf" becomes "ATTACH-NEW-CCF", then
      // "ATTACH_NEW_CCF", giving "MENU_TOOLS_ATTACH_NEW_CCF".
      return new ContextualGrifAbstractAction("MENU_TOOLS_" + actionID.toUpperCase().replace('-', '_')) {
        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          // createCmdCCF returns null when nothing changed or the user cancelled, and then nothing
          // is registered for undo.
          CmdArray cmds = createCmdCCF(doc, actionID, _selection);
          if (cmds != null) {
            doc.addCommandUndo(cmds);
          }
        }
      };
    }

    if (actionID.equals(ACTION_PREPROC_LAW)) {
      return new ContextualGrifAbstractAction("ACTION_LAW_PREPROCESSING") {
        
        @Override
        public void actionPerformed(Document doc, ActionEvent ae) {
          CmdLawPreproc cmd = new CmdLawPreproc(doc);
          cmd.setSelected(_selection);
          cmd.firstdo();
          doc.addCommandUndo(cmd);
        }
        
        
        @Override
        public String getHelpId() {
          return "AideSaisie.Observed";
        }
      };
    }
    
    // Any other ID, including the COMP actions, is built by the superclass.
    return super.createAction(actionID);
  }
  
  
  
  
  @Override
  //CHECKSTYLE:OFF
  protected void updateAction(Integer contextID, List<ToolGraph> tgs, MouseEvent e) {
    //CHECKSTYLE:ON
    super.updateAction(contextID, tgs, e);
    // The flags start true and are ANDed for each selected node, so an action stays enabled only
    // if every node that maps to a logical qualifies; an empty selection leaves all three enabled.
    boolean enableAttachCCF = true;
    boolean enableDetachCCF = true;
    boolean enablePreproc = true;
    
    Document doc = _appl.getDocument();
    for (ToolGraph tg : tgs) {
      Logical log = doc.getMediator().getLogical(tg);
      if (log == null) {
        continue;
      }
      
      // A delegating logical is replaced by its delegate so the checks apply to the underlying
      // object, which may itself be null.
      if (log instanceof WithLogDelegate) {
        log = ((WithLogDelegate) log).getLogDelegate();
      }
      
      if (log == null) {
        continue;
      }
      
      enableDetachCCF &= log instanceof FailureMode;
      // Attaching also requires the failure mode to report isCCFAllowed; detaching only needs the
      // node to be a failure mode.
      enableAttachCCF &= ((log instanceof FailureMode) && ((FailureMode) log).isCCFAllowed());
      
      // The Law property is cast directly, so it must hold a Law or null; a null law disables
      // preprocessing.
      Law law = (Law) log.getProperty("Law");
      enablePreproc &= law != null && law.getID() == 26;
    }
    
    // A null lookup is skipped, leaving that action untouched.
    GrifAbstractAction action = _actions.get(ACTION_CCF_ATTACH_NEW_CCF);
    if (action != null) {
      action.setEnabled(enableAttachCCF);
    }
    
    action = _actions.get(ACTION_CCF_ATTACH_CCF);
    if (action != null) {
      action.setEnabled(enableAttachCCF);
    }
    
    action = _actions.get(ACTION_CCF_DETACH_CCF);
    if (action != null) {
      action.setEnabled(enableDetachCCF);
    }
    
    action = getAction(ACTION_PREPROC_LAW);
    if (action != null) {
      action.setEnabled(enablePreproc);
    }
    
  }
  
  
  /**
   * Puts the selected failure modes in a new group of common cause failures, in the group chosen, or
   * out of their groups; null when nothing is changed.
   */
  private CmdArray createCmdCCF(Document doc, String actionID, List<ToolGraph> tgs) {
    // Collects the distinct failure modes in the selection, resolving delegates first; other nodes
    // are ignored.
    List<Logical> modes = new ArrayList<>();
    for (ToolGraph tg : tgs) {
      Logical log = doc.getMediator().getLogical(tg);
      if (log instanceof WithLogDelegate delegate) {
        log = delegate.getLogDelegate();
      }
      if (log instanceof FailureMode && !modes.contains(log)) {
        modes.add(log);
      }
    }
    DataManager mng = doc.getLogicalManager();
    CmdArray cmds = new CmdArray(doc);
    if (actionID.equals(ACTION_CCF_DETACH_CCF)) {
      // Every CCF group is scanned, and removeAll is true only when at least one selected mode was
      // a member, so untouched groups get no command. Example: group {A, B, C} with A and C
      // selected becomes {B}.
      for (LogCCF ccf : mng.list(LogCCF.class, LogCCF.DATA_TYPE)) {
        List<Logical> members = new ArrayList<>(ccf.getLogicalsUsed(LogCCF.PROP_MEMBERS, Logical.class));
        if (members.removeAll(modes)) {
          cmds.add(setMembers(doc, ccf, members));
        }
      }
      // If no group lost a member, null is returned instead of an empty array.
      return cmds.noEffect() ? null : cmds;
    }
    LogCCF ccf;
    if (actionID.equals(ACTION_CCF_ATTACH_NEW_CCF)) {
      ccf = new LogCCF();
      // The new ID is one above the last ID used for the CCF data type, e.g. a last ID of 4 gives
      // 5; the name is then copied from getExportID.
      ccf.setProperty(Logical.PROP_ID, new CvtLong(mng.getLastID(LogCCF.DATA_TYPE) + 1));
      ccf.setProperty(Logical.PROP_NAME, ccf.getExportID());
      Command add = new CmdLogDataAdd(doc, mng, ccf);
      // The new group is added at once and placed first in the array, before the member change
      // that follows.
      add.firstdo();
      cmds.add(add);
    } else {
      List<LogCCF> ccfs = mng.list(LogCCF.class, LogCCF.DATA_TYPE);
      // With no existing group, no dialog is shown and null is returned. Otherwise the user picks
      // from all groups, with the first preselected, and cancelling returns null.
      ccf = ccfs.isEmpty() ? null : (LogCCF) CvtOptionPane.showInputDialog(_appl.getFrame(), ResAralia.getString("MENU_TOOLS_CCF"),
          ResAralia.getString("MENU_TOOLS_ATTACH_CCF"), JOptionPane.QUESTION_MESSAGE, null, ccfs.toArray(), ccfs.get(0));
      if (ccf == null) {
        return null;
      }
    }
    List<Logical> members = new ArrayList<>(ccf.getLogicalsUsed(LogCCF.PROP_MEMBERS, Logical.class));
    // Existing members keep their order and selected modes not yet present are appended, so
    // attaching the same modes twice adds nothing.
    modes.stream().filter(mode -> !members.contains(mode)).forEach(members::add);
    cmds.add(setMembers(doc, ccf, members));
    return cmds;
  }

  private static Command setMembers(Document doc, LogCCF ccf, List<Logical> members) {
    // Replaces the whole member list with a FormatLogicals built from members and the group, runs
    // it at once and returns it for the caller's CmdArray.
    Command cmd = new CmdLogModifierFormatLogical(doc, ccf, LogCCF.PROP_MEMBERS,
        FormatLogicals.createUnAttachedFormatLogicals(members, ccf));
    cmd.firstdo();
    return cmd;
  }

  protected GrifAbstractAction createLogModifAction(String actionKeyName, String propKey,
      Object newVal, String helpID, Icon icon) {
    // Shorthand for a non-check action with no extra command and no refresh hook.
    return createLogModifAction(actionKeyName, propKey, newVal, helpID, icon, false, null, null);
  }
  
  
  protected GrifAbstractAction createLogModifAction(String actionKeyName, String propKey,
      Object newVal, String helpID, Icon icon, boolean ckeckAction,
      BiFunction<Document, List<ToolGraph>, Command> otherCommand,
      Consumer<GrifAbstractAction> refreshUI) {
    // Shared by both action variants: sets propKey to newVal on every selected node. When
    // otherCommand is given, its command is also run and both are registered in one CmdArray;
    // otherwise the property command is registered alone.
    BiConsumer<Document, List<ToolGraph>> action = (doc, selection) -> {
      CmdLogChgNodePropertyContextualCommand cmd =
          new CmdLogChgNodePropertyContextualCommand(doc, propKey, newVal);
      cmd.setSelected(selection);
      cmd.firstdo();
      
      if (otherCommand != null) {
        Command cmdOther = otherCommand.apply(doc, selection);
        // otherCommand must return a command, since firstdo is called on its result.
        cmdOther.firstdo();
        CmdArray cmds = new CmdArray(doc);
        cmds.add(cmd);
        cmds.add(cmdOther);
        doc.addCommandUndo(cmds);
      } else {
        doc.addCommandUndo(cmd);
      }
    };
    
    
    if (ckeckAction) {
      return new GrifAbstractCheckActionContextual(actionKeyName, icon) {
        @Override
        public void actionPerformed(ActionEvent e) {
          // The check variant looks up the application and document itself and does nothing when
          // either is missing; the publisher is notified with the action key before the change is
          // made.
          Appl appl = Appl.getAppl();
          if (appl == null) {
            return;
          }
          Document doc = appl.getDocument();
          if (doc == null) {
            return;
          }
          ApplPublisher.getInstance().notifyActionPerformed(getKey());
          action.accept(doc, _selection);
        }
        
        
        @Override
        public String getHelpId() {
          if (helpID == null) {
            return super.getHelpId();
          }
          return helpID;
        }
        
        
        // Shown checked only when every selected node's logical already holds newVal under
        // propKey. A node with no logical unchecks it, and an empty selection counts as checked,
        // because allMatch is true on an empty stream.
        @Override
        //CHECKSTYLE:OFF
        protected boolean shouldBeSelect() {
          //CHECKSTYLE:ON
          
          return _selection.stream().allMatch(tg -> {
            Logical log = tg.getLogical();
            if (log == null) {
              return false;
            }
            Object oldVal = log.getProperty(propKey);
            return Objects.equals(newVal, oldVal);
          });
        }
        
        
        @Override
        public void refreshUI() {
          super.refreshUI();
          // The caller's hook runs after the superclass refresh and receives this action.
          if (refreshUI != null) {
            refreshUI.accept(this);
          }
        }
      };
    }
    
    
    // Non-check variant: the document comes from the ContextualGrifAbstractAction callback rather
    // than from Appl.
    return new ContextualGrifAbstractAction(actionKeyName, icon) {
      
      @Override
      public void actionPerformed(Document doc, ActionEvent ae) {
        action.accept(doc, _selection);
      }
      
      
      @Override
      public String getHelpId() {
        // Without a help ID, the superclass help ID is used.
        if (helpID == null) {
          return super.getHelpId();
        }
        return helpID;
      }
      
      @Override
      public void refreshUI() {
        super.refreshUI();
        if (refreshUI != null) {
          refreshUI.accept(this);
        }
      }
    };
  }
  
}

/*
 * Creates a new logical object for a combo-style modifier. It settles on one data type, asking the
 * user through a selection dialog when several are offered. It then builds the registered logical
 * class by reflection, creates the object in the document and opens its edit form as a dialog.
 * Creation and edit are paired: cancelling the form undoes the creation, while saving registers
 * both as a single undoable command array. The nested dialog shows one button per data type, with
 * the label and icon taken from the document's logical manager.
 */
package Wind.Cmd;

import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.BoxSelectObject;

import Util.Collection.CvtCollections;
import Util.Logging.Loggeur;

import Wind.Res.ResWindIcon;

import javax.swing.Icon;

public class JComboLogModifierFLCreateAction implements JComboLogModifierFL.CreateAction {
  @Override
  public Logical create(Document doc, CmdRegister cmdRegister, int... dataTypes) {
    if (doc == null) return null;
    if (dataTypes == null || dataTypes.length == 0) return null;

    int dataType;
    // When several candidate types are offered, the user picks one. A null result means the dialog
    // closed without a choice, and nothing is created.
    if ( dataTypes.length > 1) {
      final BoxSelectDataType boxSelectDataType = new BoxSelectDataType(doc, dataTypes);
      boxSelectDataType.setVisible(true);
      Integer ret = boxSelectDataType.getObject();
      if (ret == null) return null;

      dataType = ret;
    } else {
      dataType = dataTypes[0];
    }
    LogTypeDefine typeDefine = doc.getLogicalManager().getLogTypeDefine(dataType);
    if (typeDefine == null) return null;

    Logical log;
    try {
      // The logical class needs an accessible no-argument constructor. Any reflective failure is
      // logged and returns null instead of propagating.
      log = (Logical) typeDefine.getLogClass().getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      Loggeur.log(e);
      return null;
    }
    final CmdCreateLogForm cmdAdd = new CmdCreateLogForm(doc, log);
    // The logical is created in the document before its form opens, so the cancel action below has
    // a creation to roll back.
    cmdAdd.firstdo();
    final CmdEditLogForm cmd = new CmdEditLogForm(doc, log);
    cmd.setDisplayFormAsDialog(true);
    cmd.setCancelAction(() -> {
      cmdAdd.undo();
    });
    // Puts creation and edit into one array, in that order, so that a single undo on the register
    // reverses both.
    cmd.setSaveAction(() -> {
      final CmdArray cmds = new CmdArray(doc);
      cmds.add(cmdAdd);
      cmds.add(cmd);
      cmdRegister.addCommandUndo(doc, cmds);
    });
    cmd.firstdo();
    // A cancelled form returns null even though the creation itself was undone by the cancel
    // action.
    if (cmd.isCanceled()) return null;

    return log;
  }

  static class BoxSelectDataType extends BoxSelectObject<Integer> {
    public BoxSelectDataType(Document doc, int... dataTypes) {
      super(doc, CvtCollections.toIntergerList(dataTypes));
    }

    @Override
    public ManagerButton<Integer> createManagerButton(Document doc, BoxSelectObject<Integer> selectBox, Integer object) {
      return new ManagerButtonDataType(doc, selectBox, object);
    }

    public class ManagerButtonDataType extends ManagerButton<Integer> {
      private final Document _doc;

      public ManagerButtonDataType(Document doc, BoxSelectObject<Integer> selectionDialog, Integer object) {
        super(selectionDialog, object);
        _doc = doc;
      }

      @Override
      public String getTextBtn() {
        return _doc.getLogicalManager().getTypeName(_objButton);
      }

      @Override
      public Icon getIcon() {
        LogTypeDefine define = _doc.getLogicalManager().getLogTypeDefine(_objButton);
        return ResWindIcon.getIcon(define.getIcon());
      }

      @Override
      public void doAction() {
        // Stores the clicked type as the dialog's selection, which create reads back through
        // getObject.
        BoxSelectDataType.this.setObject(_objButton);
      }
    }

    @Override
    public String getTitle() {
      return ResCvt.getString("MENU_OBJECT_NEW");
    }

    @Override
    public String getSelectionLabel() {
      return ResCvt.getString("DLG_OBJECT_TYPE_SELECTION");
    }
  }
}

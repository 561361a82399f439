package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a new formula (FormatLogicals: text naming other logicals) to a property of a logical.
 * The text is verified and compiled against the document before the change; a formula that does
 * not verify or compile leaves the command failed and without effect. The logicals named by the
 * formula get the logical as user.
 */
public class CmdLogModifierFormatLogical extends CmdLogChgPropertyEX
{
  public CmdLogModifierFormatLogical (Document doc)
  {
    super(doc);
  }

  public CmdLogModifierFormatLogical (Document doc, Logical log, String key, FormatLogicals newVal)
  {
    super(doc, log, key, newVal);
  }

  /** The new formula names logInFL (none when null). */
  public CmdLogModifierFormatLogical (Document doc, Logical log, String key, Logical logInFL)
  {
    super(doc, log, key, logInFL == null ? new FormatLogicals("") : FormatLogicals.createUnAttachedFormatLogicals(logInFL, log));
  }

  @Override
  public void setNewProperty (Object value)
  {
    if (value instanceof Logical log)
      super.setNewProperty(FormatLogicals.createUnAttachedFormatLogicals(log, _log));
    else if (value instanceof String txt)
      super.setNewProperty(new FormatLogicals(txt));
    else
      super.setNewProperty(value);
  }

  /** Verifies the syntax of the text; null to skip the verification. */
  protected FormatLogsVerifyHelper getVerifyHelper ()
  {
    return _mng.getSyntaxVerifyHelper();
  }

  /** Compiles the text into the logicals it names. */
  protected FormatLogsCompiler getFLCompiler ()
  {
    FormatLogsCompileHelper compiler = _mng.getCompileHelper();
    compiler.init(_mng, _log);
    return compiler;
  }

  private void fail ()
  {
    undoOtherCmds();
    withoutEffect = true;
    _isFailed = true;
  }

  /** Reads the old value, verifies and compiles the new one; on failure the command has no effect. */
  protected void prepareFirstdo ()
  {
    if (!recupChangeValue())
    {
      withoutEffect = true;
      return;
    }
    FormatLogicals fl = (FormatLogicals) _nVal;
    if (fl == null)
      return;
    fl.setParent(_log);
    String txt = fl.getText();
    if (fl.isCompiled() || txt == null || txt.isEmpty())
      return;
    FormatLogsVerifyHelper verif = getVerifyHelper();
    if (verif != null)
    {
      try
      {
        boolean ok = verif.verifySyntax(_mng, _internCmds, true, verif.getDefaultExpressionTarget(), false, fl.getFormatedText());
        if (!ok || verif.getUserInterrupt())
        {
          fail();
          return;
        }
      }
      catch (GrifException e)
      {
        GRIFMessagesBox.showMessages(getComponent(), e);
        fail();
        return;
      }
    }
    FormatLogsCompiler compiler = getFLCompiler();
    if (compiler != null && !compiler.action(fl))
      fail();
  }

  private static List<FormatLogicals> list (Object val)
  {
    List<FormatLogicals> res = new ArrayList<>();
    if (val instanceof FormatLogicals fl)
      res.add(fl);
    return res;
  }

  protected void myRedo ()
  {
    FormatLogicals.delUsers(list(_oVal));
    changeProperty(_oVal, _nVal);
    FormatLogicals.addUsers(list(_nVal));
  }

  protected void myUndo ()
  {
    FormatLogicals.delUsers(list(_nVal));
    changeProperty(_nVal, _oVal);
    FormatLogicals.addUsers(list(_oVal));
  }

  @Override
  public void firstdo ()
  {
    prepareFirstdo();
    if (withoutEffect)
      return;
    myRedo();
    if (_updateData)
      _log.fireParentsUpdateData();
    _doc.setModified(true);
    refresh();
  }

  @Override
  public void undo ()
  {
    myUndo();
    undoOtherCmds();
    refresh();
    _doc.setModified(true);
  }

  @Override
  public void redo ()
  {
    redoOtherCmds();
    myRedo();
    refresh();
    _doc.setModified(true);
  }

  @Override
  public CmdLogModifierFormatLogical clone ()
  {
    CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, _log, _key, (FormatLogicals) null);
    cmd._nVal = _nVal instanceof FormatLogicals fl ? fl.clone() : _nVal;
    return cmd;
  }

  @Override
  public String getXMLID ()
  {
    return "Cvt.Cmd.CmdLogModifierFormatLogical";
  }
}

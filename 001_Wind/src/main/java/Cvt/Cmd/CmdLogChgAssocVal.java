package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.AssocValues;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;

import Util.Bean.CloneableLogProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Changes the value associated with a logical (_att: an attribute, a zone...) in an AssocValues
 * property of a logical. A default value removes the association. The new value is compiled first
 * (compileNewValue); a value refused there leaves the command failed and without effect.
 */
public class CmdLogChgAssocVal extends AbstractCmdLogModifier implements CmdFailable
{
  protected Logical _att;
  /** The new value, as compiled. */
  protected CloneableLogProperty _value;
  protected boolean _isFailed = false;
  private AssocValues _oldAssocs;
  private AssocValues _newAssocs;

  public CmdLogChgAssocVal (Document doc)
  {
    super(doc);
  }

  /**
   * att: the logical the value is associated with, possibly given as one of its interfaces. The
   * commands run while compiling (data created on the way...) are kept in _cmds.
   */
  public CmdLogChgAssocVal (Document doc, Logical log, String key, Object att, Object val)
  {
    super(doc, log, key, val);
    _att = (Logical) att;
  }

  @Override
  public boolean isFailed ()
  {
    return _isFailed;
  }

  /** A default value is not stored: the association is removed. */
  protected boolean isDefaultValue (CloneableLogProperty val)
  {
    return val == null;
  }

  /** Verifies and compiles _value; false refuses it. */
  protected boolean compileNewValue ()
  {
    return true;
  }

  private static List<FormatLogicals> formulas (CloneableLogProperty val)
  {
    List<FormatLogicals> res = new ArrayList<>();
    if (val != null)
      Logical.compilFormat(new RecupFL(res), val);
    return res;
  }

  @Override
  public void firstdo ()
  {
    _value = (CloneableLogProperty) _nVal;
    boolean remove = isDefaultValue(_value);
    if (!remove && !compileNewValue())
    {
      _cmds.undo();
      withoutEffect = true;
      _isFailed = true;
      return;
    }
    _oldAssocs = (AssocValues) _log.getProperty(_key);
    CloneableLogProperty old = _oldAssocs == null || _oldAssocs.get(_att) == null ? null : _oldAssocs.get(_att).getValue();
    if (remove ? old == null : Objects.equals(old, _value))
    {
      withoutEffect = _cmds.noEffect();
      return;
    }
    _newAssocs = _oldAssocs == null ? new AssocValues() : _oldAssocs.clone();
    if (remove)
      _newAssocs.remove(_att);
    else
      _newAssocs.put(_att, _value);
    change(_oldAssocs, _newAssocs, old, remove ? null : _value);
    _doc.setModified(true);
  }

  private void change (AssocValues from, AssocValues to, CloneableLogProperty oldVal, CloneableLogProperty newVal)
  {
    LogEvent evt = new LogEventOneProp(_log, _key, from, to);
    _mng.willBeModified(evt);
    FormatLogicals.delUsers(formulas(oldVal));
    _log.setProperty(_key, to);
    FormatLogicals.addUsers(formulas(newVal));
    _mng.modified(evt);
    refresh();
  }

  private CloneableLogProperty valueIn (AssocValues vals)
  {
    return vals == null || vals.get(_att) == null ? null : vals.get(_att).getValue();
  }

  @Override
  public void undo ()
  {
    if (_newAssocs != null)
      change(_newAssocs, _oldAssocs, valueIn(_newAssocs), valueIn(_oldAssocs));
    _cmds.undo();
    _doc.setModified(true);
  }

  @Override
  public void redo ()
  {
    _cmds.redo();
    if (_newAssocs != null)
      change(_oldAssocs, _newAssocs, valueIn(_oldAssocs), valueIn(_newAssocs));
    _doc.setModified(true);
  }

  @Override
  public CmdLogChgAssocVal clone ()
  {
    return new CmdLogChgAssocVal(_doc, _log, _key, _att, _nVal);
  }

  @Override
  public String getXMLID ()
  {
    return "Cvt.Cmd.CmdLogChgAssocVal";
  }
}

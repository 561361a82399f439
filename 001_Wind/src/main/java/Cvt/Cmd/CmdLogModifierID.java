package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;

import java.util.Set;

/**
 * Gives a new ID (property "ID") to a logical. A logical of the same namespace holding that ID gets
 * the old one, so IDs stay unique; automatic names follow their IDs.
 */
public class CmdLogModifierID extends CmdLogChgDataProperty
{
  private int          _type;
  private Set<Integer> _namespace;
  /** Gives the old ID to the logical that had the new one. */
  private CmdLogChgDataProperty _swap;

  public CmdLogModifierID (Document doc)
  {
    super(doc);
    _key = Logical.PROP_ID;
  }

  public CmdLogModifierID (Document doc, long newID, Logical log, int type, Set<Integer> namespace)
  {
    super(doc, log, Logical.PROP_ID, new CvtLong(newID));
    _type = type;
    _namespace = namespace;
  }

  @Override
  public void firstdo ()
  {
    if (_namespace == null)
    {
      _type = _log.getDataType();
      _namespace = _mng.getDataTypesOfSameNamespace(_type);
    }
    if (!(_nVal instanceof CvtLong))
      _nVal = new CvtLong((long) CvtNumber.getDoubleValue(_nVal));
    if (!recupChangeValue())
    {
      withoutEffect = true;
      return;
    }
    Logical other = _mng.findByIdspace(_type, (CvtLong) _nVal);
    if (other != null && other != _log && _namespace.contains(other.getDataType()))
    {
      _swap = new CmdLogChgDataProperty(_doc, other, Logical.PROP_ID, _oVal);
      _swap.firstdo();
    }
    redoWithoutOtherCommands();
    if (_swap != null)
      addAutoname(other);
    addAutoname(_log);
    if (_updateData)
      _log.fireParentsUpdateData();
    refresh();
    _doc.setModified(true);
  }

  /** The automatic name of log follows its new ID. */
  private void addAutoname (Logical log)
  {
    if (!log.isAutoName())
      return;
    CmdLogChgDataProperty name = new CmdLogChgDataProperty(_doc, log, Logical.PROP_NAME, log.getExportID());
    name.firstdo();
    _internCmds.add(name);
  }

  @Override
  public void undo ()
  {
    undoOtherCmds();
    undoWithoutOtherCommands();
    if (_swap != null)
      _swap.undo();
    refresh();
    _doc.setModified(true);
  }

  @Override
  public void redo ()
  {
    if (_swap != null)
      _swap.redo();
    redoWithoutOtherCommands();
    redoOtherCmds();
    refresh();
    _doc.setModified(true);
  }

  @Override
  public CmdLogModifierID clone ()
  {
    return new CmdLogModifierID(_doc, (long) CvtNumber.getDoubleValue(_nVal), _log, _type, _namespace);
  }

  @Override
  public String getXMLID ()
  {
    return getClass().getName();
  }
}

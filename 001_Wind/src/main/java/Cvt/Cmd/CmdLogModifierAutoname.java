/*
 * Switches the "AutoName" flag through the data-property machinery, with a uniqueness check when
 * it is switched on. The name change it runs is kept in _internCmds, so the inherited undo clears
 * the flag and then restores the name, and redo sets the name and then the flag.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;

/**
 * Switches the automatic naming of a logical (property "AutoName"). Switched on, the logical takes
 * its automatic name; the command fails when a logical of the namespace already has that name.
 */
public class CmdLogModifierAutoname extends CmdLogChgDataProperty
{
  private int   _type;
  private int[] _namespace;

  public CmdLogModifierAutoname (Document doc)
  {
    super(doc);
    _key = Logical.PROP_AUTONAME;
  }

  public CmdLogModifierAutoname (Document doc, boolean autoName, Logical log, int type, int[] namespace)
  {
    super(doc, log, Logical.PROP_AUTONAME, new CvtBool(autoName));
    _type = type;
    _namespace = namespace;
  }

  @Override
  public void firstdo ()
  {
    // With the document-only constructor no namespace is known, so it is read from the logical's
    // data type and turned into the int[] that findByName takes.
    if (_namespace == null)
    {
      _type = _log.getDataType();
      _namespace = _mng.getDataTypesOfSameNamespace(_type).stream().mapToInt(Integer::intValue).toArray();
    }
    // Any other value is made a CvtBool, so recupChangeValue compares like with like and the cast
    // below holds.
    if (!(_nVal instanceof CvtBool))
      _nVal = new CvtBool(CvtBool.getBooleanValue(_nVal));
    if (!recupChangeValue())
    {
      withoutEffect = true;
      return;
    }
    // Only switching on renames. Switching off keeps the current name.
    if (((CvtBool) _nVal).Bool())
    {
      String name = _log.getExportID();
      Logical other = _mng.findByName(name, _namespace);
      if (other != null && other != _log)
      {
        _isFailed = true;
        withoutEffect = true;
        return;
      }
      CmdLogChgDataProperty cmdName = new CmdLogChgDataProperty(_doc, _log, Logical.PROP_NAME, name);
      cmdName.firstdo();
      _internCmds.add(cmdName);
    }
    redoWithoutOtherCommands();
    if (_updateData)
      _log.fireParentsUpdateData();
    refresh();
    _doc.setModified(true);
  }

  @Override
  public CmdLogModifierAutoname clone ()
  {
    // After firstdo, the clone carries the type and namespace found here and skips the lookup.
    return new CmdLogModifierAutoname(_doc, CvtBool.getBooleanValue(_nVal), _log, _type, _namespace);
  }

  @Override
  public String getXMLID ()
  {
    return getClass().getName();
  }
}

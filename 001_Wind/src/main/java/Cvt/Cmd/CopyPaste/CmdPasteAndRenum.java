package Cvt.Cmd.CopyPaste;

import Cvt.Document;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Util.LogicalRenamer;

import java.util.HashMap;
import java.util.Map;

/**
 * Pastes the graphs of the clipboard giving the pasted logicals new IDs and new names: by the
 * renamer of their type (automatic by default). The old name may also be replaced by the new one
 * in the description and in the text values of the attributes, and a renamer applied to the
 * description.
 */
public class CmdPasteAndRenum extends CmdClipboardPaste
{
  private Map<Integer, LogicalRenamer> _renamers = new HashMap<>();
  private LogicalRenamer _renamerForDesc;
  private boolean _changeNameInDesc;
  private boolean _changeNameInAttributStringValues;

  public CmdPasteAndRenum (Document doc)
  {
    super(doc);
  }

  /** Renamer of each data type (the others are renamed automatically). */
  public void setRenamers (Map<Integer, LogicalRenamer> renamers)
  {
    _renamers = new HashMap<>(renamers);
  }

  public void setRenamerForDesc (LogicalRenamer renamerForDesc)
  {
    _renamerForDesc = renamerForDesc;
  }

  public void setChangeNameInDesc (boolean changeNameInDesc)
  {
    _changeNameInDesc = changeNameInDesc;
  }

  public void setChangeNameInAttributStringValues (boolean change)
  {
    _changeNameInAttributStringValues = change;
  }

  @Override
  protected boolean isRenum ()
  {
    return true;
  }

  @Override
  protected LogicalRenamer getRenamer (int dataType)
  {
    return _renamers.getOrDefault(dataType, LogicalRenamer.AUTO_RENAME);
  }

  @Override
  protected void afterRename (Logical log, String oldName)
  {
    String newName = log.getExport();
    Object desc = log.getProperty(Logical.PROP_DESC);
    if (desc != null)
    {
      String txt = desc.toString();
      if (_changeNameInDesc && !oldName.equals(newName))
        txt = txt.replace(oldName, newName);
      if (_renamerForDesc != null)
        txt = _renamerForDesc.rename(txt);
      log.setProperty(Logical.PROP_DESC, txt);
    }
    AssocValues atts = log.getAttValues();
    if (_changeNameInAttributStringValues && atts != null && !oldName.equals(newName))
      for (AssocValue att : atts.getAttValues())
        if (att.getValue() instanceof FormatLogicals fl && !fl.isCompiled() && fl.getText().contains(oldName))
        {
          FormatLogicals renamed = new FormatLogicals(fl.getText().replace(oldName, newName));
          renamed.setParent(log);
          att.setProperty(AssocValue.PROP_VALUE, renamed);
        }
  }
}

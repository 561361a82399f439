package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Gives a new list to a list property of a logical (column names, rows of entities...). The
 * formulas held by the list, directly or in the properties of its entities, belong to the logical:
 * those of the new list get it as parent and are attached, those of the old one are detached.
 */
public class CmdLogModifierVirtualCollections extends CmdLogChgDataProperty
{
  public CmdLogModifierVirtualCollections (Document doc)
  {
    super(doc);
  }

  public CmdLogModifierVirtualCollections (Document doc, Logical log, String key, List<?> newVal)
  {
    super(doc, log, key, newVal);
  }

  /** The formulas held by a value: itself, the elements of a collection, the properties of an entity. */
  private static void collectFL (Object val, List<FormatLogicals> res)
  {
    if (val instanceof FormatLogicals fl)
      res.add(fl);
    else if (val instanceof Collection<?> col)
      col.forEach(v -> collectFL(v, res));
    else if (val instanceof LogPropParent entity && !(val instanceof Logical))
      entity.getPropertiesKeys().forEach(k -> collectFL(entity.getProperty(k), res));
  }

  private static List<FormatLogicals> fls (Object val)
  {
    List<FormatLogicals> res = new ArrayList<>();
    collectFL(val, res);
    return res;
  }

  @Override
  protected void redoWithoutOtherCommands ()
  {
    FormatLogicals.delUsers(fls(_oVal));
    List<FormatLogicals> news = fls(_nVal);
    news.forEach(fl -> fl.setParent(_log));
    changeProperty(_oVal, _nVal);
    FormatLogicals.addUsers(news);
  }

  @Override
  protected void undoWithoutOtherCommands ()
  {
    FormatLogicals.delUsers(fls(_nVal));
    changeProperty(_nVal, _oVal);
    FormatLogicals.addUsers(fls(_oVal));
  }

  @Override
  public CmdLogModifierVirtualCollections clone ()
  {
    return new CmdLogModifierVirtualCollections(_doc, _log, _key, (List<?>) CvtProperties.copyProperty(_nVal, _log));
  }

  @Override
  public String getXMLID ()
  {
    return getClass().getName();
  }
}

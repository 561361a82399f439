/*
 * Sets the code property of a dynamic field through the data property command, wrapping the text
 * in a FormatLogicals whose parent is the field.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogDynaField;

/**
 * Gives a dynamic comment a new code (the expression whose value it shows).
 */
public class CmdCommentDynEdit extends CmdLogChgDataProperty
{
  public CmdCommentDynEdit (Document doc, LogDynaField dyna, String code)
  {
    super(doc, dyna, LogDynaField.PROP_CODE, code(dyna, code));
  }

  private static FormatLogicals code (LogDynaField dyna, String code)
  {
    FormatLogicals fl = new FormatLogicals(code);
    fl.setParent(dyna);
    return fl;
  }

  @Override
  public CmdCommentDynEdit clone ()
  {
    // The clone builds a new FormatLogicals from the text of the new value instead of passing the
    // same object.
    return new CmdCommentDynEdit(_doc, (LogDynaField) _log, ((FormatLogicals) _nVal).getText());
  }

  @Override
  public String getXMLID ()
  {
    return getClass().getName();
  }
}

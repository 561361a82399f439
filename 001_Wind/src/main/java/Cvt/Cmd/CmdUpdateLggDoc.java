package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.ResCvt;

import java.util.Locale;

/**
 * Shows the texts of the program and of the document in a language ("fr" for French, English
 * otherwise) for a while, an export for instance; undo gives back the language of before.
 */
public class CmdUpdateLggDoc extends Command
{
  private final Locale _locale;
  private Locale _oldLocale;

  public CmdUpdateLggDoc (Document doc, String lgg)
  {
    super(doc);
    _locale = "fr".equals(lgg) ? Locale.FRENCH : Locale.ENGLISH;
  }

  private void setLocale (Locale locale)
  {
    ResCvt.updateLocale(locale);
    for (Page page : _grfManager.getAllPages())
      for (ToolGraph tg : page)
        tg.updateRessources(null);
  }

  @Override
  public void firstdo ()
  {
    _oldLocale = ResCvt.getLocale();
    setLocale(_locale);
  }

  @Override
  public void undo ()
  {
    setLocale(_oldLocale);
  }

  @Override
  public void redo ()
  {
    setLocale(_locale);
  }

  /** The change of language lasts while the texts are needed: it is not part of the history. */
  @Override
  public boolean isUndoable ()
  {
    return false;
  }
}

package Cvt.Cmd;

import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Document;
import Cvt.Graphic.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * Imports a model document: each of its pages is added to the document, with copies of its graphs
 * and logicals; the data they use are the document's ones of the same names when there are.
 */
public class CmdImportDocument extends CmdWithCmds
{
  private Document _model;

  public CmdImportDocument (Document doc)
  {
    super(doc);
  }

  public void setModelDocument (Document model)
  {
    _model = model;
  }

  @Override
  public void firstdo ()
  {
    if (_model == null || _model.getPages().isEmpty())
    {
      withoutEffect = true;
      return;
    }
    List<Page> pages = new ArrayList<>(_doc.getPages());
    List<Page> newPages = new ArrayList<>();
    for (Page src : _model.getPages())
    {
      Page page = new Page(_doc);
      page.setName(src.getName());
      page.setSize(src.getSize());
      page.setMngType(src.getMngType());
      page.setPageType(src.getPageType());
      newPages.add(page);
    }
    pages.addAll(newPages);
    CmdPageAdministrator admin = new CmdPageAdministrator(_doc);
    admin.forceNewPagesList(pages);
    admin.firstdo();
    _cmds.add(admin);
    for (int i = 0; i < newPages.size(); i++)
    {
      CmdClipboardPaste paste = CmdClipboardPaste.ofPage(_doc, _model, _model.getPages().get(i));
      paste.setUsedExistingLogWhenConflictsName(true);
      paste.setCurrentPage(newPages.get(i));
      paste.firstdo();
      _cmds.add(paste);
    }
  }
}

/*
 * Gives each ONSS its own page in the destination document, named after its export name. The ONSS
 * at index 0 of its type reuses and renames the current page; any other gets a new page with the
 * current page's manager and page type.
 */
package Wind.Export.Flex.Bundle;

import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.CmdPageRename;
import Cvt.Document;
import Cvt.Graphic.Page;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.WLogONSS;

import lombok.Getter;

public class WExpBundlePages extends WExpBundle
{
	private final WLogONSS log;
	@Getter
	private Page dstPage;

	// ---------------------------------------------------------------------------
	public WExpBundlePages(WExportDocFlex wExportFlex, WLogONSS log)
	{
		super(wExportFlex);
		//
		this.log = log;
	}

	// ---------------------------------------------------------------------------
	@Override
	public void create()
	{
		Document dstDoc = exporter.getDstDoc();

		// Find index of ONSS in the document
		int idx = log.getDoc().getLogicalManager().indice(log.getDataType(), log);

		// Add a page to import Flex for the current ONSS
		if (idx == 0)
		{
			dstPage = dstDoc.getCurrentPage();

			// Rename the page
			CmdPageRename cmdPage = new CmdPageRename(dstDoc, dstPage, log.getExport());
			// firstdo() runs the rename command on the reused page.
			cmdPage.firstdo();
		}
		else
		{
			Page prev = dstDoc.getCurrentPage();

			// Add new page
			CmdPageNew cmdPageNew = new CmdPageNew(dstDoc, true);
			// The new page copies the current page's manager and page type, and
			// setInitNewPage(false) is applied before firstdo() creates it.
			cmdPageNew.setMngType(prev.getMngType());
			cmdPageNew.setPageType(prev.getPageType());
			cmdPageNew.setInitNewPage(false);
			cmdPageNew.setNewName(log.getExport());

			cmdPageNew.firstdo();
			//
			dstPage = cmdPageNew.getNewPage();
		}
	}

	// ---------------------------------------------------------------------------
	@Override
	public void configure()
	{
	}
}

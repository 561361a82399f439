package Plugins.TE;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Footer.CmdModifyFooterPage;
import Cvt.Document;
import Cvt.Graphic.Page;

import Sentinel.CvtHasp;

/**
 * The cartouche (title block) of the pages: a footer holding the page information (description,
 * source, revision, logo).
 */
public class TECartouche
{
	private TECartouche()
	{
	}

	/** Whether pages get their cartouche as soon as they are created (Total Edition). */
	public static boolean withTECartouche()
	{
		return CvtHasp.getInstance().isVersionFullTotal();
	}

	/**
	 * Commands giving the page its cartouche, already done (none when the page has one). The
	 * cartouche takes the logo and size of the document's first cartouche, or the default place.
	 * withTE tells whether the Total Edition cartouche is asked for; it is the same footer.
	 */
	public static CmdArray createCartouche(Document doc, Page page, boolean withTE)
	{
		CmdArray cmds = new CmdArray(doc);
		if (page == null || page.containsFooter())
			return cmds;
		CmdModifyFooterPage cmd = new CmdModifyFooterPage(doc);
		cmd.setCurrentPage(page);
		cmd.setDisplayBox(false);
		cmd.firstdo();
		cmds.add(cmd);
		return cmds;
	}
}

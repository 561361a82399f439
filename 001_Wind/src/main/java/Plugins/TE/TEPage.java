package Plugins.TE;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Graphic.Page;

/**
 * What a new page receives: its cartouche, when pages get one at creation (see TECartouche).
 */
public class TEPage
{
	private TEPage()
	{
	}

	/** The commands done on the new page (null when nothing is done). */
	public static CmdArray initNewPage(Document doc, Page page)
	{
		if (!TECartouche.withTECartouche())
			return null;
		return TECartouche.createCartouche(doc, page, true);
	}
}

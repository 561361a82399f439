package SIL.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.CmdWithCmds;
import Cvt.Document;
import Cvt.Graphic.Page;

import SIL.Doc.SManager;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a safety function on a page of functions (the current one when it is an empty page of
 * functions, a new one otherwise): the function with its three parts, each with one channel of one
 * component.
 */
public class SCmdCreateSSIF extends CmdWithCmds {

	private SSIF _created;

	public SCmdCreateSSIF(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		Page page = _page;
		if (page == null || page.getMngType() != SManager.MNG_TYPE || !page.isEmpty()) {
			CmdPageNew pageNew = new CmdPageNew(_doc, true);
			pageNew.setMngType(SManager.MNG_TYPE);
			pageNew.firstdo();
			if (pageNew.noEffect()) {
				withoutEffect = true;
				return;
			}
			_cmds.add(pageNew);
			page = pageNew.getNewPage();
		}
		ToolSIF tool = new ToolSIF();
		tool.setParentDoc(_doc);
		tool.setParentPage(page);
		tool.setCoord(40, 40);
		CmdCreateGraph create = new CmdCreateGraph(_doc, tool);
		create.setCurrentPage(page);
		create.firstdo();
		_cmds.add(create);
		_created = (SSIF) create.getCreatedLog();
		createParts(_doc, _cmds, _created);
		_doc.setModified(true);
		refresh();
	}

	/** Gives the function its three parts, each with one channel, done. */
	public static void createParts(Document doc, CmdArray cmds, SSIF sif) {
		List<SPart> parts = new ArrayList<>();
		for (SPart.PartID id : SPart.PartID.values()) {
			SPart part = new SPart();
			part.setProperty(SPart.PROP_PARTID, id);
			SCmdUtils.addLogical(doc, cmds, part);
			parts.add(part);
		}
		SCmdUtils.setSons(doc, cmds, sif, parts);
		for (SPart part : parts) {
			SCmdUtils.setDerivedName(part);
			SCmdCreateChanel chanel = new SCmdCreateChanel(doc, part, 0);
			chanel.firstdo();
			cmds.add(chanel);
		}
	}

	/** The function made. */
	public SSIF getCreatedLog() {
		return _created;
	}

	@Override
	protected void afterUndoRedo() {
		refresh();
	}
}

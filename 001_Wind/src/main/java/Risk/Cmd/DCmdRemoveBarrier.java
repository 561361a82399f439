/*
 * Deletes a barrier node and every link touching it as one command, keeping each step in _cmds,
 * and, when auto-reconnect is set, links each node before the barrier to each node after it.
 */
package Risk.Cmd;

import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdWithCmds;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DToolLink;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes a barrier node (with its links) from the risk study; reconnecting, the nodes before it are
 * linked to the nodes after it.
 */
public class DCmdRemoveBarrier extends CmdWithCmds {

	private final DLogBarrierNode _barrier;
	private boolean _autoReconnect;

	public DCmdRemoveBarrier(Document doc, DLogBarrierNode barrier) {
		super(doc);
		_barrier = barrier;
	}

	public void setAutoReconnect(boolean autoReconnect) {
		_autoReconnect = autoReconnect;
	}

	@Override
	public void firstdo() {
		ToolGraph tg = _doc.getMediator().getGraph(_barrier);
		// A barrier with no node on a page is only flagged as without effect.
		if (!(tg instanceof ToolNode node)) {
			withoutEffect = true;
			return;
		}
		setCurrentPage(node.getParentPage());
		// Read before the delete, while the links that give these neighbours still exist.
		List<ToolNode> prevs = node.getPrevs(), nexts = node.getNexts();
		List<ToolGraph> removed = new ArrayList<>(node.getLinks());
		removed.add(node);
		Command delete = _doc.getDeleteCmd(_page, removed);
		delete.firstdo();
		_cmds.add(delete);
		// Every pair gets its own link: two nodes before and three after give six links, and none
		// are made if either side is empty.
		if (_autoReconnect) {
			for (ToolNode prev : prevs) {
				for (ToolNode next : nexts) {
					ToolLink link = new DToolLink();
					link.setParentDoc(_doc);
					link.setParentPage(_page);
					CmdCreateLink cmd = new CmdCreateLink(_doc, link, prev, next);
					cmd.setCurrentPage(_page);
					cmd.firstdo();
					_cmds.add(cmd);
				}
			}
		}
		refresh();
	}

	@Override
	protected void afterUndoRedo() {
		refresh();
	}
}

package Petri12.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;

import Petri12.Doc.QToolLink;

/**
 * Adds a node (a transition after a place, a place after a transition) below the node selected,
 * linked from it; upstream (above it, linked to it) when asked.
 */
public class QCmdAddNewSonOrFather extends Command {

	/** Space between the node selected and the new one. */
	private static final double GAP = 60;

	private final ToolNode _node;
	private final ToolNode _newNode;
	private final boolean _upstream;
	private final CmdArray _cmds;
	private ToolGraph _selected;

	/**
	 * @param node the node selected
	 * @param newNode the node to add (not yet in the document)
	 * @param upstream the new node comes before the node selected
	 */
	public QCmdAddNewSonOrFather(Document doc, ToolNode node, ToolNode newNode, boolean upstream) {
		super(doc);
		_node = node;
		_newNode = newNode;
		_upstream = upstream;
		_cmds = new CmdArray(doc);
	}

	/** The graph selected before the command, selected again when it is undone. */
	public void setSelected(ToolGraph selected) {
		_selected = selected;
	}

	@Override
	public void firstdo() {
		double dy = _node.getHeight() / 2 + GAP + _newNode.getHeight() / 2;
		_newNode.setCoord(_node.getX() + (_node.getWidth() - _newNode.getWidth()) / 2, _node.getY() + (_upstream ? -dy : dy));
		CmdCreateGraph node = new CmdCreateGraph(_doc, _newNode);
		node.firstdo();
		_cmds.add(node);
		QToolLink link = new QToolLink();
		CmdCreateLink cmdLink = _upstream ? new CmdCreateLink(_doc, link, _newNode, _node) : new CmdCreateLink(_doc, link, _node, _newNode);
		cmdLink.firstdo();
		if (cmdLink.noEffect()) {
			_cmds.undo();
			withoutEffect = true;
			return;
		}
		_cmds.add(cmdLink);
		select(_newNode);
		_doc.setModified(true);
	}

	private void select(ToolGraph graph) {
		addClipArea(_grfManager.clearSelectionPage(_page));
		if (graph != null)
			addClipArea(_grfManager.setSelected(graph, true));
		refresh();
	}

	@Override
	public void undo() {
		_cmds.undo();
		select(_selected);
		_doc.setModified(true);
	}

	@Override
	public void redo() {
		_cmds.redo();
		select(_newNode);
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}

package Bool.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdGlueCreate;
import Cvt.Cmd.CmdPageUtility;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes a sub-system of a node and of all the nodes before it: they go into a new group, a
 * shortcut of the node takes its place (its outgoing links start from the shortcut), and the group
 * is glued to the shortcut. The modules say which nodes qualify and give the shortcut, the glue and
 * the layout.
 */
public abstract class AbstractCmdGroupSubSytem extends CmdPageUtility {

	private static final double GAP = 20;

	/** The node heading the sub-system. */
	protected ToolNode _selGraph;
	/** The shortcut of the node made by createReport. */
	protected ToolNode _createdShortcut;

	private final CmdArray _cmdsBefore;
	private final CmdArray _cmdsAfter;
	private Group _group;

	protected AbstractCmdGroupSubSytem(Document doc) {
		this(doc, null);
	}

	protected AbstractCmdGroupSubSytem(Document doc, ToolNode selGraph) {
		super(doc);
		_selGraph = selGraph;
		_cmdsBefore = new CmdArray(doc);
		_cmdsAfter = new CmdArray(doc);
	}

	/** True when the selection can head a sub-system; otherwise the reasons go to msgs. */
	protected abstract boolean verifySelection(GRIFMessages msgs);

	/** Makes the shortcut of the node into _createdShortcut, at its place. */
	protected abstract Command createReport(ToolNode node);

	/** Makes the link start from the shortcut. */
	protected abstract Command cmdChgLinkSource(ToolLink toolLink, ToolNode createdShortcut);

	/** Sizes the graph of the group. */
	protected abstract void organiseGroup(ToolGroup toolGroup);

	/** Lays out the page of the group. */
	protected abstract Command organisePage(Group group);

	/** The glue holding the group and the shortcut. */
	protected abstract ToolGlue createToolGlue();

	/** The node and all the nodes before it, with the links between them. */
	private Set<ToolGraph> collectSubSystem(ToolNode node) {
		Set<ToolGraph> nodes = new LinkedHashSet<>();
		List<ToolNode> todo = new ArrayList<>();
		todo.add(node);
		while (!todo.isEmpty()) {
			ToolNode cur = todo.remove(todo.size() - 1);
			if (nodes.add(cur)) {
				todo.addAll(cur.getPrevs());
			}
		}
		Set<ToolGraph> res = new LinkedHashSet<>(nodes);
		for (ToolGraph tg : nodes) {
			for (NodeObserver obs : ((ToolNode) tg).getObservers()) {
				if (obs instanceof ToolLink link && nodes.contains(link.getSource()) && nodes.contains(link.getDestination())) {
					res.add(link);
				}
			}
		}
		return res;
	}

	private void run(CmdArray cmds, Command cmd) {
		cmd.setCurrentPage(_page);
		cmd.firstdo();
		cmds.add(cmd);
	}

	@Override
	public void firstdo() {
		withoutEffect = true;
		if (_selGraph == null && _grfManager.getSelectedGraph() instanceof ToolNode node) {
			_selGraph = node;
		}
		GRIFMessages msgs = new GRIFMessages();
		if (_selGraph == null || !verifySelection(msgs)) {
			if (!msgs.isEmpty()) {
				GRIFMessagesBox.showMessages(getComponent(), msgs);
			}
			return;
		}
		Set<ToolGraph> subSystem = collectSubSystem(_selGraph);
		List<ToolLink> outgoing = new ArrayList<>();
		for (NodeObserver obs : _selGraph.getObservers()) {
			if (obs instanceof ToolLink link && link.getSource() == _selGraph && !subSystem.contains(link)) {
				outgoing.add(link);
			}
		}
		Point2D place = new Point2D.Double(_selGraph.getX(), _selGraph.getY());

		_cmdsBefore.add(createReport(_selGraph));
		for (ToolLink link : outgoing) {
			run(_cmdsBefore, cmdChgLinkSource(link, _createdShortcut));
		}
		Logical log = _doc.getMediator().getLogical(_selGraph);
		CmdCreateGroupEmpty grpCmd = new CmdCreateGroupEmpty(_doc, log == null ? null : log.getDisplayedName(),
				new Point2D.Double(place.getX() - ToolGroup.DEFAULT_WIDTH - GAP, place.getY()));
		run(_cmdsBefore, grpCmd);
		ToolGroup toolGroup = grpCmd.getToolGroup();
		_group = toolGroup.getGroup();

		_grfManager.clearSelectionPage(_page);
		_grfManager.setSelected(subSystem, true);
		recupSelect();
		myRedo(_group);

		organiseGroup(toolGroup);
		Command organise = organisePage(_group);
		if (organise != null) {
			_cmdsAfter.add(organise);
		}
		CmdGlueCreate glue = new CmdGlueCreate(_doc, createToolGlue());
		glue.setSelected(List.of(toolGroup, _createdShortcut));
		run(_cmdsAfter, glue);
		withoutEffect = false;
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void undo() {
		_cmdsAfter.undo();
		myUndo(_group);
		_cmdsBefore.undo();
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void redo() {
		_cmdsBefore.redo();
		myRedo(_group);
		_cmdsAfter.redo();
		_doc.setModified(true);
		refresh();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}

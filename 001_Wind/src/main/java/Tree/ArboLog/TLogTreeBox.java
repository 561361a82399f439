package Tree.ArboLog;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Res.ResCvt;

import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.CvtJScrollPane;

import java.awt.Dimension;
import java.awt.Window;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Box showing the fault trees of the current document as a tree: each gate holds its inputs, from
 * the top gates (used by no gate) down to the events.
 */
public class TLogTreeBox extends BoxDialogEX {
	private static final long serialVersionUID = 1L;

	private final JTree _tree = new JTree(new DefaultMutableTreeNode());

	public TLogTreeBox(Window parent) {
		super(parent);
		setTitle(ResCvt.getString("MENU_TOOLS_DISPLAY_LOGICAL_TREE"));
	}

	@Override
	protected void doCreate() {
		CvtJScrollPane jsp = new CvtJScrollPane(_tree);
		jsp.setPreferredSize(new Dimension(400, 500));
		classicInit(jsp);
	}

	@Override
	protected void copyToCtrl() {
		Document doc = Appl.getAppl() == null ? null : Appl.getAppl().getDocument();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(doc == null ? "" : doc.getFileName());
		if (doc != null) {
			DataManager mng = doc.getLogicalManager();
			for (Iterator<?> it = mng.iterator(LogGate.DATA_TYPE, LogEvt.DATA_TYPE); it.hasNext();) {
				LogNode node = (LogNode) it.next();
				if (node.getCountPrev() == 0) {
					root.add(createNode(node, new HashSet<>()));
				}
			}
		}
		_tree.setModel(new DefaultTreeModel(root));
		for (int i = 0; i < _tree.getRowCount(); i++) {
			_tree.expandRow(i);
		}
	}

	/** Node of the logical holding its inputs; an input already met on the path (a loop) is not followed. */
	private static DefaultMutableTreeNode createNode(LogNode log, Set<LogNode> path) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(log.getUserUnderstandableName());
		if (path.add(log)) {
			for (LogNode child : log.getNextNodes()) {
				node.add(createNode(child, path));
			}
			path.remove(log);
		}
		return node;
	}
}

/*
 * Flattens a tree into a table model in which each node takes its own row in preorder and sits in
 * the column equal to its depth. Subclasses supply navigation through getChildren and getParent.
 * Call setRoot, and optionally setRenderer, before convert. convert walks the tree twice with
 * PreorderIterator, first to size the table and then to fill it, and both passes share the depth
 * cache.
 */
package Util.Swing;

import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class transfers tree node collection into JTable model
 * 
 * Derived class should implements tree navigation
 *
 */
public abstract class TreeStructure2TableConverter {
	private CvtDefaultTableModel _result;
	private Object _root;
	
	private DefaultTableCellRenderer _renderer = null;
	
	//Cache of already calculated node depths
	private Map<Object, Integer> _depths = new HashMap<Object, Integer>();
	
	public void setRenderer(DefaultTableCellRenderer renderer) {
		_renderer = renderer;
	}
	
	public void setRoot(Object root) {
		_root = root;
	}
	
	public CvtDefaultTableModel convert() {
		// A null root yields a 1x1 model holding a placeholder message.
		if (_root == null) {
			_result = new CvtDefaultTableModel(1,1);
			_result.setValueAt("null Tree", 0, 0);
		}
		else {
			Dimension dim = getTableDimension(_root);
			_result = new CvtDefaultTableModel(dim.height, dim.width);
			for(int row=0; row<dim.height; row++) {
				for (int col = 0; col < dim.width; col++) {
					_result.setValueAt("", row, col);
				} 
			}
			
			// For example, root A with children B (which has child C) and D gives 4 rows and 3
			// columns, with A at (0,0), B at (1,1), C at (2,2) and D at (3,1).
			PreorderIterator nodesIt = new PreorderIterator(_root);
			int row = 0;
			int col = 0;
			//Nodes sorted in preorder GUI tree view mode
			while(nodesIt.hasNext()) {
				Object treeNode = nodesIt.next();
				col = getDepth(treeNode);
				addNode(treeNode, col, row);
				row++;
			}
		}
		
		return _result;
	}
	
	protected abstract Iterator getChildren(Object node);
	protected abstract Object getParent(Object node);

	/**
	 * Depth counts getParent steps until null, so it is measured from the top of the parent chain,
	 * not from the node passed to setRoot. Results are cached per node.
	 */
	private int getDepth(Object node) {
		Integer depth = _depths.get(node);
		if (depth == null) {
			Object parentNode = getParent(node);
			
			if (parentNode == null)
				depth = 0;
			else
				depth = 1 + getDepth(parentNode);
			_depths.put(node, depth);
		}
		
		return _depths.get(node);
	}
	
	private String getText(Object node, int colIdx, int rowIdx) {
		if (_renderer == null) {
			return String.valueOf(node);
		}
		// The renderer is called with a null table and its component is cast to JLabel; the
		// label's text becomes the cell value.
		return ((JLabel)_renderer.getTableCellRendererComponent(null, node, false, false, rowIdx, colIdx)).getText();
	}
	
	private void addNode(Object node, int colIdx, int rowIdx) {
		_result.setValueAt(getText(node, colIdx, rowIdx), rowIdx, colIdx);
	}
	
	/**
	 * Initially TableModel created with n rows x m columns
	 * Function walks the treeModel from root and calculates tree depth (max number of columns - m) 
	 * and count of nodes (max number of rows - n).
	 * @param rootNode
	 * @return
	 */
	private Dimension getTableDimension( Object rootNode) {
		PreorderIterator nodesIt = new PreorderIterator(rootNode);
		int count = 0;
		int maxDepth = 0;
		while(nodesIt.hasNext()) {
			Object treeNode = nodesIt.next();
			maxDepth = Math.max(maxDepth, getDepth(treeNode));
			count++;
		}
		// Width is the deepest depth plus one, and height is the node count.
		return new Dimension(maxDepth+1, count);
	}

	private final class PreorderIterator implements Iterator<Object> {
        private final Stack<Iterator<Object>> _enumerationStack = new Stack<Iterator<Object>>();

        public PreorderIterator(Object rootNode)
        {
        	List<Object> v = new ArrayList<Object>();
        	v.add(rootNode);
            _enumerationStack.push(v.iterator());
        }

		@Override
		public boolean hasNext() {
			return !_enumerationStack.empty() && _enumerationStack.peek().hasNext();
		}

		@Override
		public Object next() {
            // The exhausted iterator is popped before the children are pushed, so the next call
            // descends first. Because empty iterators never stay on the stack, hasNext only needs
            // to check the top one.
            Iterator<Object> enumer = _enumerationStack.peek();
            Object node = enumer.next();
            Iterator children = getChildren(node);
            if(!enumer.hasNext())
            { _enumerationStack.pop(); }
            if(children.hasNext())
            { _enumerationStack.push(children); }
            return node;
		}   
	}
}

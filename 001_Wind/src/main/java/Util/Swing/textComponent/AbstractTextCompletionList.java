/*
 * Supplies the list-based hint popup for the completion base class. createHintsComponent builds a
 * JList inside a borderless scroll pane on a panel, and that list is also the delegate component
 * on which the base installs its Escape, Enter, Up, Down and click actions. Subclasses feed
 * candidates through setListData, which clears any selection so the base's Down action starts from
 * index -1 and lands on 0. A second key listener, attached and detached alongside the base
 * listener, records the last pressed key for subclasses.
 */
package Util.Swing.textComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.JTextComponent;

public abstract class AbstractTextCompletionList extends AbstractTextCompletion {
	
	private JList _listCtrl;	
	private JScrollPane _scrollPane;
	private KeyListener _lastKeyPressedListener;

	/**
	 * Holds the most recent key-pressed event seen on any registered text component; it stays null
	 * until the first press.
	 */
	protected KeyEvent _lastKeyPressed;
	
	@Override
	protected void initInstance() {
		super.initInstance();
		_lastKeyPressedListener = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				printDebug("keyPressed _lastKeyPressedListener "+e.getKeyCode());
				_lastKeyPressed = e;				
			}
		};
	}
	
	@Override
	public void registerComponent(JTextComponent jTxtComponent) {
		super.registerComponent(jTxtComponent);
		// Removing before adding keeps repeated registration of the same component from stacking
		// duplicate listeners.
		jTxtComponent.removeKeyListener(_lastKeyPressedListener);
		jTxtComponent.addKeyListener(_lastKeyPressedListener);
	}
	
	@Override
	public void unregisterComponent(JTextComponent jTxtComponent) {
		super.unregisterComponent(jTxtComponent);
		jTxtComponent.removeKeyListener(_lastKeyPressedListener);
	}
	@Override
	public JComponent createHintsComponent(JTextComponent jTextComponent){
		_listCtrl = createList(jTextComponent);
		_scrollPane = new JScrollPane(_listCtrl);
		_scrollPane.setBorder(BorderFactory.createEmptyBorder());
		_scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		_scrollPane.getVerticalScrollBar().setFocusable(false);
		_scrollPane.getHorizontalScrollBar().setFocusable(false);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(_scrollPane, BorderLayout.CENTER);		
		return panel;
	}
	
	
	
	/**
	 * Returns null until createHintsComponent has run, which is why the base installs delegate
	 * actions only after that call in showHints.
	 */
	public JComponent getDelegateComponent() {
		return _listCtrl;
	}	

	/**
	 * Composant de l'auto completion. Ajoute les donnees a la liste.
	 */
	final protected void setListData(Object[] objects) {
		// Does nothing before the popup content exists, so data set before the first showHints is
		// dropped.
		if (_listCtrl == null) {
			return;
		}

		_listCtrl.setListData(objects);
		resetSelection();
		_scrollPane.setViewportView(_listCtrl);
	}

	@Override
	public Object getSelectedHint(JTextComponent jTextComponent) {
		if (_listCtrl == null) {
			return null;
		}
		
		return _listCtrl.getSelectedValue();
	}

	@Override
	public int getSelectedHintIdx(JTextComponent jTextComponent) {
		if (_listCtrl == null) {
			return -1;
		}
		
		return _listCtrl.getSelectedIndex();
	}
	
	@Override
	public void setSelectedHint(int selectedIdx) {
		// Out-of-range indices are ignored, so Up from index 0 (giving -1) or Down past the last
		// row leaves the selection unchanged.
		if (_listCtrl != null && selectedIdx >= 0 && _listCtrl.getModel().getSize() > selectedIdx) {
			_listCtrl.setSelectedIndex(selectedIdx);
			_listCtrl.ensureIndexIsVisible(selectedIdx);
			_listCtrl.repaint();
		}		
	}

	private void resetSelection() {
		_listCtrl.getSelectionModel().setAnchorSelectionIndex(-1);
		_listCtrl.getSelectionModel().setLeadSelectionIndex(-1);
		_listCtrl.getSelectionModel().clearSelection();
	}

	protected JList createList(final JTextComponent jTxtComp){
		return new JList() {
			@Override
			public int getVisibleRowCount() {
				// Caps the visible rows at the item count, e.g. 3 items with a default of 8 rows
				// gives 3, so the popup shrinks to fit.
				int size = this.getModel().getSize();
				return size < super.getVisibleRowCount() ? size : super.getVisibleRowCount();
			}			
			
			@Override
			   public Dimension getPreferredScrollableViewportSize() {
			       // An empty list reports a zero size so the popup shows no blank area.
			       if (getModel().getSize() == 0) {
			           return new Dimension(0, 0);
			       } else {
			           return super.getPreferredScrollableViewportSize();
			       }
			   }
		};
	}
}

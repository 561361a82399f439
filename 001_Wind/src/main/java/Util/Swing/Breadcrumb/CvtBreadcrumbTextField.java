/*
 * Edits the parent breadcrumb's path as plain text. refresh loads the current path, selects it and
 * takes focus, and Enter, Tab or loss of focus commits the text back to the parent. After a commit
 * the field asks the parent to switch to mode 0 if the whole text was accepted, and otherwise
 * reselects the text. The _isUserAction flag makes any focus loss during a commit skip a second
 * commit.
 */
package Util.Swing.Breadcrumb;

import Util.Swing.CvtJTextField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;

public class CvtBreadcrumbTextField extends CvtJTextField {

	private static final long serialVersionUID = 6581093406783453178L;

	private CvtBreadcrumb _parentBreadrumb;
	private String _lastValue;
	private boolean _isUserAction = true;
	
	public CvtBreadcrumbTextField(CvtBreadcrumb parentBreadrumb) {
		_parentBreadrumb = parentBreadrumb;
		// Turning off focus traversal keys lets Tab reach the key listener below as a commit key
		// instead of moving focus.
		setFocusTraversalKeysEnabled(false);
		
		setBorder(BorderFactory.createEmptyBorder());

		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e){
				if (_isUserAction)
					validateTextField();
			}
		});

		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int keyCode = e.getKeyCode();
				if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_TAB) {
					validateTextField();
					e.consume();
				}
			}
		});
	}	
	
	public void refresh(){
		String breadcrumbPath = _parentBreadrumb.getBreadcrumbPath();
		// Remembering the loaded path lets validateTextField skip sending text the user left
		// unchanged.
		_lastValue = breadcrumbPath;
		setText(breadcrumbPath);
		setToolTipText(breadcrumbPath);
		selectAll();
		requestFocusInWindow();
	}
	
	private void validateTextField(){
		_isUserAction = false;
		String text = getText();
		boolean performSwitch = true;
		if(text != null && !text.equals(_lastValue) && !_parentBreadrumb.getBreadcrumbPath().equals(text)){
			String settedPath = _parentBreadrumb.setBreadcrumbPath(text, true);
			// Acceptance is judged by length only: typing "/a/bx" (5 chars) and getting back "/a"
			// (2 chars) keeps the editor open with its text selected.
			performSwitch = settedPath.length() == text.length();
		}
		if(performSwitch){
			_lastValue = text;
			_parentBreadrumb.switchMode(0);
		}else{
			selectAll();
		}
			
		_isUserAction = true;		
	}
}

/*
 * Listens to the focus: on focus gain of an editable component it saves the background and paints
 * the edition colour, and on focus loss or removal it puts the saved colour back.
 */
package Util.Swing.textComponent;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Colours the background of the text component while it is being edited (while it has the focus).
 */
public class JTextComponentEditionColored implements JTextComponentDecorator, FocusListener {

	private final JTextComponent _comp;
	private Color _background;

	public JTextComponentEditionColored(JTextComponent comp) {
		_comp = comp;
	}

	@Override
	public void installDecorator() {
		_comp.addFocusListener(this);
	}

	@Override
	public void removeDecorator() {
		_comp.removeFocusListener(this);
		if (_background != null)
			_comp.setBackground(_background);
		_background = null;
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (!_comp.isEditable())
			return;
		// Saved before painting so focusLost and removeDecorator can restore it; a non-editable
		// component saves nothing, so both leave its background unchanged.
		_background = _comp.getBackground();
		Color edit = UIManager.getColor("TextField.editionBackground");
		_comp.setBackground(edit != null ? edit : new Color(255, 255, 220));
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (_background != null)
			_comp.setBackground(_background);
		_background = null;
	}
}

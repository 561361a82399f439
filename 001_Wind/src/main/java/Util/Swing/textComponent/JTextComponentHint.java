/*
 * Shows the hint through a placeholder client property read by the look and feel; install and
 * remove set or clear it, then repaint so the change shows at once.
 */
package Util.Swing.textComponent;

import javax.swing.text.JTextComponent;

/**
 * Shows a hint in the text component while it is empty.
 */
public class JTextComponentHint implements JTextComponentDecorator {

	private static final String PLACEHOLDER = "JTextField.placeholderText";

	private final JTextComponent _comp;
	private final String _hint;

	public JTextComponentHint(JTextComponent comp, String hint) {
		_comp = comp;
		_hint = hint;
	}

	@Override
	public void installDecorator() {
		_comp.putClientProperty(PLACEHOLDER, _hint);
		_comp.repaint();
	}

	@Override
	public void removeDecorator() {
		_comp.putClientProperty(PLACEHOLDER, null);
		_comp.repaint();
	}
}

/*
 * Text area that hands tooltip, auto-completion and decorator handling to a support object bound
 * to this component. Each interface method only forwards to that object.
 */
package Util.Swing;

import Util.Swing.textComponent.AbstractTextCompletion;
import Util.Swing.textComponent.CvtTextComponent;
import Util.Swing.textComponent.CvtTextComponentSupport;
import Util.Swing.textComponent.JTextComponentDecorator;
import Util.Swing.textComponent.ToolTipTextProvider;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTextArea;

/**
 * Text area of the program, with optional auto completion and tooltip provider.
 */
public class CvtJTextArea extends JTextArea implements CvtTextComponent {

	private final CvtTextComponentSupport _support = new CvtTextComponentSupport(this);

	public CvtJTextArea() {
	}

	public CvtJTextArea(int rows, int columns) {
		super(rows, columns);
	}

	@Override
	public List<JTextComponentDecorator> getDecorators() {
		return _support.getDecorators();
	}

	@Override
	public void setToolTipManager(ToolTipTextProvider mng) {
		_support.setToolTipManager(mng);
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		// When the support returns null, the text area's own tooltip text, as set with
		// setToolTipText, is shown instead.
		String tip = _support.getToolTipText(event);
		return tip != null ? tip : super.getToolTipText(event);
	}

	@Override
	public void setAutoCompletionManager(AbstractTextCompletion comp) {
		_support.setAutoCompletionManager(comp);
	}

	@Override
	public void removeAutoCompletionMng() {
		_support.removeAutoCompletionMng();
	}
}

package Util.Swing;

import Util.Swing.textComponent.AbstractTextCompletion;
import Util.Swing.textComponent.CvtTextComponent;
import Util.Swing.textComponent.JTextComponentDecorator;
import Util.Swing.textComponent.ToolTipTextProvider;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

/**
 * Text area of the program, with optional auto completion and tooltip provider.
 */
public class CvtJTextArea extends JTextArea implements CvtTextComponent {

	private final List<JTextComponentDecorator> _decorators = new ArrayList<>();
	private ToolTipTextProvider _toolTipMng;
	private AbstractTextCompletion _completion;

	public CvtJTextArea() {
	}

	public CvtJTextArea(int rows, int columns) {
		super(rows, columns);
	}

	@Override
	public List<JTextComponentDecorator> getDecorators() {
		return _decorators;
	}

	@Override
	public void setToolTipManager(ToolTipTextProvider mng) {
		_toolTipMng = mng;
		setToolTipText(mng == null ? null : getToolTipText());
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		String tip = _toolTipMng == null ? null : _toolTipMng.getToolTipText(this, event);
		return tip != null ? tip : super.getToolTipText(event);
	}

	@Override
	public void setAutoCompletionManager(AbstractTextCompletion comp) {
		removeAutoCompletionMng();
		_completion = comp;
		if (comp != null)
			comp.registerComponent(this);
	}

	@Override
	public void removeAutoCompletionMng() {
		if (_completion != null)
			_completion.unregisterComponent(this);
		_completion = null;
	}
}

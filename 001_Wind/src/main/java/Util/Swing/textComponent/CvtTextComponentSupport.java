package Util.Swing.textComponent;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ToolTipManager;
import javax.swing.text.JTextComponent;

/**
 * The decorators, the tooltip provider and the auto completion of a text component of the program
 * (CvtJTextField, CvtJTextArea), which hand their CvtTextComponent methods to it.
 */
public class CvtTextComponentSupport {
	private final JTextComponent _comp;
	private final List<JTextComponentDecorator> _decorators = new ArrayList<>();
	private ToolTipTextProvider _toolTipMng;
	private AbstractTextCompletion _completion;

	public CvtTextComponentSupport(JTextComponent comp) {
		_comp = comp;
	}

	public List<JTextComponentDecorator> getDecorators() {
		return _decorators;
	}

	public void setToolTipManager(ToolTipTextProvider mng) {
		_toolTipMng = mng;
		// registers the component to the tooltip manager
		_comp.setToolTipText(mng == null ? null : _comp.getToolTipText());
		if (mng != null)
			ToolTipManager.sharedInstance().registerComponent(_comp);
	}

	/** The provider's tooltip at the event, null without provider or tooltip there. */
	public String getToolTipText(MouseEvent event) {
		return _toolTipMng == null ? null : _toolTipMng.getToolTipText(_comp, event);
	}

	public void setAutoCompletionManager(AbstractTextCompletion comp) {
		removeAutoCompletionMng();
		_completion = comp;
		if (comp != null)
			comp.registerComponent(_comp);
	}

	public void removeAutoCompletionMng() {
		if (_completion != null)
			_completion.unregisterComponent(_comp);
		_completion = null;
	}
}

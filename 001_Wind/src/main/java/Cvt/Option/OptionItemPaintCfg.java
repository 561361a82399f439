package Cvt.Option;

import Util.Swing.CvtJPanel;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Option whose value is a drawing configuration, edited in a box opened by the row's button (the
 * button shows a preview of the value).
 */
public abstract class OptionItemPaintCfg<T> extends OptionItemLabelAndComp
{
	protected T _value;

	public OptionItemPaintCfg(String ongletName, int optionType, String labelName, String key, String id)
	{
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	protected void createComponent()
	{
		JButton button = new JButton("...");
		button.addActionListener(e -> {
			if (_value == null)
				return;
			T edited = edit(SwingUtilities.getWindowAncestor(button), copy(_value));
			if (edited != null)
				setComponentValue(edited);
		});
		_optionComponent = button;
	}

	/** The value edited in the box (null when cancelled). */
	protected abstract T edit(Window parent, T value);

	/** A copy, so that a cancelled box leaves the value unchanged. */
	protected abstract T copy(T value);

	/** Refreshes the preview shown on the button. */
	protected abstract void updatePreview(JButton button, T value);

	@Override
	public Object getComponentValue()
	{
		return _value;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setComponentValue(Object val)
	{
		_value = copy((T) val);
		updatePreview((JButton) _optionComponent, _value);
		if (_panel instanceof CvtJPanel)
			_panel.repaint();
	}
}

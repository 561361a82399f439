package Cvt.Option;

import Cvt.Util.Draw.BoxShapePaintConfig;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Window;

import javax.swing.JButton;

/**
 * Option of a shape style (outline and fill), edited in the shape style box.
 */
public class OptionItemRectPaintCfg extends OptionItemPaintCfg<ShapePaintConfiguration>
{
	/** Whether the rounded rectangle may be chosen (else it is cleared on edition). */
	protected boolean _canUseRoundRect = true;

	public OptionItemRectPaintCfg(String ongletName, int optionType, String labelName, String key, String id)
	{
		super(ongletName, optionType, labelName, key, id);
	}

	public void setCanUseRoundRect(boolean canUseRoundRect)
	{
		_canUseRoundRect = canUseRoundRect;
	}

	@Override
	protected ShapePaintConfiguration edit(Window parent, ShapePaintConfiguration value)
	{
		BoxShapePaintConfig box = new BoxShapePaintConfig(parent, false);
		box.setConfiguration(value);
		if (!box.DoModal())
			return null;
		ShapePaintConfiguration res = box.getConfiguration();
		if (!_canUseRoundRect)
			res.setRoundedRect(false);
		return res;
	}

	@Override
	protected ShapePaintConfiguration copy(ShapePaintConfiguration value)
	{
		return value.clone();
	}

	@Override
	protected void updatePreview(JButton button, ShapePaintConfiguration value)
	{
		button.setBackground(value.getBgColor());
		button.setForeground(value.getColor());
	}
}

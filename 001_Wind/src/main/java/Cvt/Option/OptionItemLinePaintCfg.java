/*
 * Line style option: the button opens a colour chooser on a copy of the value and changes only its
 * colour. The button's text colour shows the result.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;
import Cvt.Util.Draw.LinePaintConfiguration;

import java.awt.Color;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * Option of a line style, whose colour is chosen in the colour box.
 */
public class OptionItemLinePaintCfg extends OptionItemPaintCfg<LinePaintConfiguration>
{
	public OptionItemLinePaintCfg(String ongletName, int optionType, String labelName, String key, String id)
	{
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	protected LinePaintConfiguration edit(Window parent, LinePaintConfiguration value)
	{
		Color color = JColorChooser.showDialog(parent, ResCvt.getString(_labelName), value.getColor());
		// A cancelled chooser returns null, and the value stays as it was.
		if (color == null)
			return null;
		value.setColor(color);
		return value;
	}

	@Override
	protected LinePaintConfiguration copy(LinePaintConfiguration value)
	{
		return value.clone();
	}

	@Override
	protected void updatePreview(JButton button, LinePaintConfiguration value)
	{
		// Only the foreground changes, so the "..." text is drawn in the line colour.
		button.setForeground(value.getColor());
	}
}

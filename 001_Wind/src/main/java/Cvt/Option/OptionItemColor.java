/*
 * Colour row of the option box: editing opens the Swing colour chooser titled with the row's
 * label, and the preview paints the button background in the chosen colour.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import java.awt.Color;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * Colour option, chosen in the colour box.
 */
public class OptionItemColor extends OptionItemPaintCfg<Color>
{
	public OptionItemColor(String ongletName, int optionType, String labelName, String key, String id)
	{
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	protected Color edit(Window parent, Color value)
	{
		// The chooser returns null when the user cancels.
		return JColorChooser.showDialog(parent, ResCvt.getString(_labelName), value);
	}

	@Override
	protected Color copy(Color value)
	{
		// Color is immutable, so sharing the instance is enough.
		return value;
	}

	@Override
	protected void updatePreview(JButton button, Color value)
	{
		button.setBackground(value);
	}
}

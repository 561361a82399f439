/*
 * Text style option: the button opens the text style box on a copy of the value, with the option's
 * label as sample text. The button then shows the font name, size, style and colour.
 */
package Cvt.Option;

import Cvt.Util.Draw.BoxPaintConfig;
import Cvt.Res.ResCvt;

import Util.Graphics.TextPaintConfiguration;

import java.awt.Font;
import java.awt.Window;

import javax.swing.JButton;

/**
 * Option of a text style (font, colour, alignment), edited in the text style box.
 */
public class OptionItemTextPaintCfg extends OptionItemPaintCfg<TextPaintConfiguration>
{
	public OptionItemTextPaintCfg(String ongletName, int optionType, String labelName, String key, String id)
	{
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	protected TextPaintConfiguration edit(Window parent, TextPaintConfiguration value)
	{
		BoxPaintConfig box = BoxPaintConfig.createBoxPaintConfig(parent);
		box.setConfiguration(value);
		box.setPreviewTxt(ResCvt.getString(_labelName));
		// Cancelling the box gives null, which keeps the current value.
		return box.DoModal() ? box.getConfiguration() : null;
	}

	@Override
	protected TextPaintConfiguration copy(TextPaintConfiguration value)
	{
		return value.clone();
	}

	@Override
	protected void updatePreview(JButton button, TextPaintConfiguration value)
	{
		button.setText(value.getFontName() + " " + value.getFontSize());
		// Only the bold and italic bits of the style are kept, so a style of Font.BOLD |
		// Font.ITALIC (3) gives bold italic.
		button.setFont(button.getFont().deriveFont(value.getFontStyle() & (Font.BOLD | Font.ITALIC)));
		button.setForeground(value.getColor());
	}
}

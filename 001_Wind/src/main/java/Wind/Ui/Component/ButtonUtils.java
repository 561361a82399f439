/*
 * Styles a JButton for inline use: opaque, with no filled content area and an empty border. It is
 * then sized according to whether it shows text.
 */
package Wind.Ui.Component;

import Util.Swing.ToolBarButtonUtils;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public abstract class ButtonUtils {

	public static void configureInlineButton(JButton btn) {
		configureInlineButton(btn, false);
	}
	
	public static void configureInlineButton(JButton btn, boolean vert) {
		btn.setOpaque(true);
		btn.setContentAreaFilled(false);
		btn.setBorder(BorderFactory.createEmptyBorder());
		
		// A button with text is resized only in vertical mode, where the text sits below the icon
		// in a 48 by 48 size. A button with null or empty text gets the default toolbar size.
		if (btn.getText() != null && !btn.getText().isEmpty()) {
			if (vert) {
				btn.setVerticalTextPosition(JButton.BOTTOM);
				btn.setHorizontalTextPosition(JButton.CENTER);
				ToolBarButtonUtils.configureSize(btn, 48, 48);
			}
		}
		else {
			ToolBarButtonUtils.configureSize(btn);
		}
	}
	
}

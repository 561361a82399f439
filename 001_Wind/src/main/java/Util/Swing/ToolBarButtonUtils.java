package Util.Swing;

import Cvt.Res.Icon.ResizableIcon;

import Util.CvtDesktop;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Static helpers only; the private constructor blocks instances.
 */
public abstract class ToolBarButtonUtils {
	
	private ToolBarButtonUtils() {};
	
	public static final String TOOLBAR_BUTTON_HEIGH_PROP = "ToolBar.Button.Height";
	public static final int TOOLBAR_BUTTON_DEFAULT_HEIGHT = 28;
	/**
	 * With the default height of 28, a thin button is 13 wide.
	 */
	public static final double THIN_ICON_RATIO = (double)13/(double)28;
	
	public static void configureSize(AbstractButton but, int size) {
		configureSize(but, size, size);
	}
	
	/**
	 * Sets DPI-scaled fixed size of the button and resizes its icon to fit inside
	 * @param but
	 * @param width
	 * @param height
	 */
	public static void configureSize(AbstractButton but, int width, int height) {
		// Scale first, then make minimum, maximum and preferred equal so layouts cannot resize the
		// button.
		int w = CvtDesktop.getDpiScaledValue(width);
		int h = CvtDesktop.getDpiScaledValue(height);
		
		but.setHideActionText(true);
		but.setSize(w, h);
		but.setMinimumSize(new Dimension(w, h));
		but.setMaximumSize(new Dimension(w, h));
		but.setPreferredSize(new Dimension(w, h));
		
		Icon ico = but.getIcon();
		// The icon is 6 pixels smaller in each dimension, 3 per side.
		if (ico instanceof ResizableIcon) {
			((ResizableIcon)ico).setIconWidth(w-6);
			((ResizableIcon)ico).setIconHeight(h-6);
		}
	}
	
	/**
	 * Configure toolbar button to be equal to computed button heigth
	 * if cell renderer wil be used, it should have column/row width/height equal to button
	 * @param but
	 */
	public static void configureSize(AbstractButton but) {
		configureSize(but, getDefaultButtonHeight());
	}
	
	public static int getDefaultButtonHeight() {
		// UIManager.getInt yields 0 when the key is absent or not an Integer, so 0 falls back to
		// 28.
		int height = UIManager.getInt(TOOLBAR_BUTTON_HEIGH_PROP);
		if (height == 0)
			return TOOLBAR_BUTTON_DEFAULT_HEIGHT;
		else
			return height;
	}
	
	public static void configureThinSize(AbstractButton but) {
		// Truncated: a height of 32 gives 32 * 13 / 28 = 14.86, so the width is 14.
		int width = (int)(getDefaultButtonHeight() * THIN_ICON_RATIO);
		configureSize(but, width, getDefaultButtonHeight());
	}
}

/*
 * Descending sort icon whose constructor can override the inherited sort icon color.
 */
package Wind.Res.Icons;

import com.formdev.flatlaf.icons.FlatDescendingSortIcon;

import java.awt.Color;

/**
 * Custom sort Icon 
 */
public class WDescendingSortIcon extends FlatDescendingSortIcon {
	
	public WDescendingSortIcon() {
		
	}
	
	public WDescendingSortIcon(Color color) {
		sortIconColor=color;
	}

}

/*
 * Details-view icon whose color field setEnable switches to gray, or back to the value captured at
 * construction.
 */
package Wind.Res.Icons;

import com.formdev.flatlaf.icons.FlatFileChooserDetailsViewIcon;

import java.awt.Color;

public class FlatEditionIcon extends FlatFileChooserDetailsViewIcon {
	
	private final Color initCol;
	
	public FlatEditionIcon() {
		super();
		initCol=this.color;
	}
	
	public void setEnable(boolean enable) {
		this.color=enable?initCol:Color.GRAY;
	}

}

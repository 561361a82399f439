package Wind.Res.Icons;

import com.formdev.flatlaf.icons.FlatAbstractIcon;
import com.formdev.flatlaf.ui.FlatStylingSupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.UIManager;

/**
 * Derived icon to use instead of {@link FlatAbstractIcon}.
 * Follow the state of button 
 */
public class FlatCreateIcon extends FlatAbstractIcon
{
	
  /**
   * Takes the search field's clear-icon color from the look and feel, read once when the icon is
   * created.
   */
  @FlatStylingSupport.Styleable protected Color clearIconColor = UIManager.getColor("SearchField.clearIconColor");
  
  private final boolean ignoreButtonState;

  public FlatCreateIcon() {
    this( false );
  }

  /**
   * @param ignoreButtonState true to ignore the pressed/rollover state of the button
   */
  public FlatCreateIcon( boolean ignoreButtonState ) {
    // 16x16 icon. The path coordinates below assume this size.
    super( 16, 16, null );
    this.ignoreButtonState = ignoreButtonState;
  }

  @Override
  protected void paintIcon( Component c, Graphics2D g ) {
	  final boolean ignoreButtonState = this.ignoreButtonState;

	if( !ignoreButtonState && c instanceof AbstractButton ) {
		ButtonModel model = ((AbstractButton) c).getModel();
		if( model.isPressed() || model.isRollover() ) {
		  // thicker line when pressed or hovered
		g.setStroke( new BasicStroke( 4) );
		}
	}

	g.setColor( clearIconColor );
	// "+" shape
	Path2D path = new Path2D.Float( Path2D.WIND_EVEN_ODD, 4);
    // Two separate strokes from 2 to 14 form a plus centred at (8,8). The moveTo between them
    // keeps the lines unjoined.
    path.moveTo( 2, 8);
    path.lineTo( 14, 8);
    path.moveTo( 8, 2);
    path.lineTo( 8, 14);
    
    g.draw( path );
}

}

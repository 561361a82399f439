package Util.Swing.textComponent;

/**
 * A look or behaviour added to a text component (see CvtTextComponent.installDecorator).
 */
public interface JTextComponentDecorator {

	void installDecorator();

	void removeDecorator();
}

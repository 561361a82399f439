/*
 * Declares getStyle, the style-class name that implementing panels pass to FlatLaf's styleClass
 * property.
 */
package Wind.Ui.Component;

public interface Stylable {

	public abstract String getStyle();
}

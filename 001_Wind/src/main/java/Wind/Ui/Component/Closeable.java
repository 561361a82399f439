/*
 * The default close fires a visible property change from true to false; implementers must be
 * JComponents.
 */
package Wind.Ui.Component;

import javax.swing.JComponent;

public interface Closeable {

	public default void close() {
		((JComponent)this).firePropertyChange("visible", true, false);
	}
	
}

/*
 * A CvtJPanel subclass whose constructor takes a label key, a row factory, row callbacks and a
 * scroll-pane flag.
 */
package Wind.Ui.Component;

import Util.Swing.CvtJPanel;

import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JComponent;

public class MultiRowPanel extends CvtJPanel {
						
	public MultiRowPanel(String btnLblKey, Function<Integer, JComponent> panelRowCreator, Consumer<Integer> logRowCreator, Consumer<Integer> logRowDeletor, boolean createJsp) {
	}
	
}

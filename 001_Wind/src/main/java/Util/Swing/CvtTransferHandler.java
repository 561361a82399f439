package Util.Swing;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Transfer handler of the program's components: their items are moved by drag and drop.
 */
public class CvtTransferHandler extends TransferHandler {

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE;
	}
}

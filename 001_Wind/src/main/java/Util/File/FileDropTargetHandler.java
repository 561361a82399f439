/*
 * Drag-and-drop listener that accepts only file lists, and only as copies. dragEnter rejects other
 * data; drop reads the dropped List<File>, hands it to the receiver, and reports success or
 * failure to the drag source.
 */
package Util.File;

import Util.CvtDropperReceiver;
import Util.Logging.Loggeur;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Hands the files dropped on a component to a receiver.
 */
public class FileDropTargetHandler extends DropTargetAdapter {

	private final CvtDropperReceiver _receiver;

	public FileDropTargetHandler(CvtDropperReceiver receiver) {
		_receiver = receiver;
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
			dtde.acceptDrag(DnDConstants.ACTION_COPY);
		else
			dtde.rejectDrag();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void drop(DropTargetDropEvent dtde) {
		if (!dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			dtde.rejectDrop();
			return;
		}
		// The drop must be accepted before its transfer data can be read.
		dtde.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			List<File> files = (List<File>) dtde.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			_receiver.receiveFile(files);
			dtde.dropComplete(true);
		} catch (Exception e) {
			Loggeur.log(FileDropTargetHandler.class, Loggeur.WARNING, e);
			dtde.dropComplete(false);
		}
	}
}

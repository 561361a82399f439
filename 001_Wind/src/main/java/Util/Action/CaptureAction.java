/*
 * Static helpers bind keys on the root pane of a window with WHEN_IN_FOCUSED_WINDOW, so the keys
 * work whichever component inside holds the focus. The capture paints a component into an RGB
 * image of its current size. It then puts that image on the system clipboard through a
 * Transferable that offers only the image flavor.
 */
package Util.Action;

import Util.Logging.Loggeur;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/**
 * Keys added to windows: ctrl+shift+P copies an image of the window to the clipboard; F5 packs a
 * dialog again (its size follows its content).
 */
public final class CaptureAction {

	/**
	 * Each key maps to an action name in the root pane's maps, so installing it twice on one
	 * window replaces the binding.
	 */
	public static final KeyStroke CAPTURE_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
	public static final KeyStroke REPACK_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);

	private CaptureAction() {
	}

	public static void installCaptureAction(RootPaneContainer win) {
		JComponent root = win.getRootPane();
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(CAPTURE_KEY, "captureWindow");
		root.getActionMap().put("captureWindow", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The container is cast to Component, which JFrame, JDialog and JWindow all are.
				capture((Component) win);
			}
		});
	}

	public static void installF5RepackAction(RootPaneContainer win) {
		JComponent root = win.getRootPane();
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(REPACK_KEY, "repackWindow");
		root.getActionMap().put("repackWindow", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Containers that are not windows, such as an internal frame, ignore the key.
				if (win instanceof Window w)
					w.pack();
			}
		});
	}

	/** Copies an image of comp to the clipboard. */
	public static void capture(Component comp) {
		// BufferedImage rejects a width or height of zero, which a component has before it is laid
		// out, so nothing is copied then.
		if (comp.getWidth() <= 0 || comp.getHeight() <= 0)
			return;
		BufferedImage img = new BufferedImage(comp.getWidth(), comp.getHeight(), BufferedImage.TYPE_INT_RGB);
		// paintAll also paints the child components; TYPE_INT_RGB drops any transparency.
		comp.paintAll(img.getGraphics());
		try {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
				@Override
				public DataFlavor[] getTransferDataFlavors() {
					return new DataFlavor[] { DataFlavor.imageFlavor };
				}

				@Override
				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return DataFlavor.imageFlavor.equals(flavor);
				}

				@Override
				public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
					if (!isDataFlavorSupported(flavor))
						throw new UnsupportedFlavorException(flavor);
					return img;
				}
			}, null);
		} catch (IllegalStateException e) {
			// setContents throws IllegalStateException when the clipboard is not available, and
			// the capture is then only logged.
			Loggeur.log(CaptureAction.class, Loggeur.WARNING, e);
		}
	}
}

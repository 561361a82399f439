/*
 * Wraps CvtFileChooser in static dialogs for opening a file or folder and for saving to a file or
 * folder. Each returns the chosen File, or null when the user cancels. An extension string becomes
 * a DocFileFilter; when saving, that filter also completes the name, and a confirmation guards
 * against replacing an existing file.
 */
package Util.File;

import Cvt.Res.ResCvt;

import Util.Swing.CvtFileChooser;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Dialogs choosing a file or a folder. Each returns null when the user cancels.
 */
public final class FileChooserUtility {

	private FileChooserUtility() {
	}

	private static CvtFileChooser create(String path) {
		// A null path opens the chooser at its default folder.
		return path == null ? new CvtFileChooser() : new CvtFileChooser(path);
	}

	/** A file with one of the extensions ext ("xls;xlsx"), from the folder path. */
	public static File chooserOpenFile(Component parent, String ext, String path) {
		// With no extension string, no filter is set and any file may be chosen.
		return chooserOpenFileChooser(parent, ext == null ? null : new DocFileFilter(ext), path);
	}

	public static File chooserOpenFileChooser(Component parent, FileFilter filter, String path) {
		CvtFileChooser chooser = create(path);
		if (filter != null)
			chooser.setFileFilter(filter);
		return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	public static File chooserOpenDirectory(Component parent, String path) {
		CvtFileChooser chooser = create(path);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	public static File chooserSaveAsDirectory(Component parent, File defaultDir) {
		return chooserSaveAsDirectory(parent, defaultDir, false);
	}

	/** With create, the chosen folder is created when it does not exist. */
	public static File chooserSaveAsDirectory(Component parent, File defaultDir, boolean create) {
		// Here the start is a File, not a path string; it is also preselected, so the dialog opens
		// with it chosen.
		CvtFileChooser chooser = defaultDir == null ? new CvtFileChooser() : new CvtFileChooser(defaultDir);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (defaultDir != null)
			chooser.setSelectedFile(defaultDir);
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return null;
		File dir = chooser.getSelectedFile();
		// mkdirs also creates any missing parent folders.
		if (create && dir != null && !dir.exists())
			dir.mkdirs();
		return dir;
	}

	public static File chooserSaveAsFile(Component parent, String ext, String path) {
		return chooserSaveAsFile(parent, ext, path, null);
	}

	/**
	 * A file to write, with the extension ext (added when missing); replacing an existing file is
	 * confirmed first.
	 */
	public static File chooserSaveAsFile(Component parent, String ext, String path, File defaultFile) {
		CvtFileChooser chooser = create(path);
		DocFileFilter filter = ext == null ? null : new DocFileFilter(ext);
		if (filter != null)
			chooser.setFileFilter(filter);
		if (defaultFile != null)
			chooser.setSelectedFile(defaultFile);
		// The dialog reopens until the user accepts a name or cancels; cancelling returns null.
		while (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
			File f = chooser.getSelectedFile();
			// A name without one of the extensions gets the first one: "report" with "xls;xlsx"
			// becomes "report.xls". accept passes folders, so a folder name is kept as it is.
			if (filter != null && !filter.getExtensions().isEmpty() && !filter.accept(f))
				f = new File(f.getPath() + "." + filter.getExtensions().get(0));
			// A name that already exists is returned only when the user answers Yes; No reopens
			// the dialog.
			if (!f.exists() || CvtOptionPane.showConfirmDialog(parent, ResCvt.msgFormat("DLG_MSG_FILE_EXISTS_REPLACE_MF", f.getName()),
					ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				return f;
		}
		return null;
	}
}

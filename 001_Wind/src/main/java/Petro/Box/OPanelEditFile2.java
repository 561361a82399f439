package Petro.Box;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.io.File;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Choice of the Petri prototype (a .jpp file) of a component: typed, or picked from the disk.
 * Each path shown or changed calls {@link #doNotifyAction()}.
 */
public class OPanelEditFile2 extends CvtJPanel {

	/** The path shown, read and written by copyToCtrl and copyFromCtrl. */
	public String path;

	private final Supplier<Document> _doc;
	private final JTextField _pathCtrl = new JTextField(30);

	public OPanelEditFile2(Supplier<Document> doc) {
		_doc = doc;
		JButton browse = new JButton("...");
		browse.addActionListener(e -> browse());
		_pathCtrl.addActionListener(e -> notifyChange(_pathCtrl.getText()));
		add(new JLabel(ResCvt.getString("GLOBAL_FILE")), new GBC(0, 0).setInsets(0, 0, 0, 5));
		add(_pathCtrl, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		add(browse, new GBC(2, 0).setInsets(0, 5, 0, 0));
	}

	private void browse() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("Petri12 (*.jpp)", "jpp"));
		File current = path == null || path.isBlank() ? null : new File(path);
		Document doc = _doc.get();
		if (current != null && current.getParentFile() != null) {
			chooser.setCurrentDirectory(current.getParentFile());
		} else if (doc != null && doc.getFile() != null) {
			chooser.setCurrentDirectory(doc.getFile().getParentFile());
		}
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			notifyChange(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	private void notifyChange(String newPath) {
		_pathCtrl.setText(newPath);
		if (!newPath.equals(path)) {
			path = newPath;
			doNotifyAction();
		}
	}

	/** Called after the path changed. */
	protected void doNotifyAction() {
		_pathCtrl.setToolTipText(path);
	}

	/** Shows the path, and what depends on it (doNotifyAction). */
	public void copyToCtrl() {
		_pathCtrl.setText(path == null ? "" : path);
		doNotifyAction();
	}

	public void copyFromCtrl() {
		path = _pathCtrl.getText().trim();
	}
}

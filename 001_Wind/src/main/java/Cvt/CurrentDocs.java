package Cvt;

import Cvt.Res.ResCvt;

import Util.CvtDesktop;
import Util.Swing.CvtOptionPane;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The documents open in the application, at most a given number, one tab each; the current one
 * is the value of the CentralizedDocument of the application.
 */
public class CurrentDocs implements ChangeListener {

	private final Appl _appl;
	private final int _max;
	private final List<Document> _docs = new ArrayList<>();
	private JTabbedPane _tabs;
	private boolean _updating = false;

	public CurrentDocs(Appl appl, int max) {
		_appl = appl;
		_max = max;
	}

	public int getSize() {
		return _docs.size();
	}

	public Document get(int idx) {
		return _docs.get(idx);
	}

	/** Open document of the file, or null. */
	public Document get(String path) {
		for (Document doc : _docs) {
			File file = doc.getFile();
			if (file != null && file.getAbsolutePath().equals(path)) {
				return doc;
			}
		}
		return null;
	}

	/** Opens the document and makes it the current one; refused beyond the maximum number. */
	public boolean add(Document doc) {
		if (!_docs.contains(doc)) {
			if (_docs.size() >= _max) {
				if (!CvtDesktop.isConsoleMode()) {
					CvtOptionPane.showMessageDialog(_appl.getFrame(), ResCvt.msgFormat("DLG_MSG_TOO_MANY_DOCUMENTS_MF", String.valueOf(_max)));
				}
				return false;
			}
			_docs.add(doc);
			if (_tabs != null) {
				_updating = true;
				_tabs.addTab(doc.getFileName(), new JPanel());
				_updating = false;
			}
		}
		_appl.getDoc().setValue(doc);
		refreshUI();
		return true;
	}

	/** Closes the document: the last one opened becomes the current one. */
	public void remove(Document doc) {
		int idx = _docs.indexOf(doc);
		if (idx < 0) {
			return;
		}
		_docs.remove(idx);
		if (_tabs != null) {
			_updating = true;
			_tabs.removeTabAt(idx);
			_updating = false;
		}
		if (_appl.getDoc().objectValue() == doc) {
			_appl.getDoc().setValue(_docs.isEmpty() ? null : _docs.get(_docs.size() - 1), CentralisedData.DataChangeEventType.REMOVED);
		}
		doc.trash();
		refreshUI();
	}

	/** Shows the documents as the tabs of tabs; choosing a tab makes its document current. */
	public void addTo(JTabbedPane tabs) {
		_tabs = tabs;
		_updating = true;
		tabs.removeAll();
		for (Document doc : _docs) {
			tabs.addTab(doc.getFileName(), new JPanel());
		}
		_updating = false;
		tabs.addChangeListener(e -> {
			int idx = tabs.getSelectedIndex();
			if (!_updating && idx >= 0 && idx < _docs.size()) {
				_appl.getDoc().setValue(_docs.get(idx));
			}
		});
		refreshUI();
	}

	/** Titles of the tabs: file names, marked when modified; selects the current document. */
	public void refreshUI() {
		if (_tabs == null) {
			return;
		}
		_updating = true;
		for (int i = 0; i < _docs.size() && i < _tabs.getTabCount(); i++) {
			Document doc = _docs.get(i);
			_tabs.setTitleAt(i, doc.getFileName() + (doc.isModified() ? " *" : ""));
			File file = doc.getFile();
			_tabs.setToolTipTextAt(i, file == null ? null : file.getAbsolutePath());
		}
		int idx = _docs.indexOf(_appl.getDoc().objectValue());
		if (idx >= 0 && idx < _tabs.getTabCount()) {
			_tabs.setSelectedIndex(idx);
		}
		_updating = false;
	}

	/** The language changed: the texts are rebuilt. */
	public void changeIndice() {
		for (Document doc : _docs) {
			if (doc.getDocOptions() != null) {
				doc.getDocOptions().changeIndice();
			}
		}
		refreshUI();
	}

	/** The current document changed: its tab is selected. */
	@Override
	public void stateChanged(ChangeEvent e) {
		refreshUI();
	}
}

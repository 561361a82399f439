package Cvt;

import Cvt.Graphic.Page;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.EventListenerList;

/**
 * The current page, among the pages of the current document (model of the combo of the pages).
 */
public class CentralizedPages extends CentralisedData implements ComboBoxModel<Object> {

	private Document _doc;
	private final EventListenerList _listDataListeners = new EventListenerList();

	/** The pages become the ones of doc (none when null), its current page the value. */
	public void changeDocument(Document doc) {
		// The page left keeps the area the view showed; Appl.changeDocument shows it again when its
		// document comes back.
		if (_doc != null && _doc != doc && _doc.getCurrentPage() != null && Appl.getAppl() != null)
			_doc.getCurrentPage().keepCoordinates(Appl.getAppl().getView());
		_doc = doc;
		fireContentsChanged();
		setValue(doc == null ? null : doc.getCurrentPage());
	}

	public Document getDocument() {
		return _doc;
	}

	@Override
	public void setValue(Object value) {
		super.setValue(value);
		if (_doc != null && value instanceof Page && _doc.getCurrentPage() != value) {
			_doc.setCurrentPage((Page) value);
		}
		fireContentsChanged();
	}

	@Override
	public int getSize() {
		return _doc == null ? 0 : _doc.getPages().size();
	}

	@Override
	public Object getElementAt(int index) {
		return _doc == null ? null : _doc.getPages().get(index);
	}

	@Override
	public void setSelectedItem(Object item) {
		setValue(item);
	}

	@Override
	public Object getSelectedItem() {
		return objectValue();
	}

	@Override
	public void addListDataListener(ListDataListener l) {
		_listDataListeners.add(ListDataListener.class, l);
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		_listDataListeners.remove(ListDataListener.class, l);
	}

	private void fireContentsChanged() {
		ListDataEvent evt = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);
		for (ListDataListener l : _listDataListeners.getListeners(ListDataListener.class)) {
			l.contentsChanged(evt);
		}
	}
}

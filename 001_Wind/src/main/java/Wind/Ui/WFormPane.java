/*
 * Switches a single grid cell between a data bar and a form layer, and keeps one open form layer
 * per document so that changing document can bring it back. displayForm cancels and closes any
 * form already shown, puts the application in read-only mode and installs a new WFormLayer whose
 * closing action brings back the data bar. A listener on document changes stores the shown layer
 * under the old document and drops entries for removed documents. It then shows the new document's
 * stored layer, or the data bar if there is none. Editing means that the component at index 0 is
 * anything other than the data bar.
 */
package Wind.Ui;

import Cvt.Appl;
import Cvt.CentralisedData;
import Cvt.Document;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Ui.Forms.WFormLayer;
import Wind.Ui.Forms.WFormPanel;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

public class WFormPane extends CvtJPanel {

	public static final String APPL_FRAME_KEY = "WFormPane";
	private final Appl appl;
	private final WDataBar dataBar;
	/**
	 * Holds only layers that are not on screen, because a layer is taken out of the map when it is
	 * shown again.
	 */
	private final Map<Document, WFormLayer> documentPanels;


    public WFormPane(Appl appl, boolean editable) {
    	documentPanels = new HashMap<>();
    	this.appl = appl;
    	setBorder(null);
    	dataBar = new WDataBar(appl, editable);
    	addDataBar();
    	appl.getDoc().addChangeListener(e -> {
    		if (e instanceof CentralisedData.DataChangeEvent) {
    			CentralisedData.DataChangeEvent evt = (CentralisedData.DataChangeEvent) e;
    			Document oldDoc = (Document) evt.getOldValue();
    			Document newDoc = (Document) evt.getNewValue();
    			if (evt.getEventType() == CentralisedData.DataChangeEventType.REMOVED) {
    				documentPanels.remove(oldDoc);
       			}
    			// On REMOVED the current layer is not stored, so the closing document's form is
    			// dropped rather than kept.
    			if (isEditing() && evt.getEventType() != CentralisedData.DataChangeEventType.REMOVED) {
        			WFormLayer prevPanel = (WFormLayer) getComponent(0);
        			documentPanels.put(oldDoc, prevPanel);
       			}
    			// A null new document, or one with no stored layer, falls back to the data bar.
    			WFormLayer prevPanel = documentPanels.remove(newDoc); 
    			if (newDoc != null && prevPanel != null) {
       				addFormLayer(prevPanel);
    			} else {
    				addDataBar();
    			}
    		}
    	});
    }
    
    public void displayForm(WFormPanel panel, boolean editMode) {
    	if (isEditing()) {
    		WFormLayer prevPanel = (WFormLayer) getComponent(0);
    		prevPanel.onCancel();
   			prevPanel.onClosing();
    	}
    	// Read-only mode is switched on even when panel is null. Only a layer's closing action
    	// switches it off again, and only if that panel's document is not read-only.
    	appl.setReadOnlyMode(true);
    	if (panel != null) {
	    	WFormLayer formLayer = new WFormLayer(panel);
	    	formLayer.setEditable(editMode);
	    	formLayer.setClosingAction(() -> {
	    		formLayer.setVisible(false);
	    		addDataBar();
	    		if (!panel.getDocument().isReadOnly()) {
	    			appl.setReadOnlyMode(false);
	    		}
	    		documentPanels.remove(panel.getDocument());
	    	});
	    	formLayer.create();
	    	formLayer.copyToCtrl();
	    	addFormLayer(formLayer);
    	}
	}
    
    private void addDataBar() {
    	Component comp = GBC.getAt(this, 0, 0);
    	// Returns early when the data bar is already in cell (0,0), so it is not removed and added
    	// again.
    	if (comp == dataBar) return;
    	if (comp != null) remove(comp);
    	add(dataBar, new GBC(0,0).setFill(GBC.BOTH).setWeight(100, 100));
    	revalidate();
    	repaint();
    }
    
    private void addFormLayer(WFormLayer formLayer) {
    	Component comp = GBC.getAt(this, 0, 0);
    	if (comp == formLayer) return;
    	if (comp != null) remove(comp);
    	add(formLayer, new GBC(0,0).setFill(GBC.BOTH).setWeight(100, 100));
    	revalidate();
    	repaint();
	}
    
    public boolean isEditing() {
		Component prev = getComponentCount() > 0 ? getComponent(0) : null;
		// Any component other than the data bar counts as editing. getEditingFormPanel relies on
		// this when it casts index 0 to WFormLayer.
		return prev != null && prev != dataBar;
    }
    
    public WFormPanel getEditingFormPanel() {
		if (!isEditing()) return null;
		if (getComponentCount() > 0) {
			return (WFormPanel) ((WFormLayer) getComponent(0)).getPanel();
		} else {
			return null;
		}
    }
}

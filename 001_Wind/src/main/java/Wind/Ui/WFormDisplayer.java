/*
 * Shows forms and popups for the application. A form can appear as a layer of the shared
 * WLayeredPane next to the data layer, inside a frame panel picked by the current mode, or as a
 * modal dialog. A layered form first replaces any open one; its height comes from the data layer,
 * and its width comes from an option keyed by the form's class and is written back on every
 * resize. Popups that are a JPopupMenu are shown by Swing, and other popups are added into the
 * forms layer with the owner's height. A shared instance is created on first use.
 */
package Wind.Ui;

import Cvt.Appl;
import Cvt.Document;

import Wind.Ui.Component.Closeable;
import Wind.Ui.Component.ResizablePanel;
import Wind.Ui.Component.WithExpandablePanel;
import Wind.Ui.Forms.WFormBox;
import Wind.Ui.Forms.WFormLayer;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.Simulation.WSimulationInfoPanel;
import Wind.WApplOptionsCreator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Display and hides forms of Wind.
 *
 */
public class WFormDisplayer {
	/**
	 * Application used to reach the document, the frame panels, the current mode and the focused
	 * window.
	 */
	private final Appl _appl;
	
	public WFormDisplayer(Appl appl) {
		_appl = appl;
	}
	
	private static WFormDisplayer displayer = null;
	
	/**
	 * Builds the shared instance on the first call, bound to the application returned by
	 * Appl.getAppl() at that time; later calls return that same object.
	 */
	public static WFormDisplayer getInstance() {
		if (displayer != null)
			return displayer;		
		Appl appl = Appl.getAppl();
		assert appl != null;
		displayer = new WFormDisplayer(appl);
		return displayer;
	}
	
	public void displayFormAsLayer(WFormPanel panel, boolean editMode) {
		
		final WLayeredPane layeredPane = WLayeredPane.getInstance();
		WFormLayer formLayer = (WFormLayer) layeredPane.getLayer(WLayeredPane.LAYER_FORMS.intValue());
		// An already open form is cancelled and then closed before the new one is built.
		if (formLayer != null) {			
			formLayer.onCancel();
			formLayer.onClosing();
		}
		
		// open form		
		final WFormLayer newFormLayer = new WFormLayer(panel);
		// Closing goes through hideForm, which hides this layer and removes LAYER_FORMS.
		newFormLayer.setClosingAction(()->hideForm(layeredPane, newFormLayer));
		
		newFormLayer.create();
		
		// The new layer must be in LAYER_FORMS before getFormKey runs, because that method reads
		// the form back from that layer to build the width key.
		layeredPane.addLayer(newFormLayer, WLayeredPane.LAYER_FORMS);		
	
		WithExpandablePanel dataLayer = (WithExpandablePanel) layeredPane.getLayer(WLayeredPane.LAYER_DATAS.intValue());
		dataLayer.setExpand(true);			
		Dimension defaultDim = dataLayer.getSize();
		
		// The width is the stored option, with the data layer's width as the default, and the
		// height is always the data layer's height, truncated to int; e.g. a 400x700 data layer
		// gives 400 wide by default and 700 tall.
		newFormLayer.setSize(
				(int)WApplOptionsCreator.readOptionFormWidth(layeredPane.getOptions(), 
						getFormKey(layeredPane), defaultDim.getWidth()), 		
				(int)defaultDim.getHeight());
		
		newFormLayer.copyToCtrl();
		newFormLayer.revalidate();
		// Each resize stores the new width under the same class key, so the next form of that
		// class opens at that width.
		newFormLayer.addComponentListener( new ComponentAdapter(){
			  @Override
			  public void componentResized( ComponentEvent e ) {
				  WApplOptionsCreator.writeOptionFormWidth(
						  layeredPane.getOptions(), 
							getFormKey(layeredPane), 
							newFormLayer.getWidth());
			  }});	
		
		// Places the form at the data layer's top-left, converted into layered-pane coordinates,
		// then makes it resizable.
		displayComponent(dataLayer, 0, 0, newFormLayer);
		ResizablePanel.makeResizable(newFormLayer);
		layeredPane.revalidate();
		layeredPane.repaint();
	}	
	
	/**
	 * Only create mode uses WFormPane and passes editMode on; in every other mode the form goes to
	 * the simulation info panel.
	 */
	public void displayFormAsFramePanel(WFormPanel panel, boolean editMode) {
		// display in apppl form
		if (_appl.getCurrentMode().isMode("create")) {
			
			WFormPane formPane = (WFormPane) _appl.getFrame().getPanel("WFormPane");
			formPane.displayForm(panel, editMode);
		// display in simulation info or in result	
		} else {
			WSimulationInfoPanel rootPanel = (WSimulationInfoPanel) _appl.getFrame().getPanel("windSimulInfoPane");
			rootPanel.displayForm(panel);	
		}		
	}	

	
	public boolean isEditing() {
		return isEditing(true);
	}
	
	/**
	 * Returns false when there is no document or the document is not in create mode; otherwise
	 * WFormPane decides, and with notify true an editing form gets a temporary border effect.
	 */
	public boolean isEditing(boolean notify) {	
		Document doc = _appl.getDocument();
		if (doc == null)
			return false;
		if (!doc.isDocModeCreate())
			return false;
		WFormPane formPane = (WFormPane)_appl.getFrame().getPanel("WFormPane");
		boolean edit = formPane.isEditing();
		if (edit && notify){
			final WFormPanel formPanel = getEditingFormPanel();	
			WFormLayer.startTemporaryBorderEffect(formPanel);
		}
		return edit;		
	}
	
	private WFormPanel getEditingFormPanel() {
		WFormPane formPane = (WFormPane) _appl.getFrame().getPanel("WFormPane");
		return formPane.getEditingFormPanel();		
	}

	/**
	 * Get the form key to store width
	 */
	private String getFormKey(WLayeredPane layeredPane) {
		// Keeps the part of the class name before the first '$', so nested and anonymous classes
		// share their outer class's key, e.g. a.B$1 gives a.B.
		return ((WFormLayer) layeredPane.getLayer(WLayeredPane.LAYER_FORMS.intValue()))
			.getPanel().getClass().getName().split("\\$")[0];
	}
	
	public void displayFormAsDialog(WFormPanel panel, boolean editMode) {
		// The resizable dialog is owned by the window that currently has focus.
		Window parentWin = _appl.getCurrentWindowFocusOwner();
		WFormBox box = new WFormBox(parentWin, panel);
		box.setResizable(true);
		box.DoModal();		
	}	
	
	/** hide form **/
	public void hideForm(WLayeredPane layeredPane, WFormLayer form) {
		// Hides the form, removes the whole LAYER_FORMS layer, then revalidates and repaints so
		// the freed area is redrawn.
		form.setVisible(false);
		layeredPane.removeLayer(WLayeredPane.LAYER_FORMS);
		layeredPane.revalidate();
		layeredPane.repaint();			
	}
	
	private void displayComponent(Component owner, int x, int y, WFormLayer component) {
		final WLayeredPane wLayeredPane = WLayeredPane.getInstance();
		// The point is converted from the owner's coordinates into the layered pane's, because the
		// form is placed in the pane.
		Point relativeLocation = SwingUtilities.convertPoint(owner, new Point(x,y), wLayeredPane);
		component.setLocation(relativeLocation);
		component.requestFocus();
		component.setVisible(true);		
	}	
	
	public void displayPopup(Component owner, int x, int y, JComponent component) {
		// A JPopupMenu is shown natively; any other component is added as a layer.
		if (component instanceof JPopupMenu ) {
			displayPopUpAsJPopupMenu(owner, x, y, component);
		} else {
			displayPopUpAsLayer(owner, x, y, component);
		}
	}
	
	/**
	 * Reverses displayPopUpAsLayer by hiding the component and removing it from the layered pane.
	 */
	private void closePopup(JComponent component) {
		final WLayeredPane wLayeredPane = WLayeredPane.getInstance();
		// close
		component.setVisible(false);
		wLayeredPane.remove(component);
		wLayeredPane.revalidate();
		wLayeredPane.repaint();		
	}
	
	private void displayPopUpAsJPopupMenu(Component owner, int x, int y, JComponent component) {
		final WLayeredPane wLayeredPane = WLayeredPane.getInstance();
		JPopupMenu optMenu = (JPopupMenu) component;
		Point relativeLocation = SwingUtilities.convertPoint(owner, new Point(x,y), wLayeredPane);
		// The menu is shown at the converted point on the layered pane, so x and y must be given
		// in the owner's coordinates.
		optMenu.show(wLayeredPane, relativeLocation.x, relativeLocation.y);
	}
	
	private void displayPopUpAsLayer(Component owner, int x, int y, JComponent component
			) {
		// Layer popups are expected to be Closeable; the check runs only when assertions are
		// enabled.
		assert(component instanceof Closeable);
		final WLayeredPane wLayeredPane = WLayeredPane.getInstance();
	
		// open popup		
		wLayeredPane.add(component, WLayeredPane.LAYER_FORMS);
		
		Point relativeLocation = SwingUtilities.convertPoint(owner, new Point(x,y), wLayeredPane);
		
		component.setLocation(relativeLocation);
		Dimension dim = component.getPreferredSize();
		
		// Keeps the preferred width but matches the owner's height, e.g. a preferred size of
		// 250x120 beside a 700-pixel owner gives 250x700.
		component.setSize(new Dimension(dim.width, owner.getHeight()));		
		
		component.requestFocus();
		component.setVisible(true);
		wLayeredPane.revalidate();
	}		

}

/*
 * Stacks the view, map, dashboard, data, form, button and minimap components as numbered layers of
 * a JLayeredPane. Each layer's component is tracked in a map keyed by layer number. updateSizes
 * runs on every resize and, deferred, on frame state changes. It stretches the view, map and
 * dashboard to the whole pane, gives the data and button layers their preferred size at fixed
 * corners, and asks each minimap to resize itself. doCreate needs the frame's "view" and
 * "viewScroll" panels to exist already. Any document change cancels and closes an open form layer.
 */
package Wind.Ui;

import Cvt.Appl;
import Cvt.Document;
import Cvt.MiniMap.CvtMiniMap;

import Util.Appl.Option.OptionsToolsInterface;
import Util.CvtEventQueue;
import Util.Swing.CvtJPanel;

import Wind.Ui.Forms.WFormLayer;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A layered ui dedicated to display content on map
 */
public class WLayeredPane extends JLayeredPane {

	public static final int PADDING = 0;

	/** Layer for the map id */
	public static final Integer LAYER_MAP = DEFAULT_LAYER;
	/** Layer for the view/pagecanvas id */
	public static final Integer LAYER_VIEW = LAYER_MAP + 1;
	/** Layer for dashboard */
	public static final Integer LAYER_DASHBOARD = LAYER_VIEW + 1;
	public static final Integer LAYER_INDICATORS = LAYER_DASHBOARD + 1;
	/** Layer for the datas id */
	public static final Integer LAYER_DATAS = LAYER_INDICATORS + 1;
	/** Layer for the forms id */
	public static final Integer LAYER_FORMS = LAYER_DATAS + 1;
	/** Layer for the tooltips id */
	public static final Integer LAYER_TOOLTIPS = POPUP_LAYER;
	/** Layer for the buttons id */
	public static final Integer LAYER_BUTTONS = LAYER_TOOLTIPS + 1;
	/* Layer for the minimap id */
	public static final Integer LAYER_MINIMAP = LAYER_BUTTONS + 1;
	
	private final Appl _appl;
	/**
	 * Tracks one component per layer number. getLayer, removeLayer and every size update read
	 * their component from here, not from the pane.
	 */
	private Map<Integer, JComponent> _components = new HashMap<>();
	private WDataBar _dataBar;
	/**
	 * Looks up the current document on each call, so the options follow document switches and are
	 * null while no document is open.
	 */
	private Supplier<OptionsToolsInterface> _optsSupplier;
	
	public WLayeredPane(Appl appl) {
		_appl = appl;
		putClientProperty("FlatLaf.styleClass", "wlayeredpane");
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				updateSizes();
			}
		});
		_appl.getFrame().addWindowStateListener(new WindowStateListener() {
			@Override
			public void windowStateChanged(WindowEvent e) {
				// Deferred to the event queue, so the revalidation and resizing run after the
				// state change event has been handled.
				CvtEventQueue.invokeLater(() -> {
					revalidate();
					updateSizes();
				});
			}
		});
		_appl.getDoc().addChangeListener(e -> {
			// Whatever sits on LAYER_FORMS is cast to WFormLayer, so only form layers may be added
			// there.
			WFormLayer formLayer = (WFormLayer) getLayer(LAYER_FORMS);
			if (formLayer != null) {
	    		formLayer.onCancel();
	   			formLayer.onClosing();
			}
		});
		_optsSupplier = () -> {
			Document doc = _appl.getDocument();
			return doc == null ? null : doc.getDocOptions();
		};
	}

	public static WLayeredPane getInstance() {
		Appl appl = Appl.getAppl();
		assert appl != null;
		return (WLayeredPane) appl.getFrame().getPanel("windLayeredPane");
	}

	public final OptionsToolsInterface getOptions() {
		return _optsSupplier != null ? _optsSupplier.get() : null;
	}

	public void addLayer(JComponent comp, Integer layer) {
		add(comp, layer);
		_components.put(layer, comp);
	}
	
	public void removeLayer(Integer layer) {
		// The component is removed from the pane before its map entry, because getLayer reads it
		// from the map.
		remove(getLayer(layer));
		_components.remove(layer);
	}
	
	/**
	 * The int is boxed for the lookup, and Integer keys compare by value, so LAYER_MINIMAP + 4
	 * finds the entry that was stored under an equal Integer.
	 */
	public JComponent getLayer(int layer) {
		return _components.get(layer);
	}

	public void doCreate() {
		JComponent view = _appl.getFrame().getPanel("view");
		setBackground(view.getBackground());
		setOpaque(true);

		JScrollPane jspView = (JScrollPane) _appl.getFrame().getPanel("viewScroll");
		// Only the view and button layers are added here. The map, dashboard, data and minimap
		// layers may be absent, and the size updates skip them while they are null.
		addLayer(jspView, LAYER_VIEW);
		JPanel buttons = new CvtJPanel();
		addLayer(buttons, LAYER_BUTTONS);

		updateSizes();
	}
	
	public void updateSizes() {
		updateToFullSize(getLayer(LAYER_VIEW));
		updateToFullSize(getLayer(LAYER_MAP));
		updateToFullSize(getLayer(LAYER_DASHBOARD));
		updateLayerDataSize();
		updateMiniMapSize();
		updateButtonsSize();
		revalidate();
		repaint();
	}

	private void updateToFullSize(JComponent comp) {
		if (comp == null) return;
		final Dimension newSize = getSize();
		comp.setBounds(0, 0, newSize.width, newSize.height);
		comp.revalidate();
		comp.repaint();
	}

	private void updateLayerDataSize() {
		JComponent comp = getLayer(LAYER_DATAS);
		if (comp == null) return;
		comp.setLocation(0, 0);
		// Unlike the view, map and dashboard layers, the data layer keeps its preferred size at
		// the top-left corner rather than filling the pane.
		comp.setSize(comp.getPreferredSize());
		comp.revalidate();
		comp.repaint();
	}

	private void updateMiniMapSize() {
		assert CvtEventQueue.isDispatchThread();
		// Minimaps occupy the five layers starting at LAYER_MINIMAP
		for (int id = LAYER_MINIMAP; id < LAYER_MINIMAP + 5; id++) {
			// Any component on these five layers is cast to CvtMiniMap, so only minimaps may be
			// placed there.
			CvtMiniMap comp = (CvtMiniMap) getLayer(id);
			if (comp == null) continue;
			comp.updateMiniMapSize();
		}
	}
	
	private void updateButtonsSize() {
		JComponent comp = getLayer(LAYER_BUTTONS);
		if (comp == null) return;
		// Buttons sit at a 5-pixel inset from the top-left corner, at their preferred size.
		comp.setLocation(5,5);
		comp.setSize(comp.getPreferredSize());
		comp.revalidate();
		comp.repaint();
	}
}

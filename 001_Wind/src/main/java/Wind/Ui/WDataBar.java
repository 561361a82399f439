/*
 * Builds the side panel that lists document data in five card groups (locations, components,
 * cables, vehicles, resources), with an import and create button bar on top when the panel is
 * editable. doCreate lays every group into one scrolled content panel through a
 * WLogModifierFactory, then listens to the application's document holder. On each document change
 * every group is unregistered from the old document and registered with the new one. Translated
 * texts are set through callbacks kept in a RefreshUIBuilder, which refreshUI replays. The two
 * buttons open the create or import popup beside the clicked button, but only while a document is
 * loaded.
 */
package Wind.Ui;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;

import Wind.Log.Vehicule.WLogVehicle;
import Wind.Res.Icons.FlatCreateIcon;
import Wind.Res.Icons.FlatImportIcon;
import Wind.Ui.Component.ButtonUtils;
import Wind.Ui.Component.CardGroup;
import Wind.Ui.Component.RefreshUIBuilder;
import Wind.Ui.Component.Stylable;
import Wind.Ui.Component.WLogModifierFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import lombok.Getter;

/** New panel class : datas bar on left panel. 
 */
public class WDataBar extends CvtJPanel implements Stylable, LanguageChangeListener {
	/**
	 * Application handle: its document holder drives re-registration, and it receives this panel
	 * as a language change listener.
	 */
	private final Appl _appl;
	
    /**
     * Collects the text-setting callbacks from the factory and from the button bar, so refreshUI
     * can run them all again.
     */
    private final RefreshUIBuilder refreshUIBuilder = new RefreshUIBuilder();
    
	/**
	 * Set once in the constructor; when false the button bar is left out and every CardGroup is
	 * built with editable false.
	 */
	@Getter 
	private final boolean editable;
	
	/**
	 * Document the card groups are currently registered with; it stays null until the first
	 * document change event, and the create and import actions do nothing while it is null.
	 */
	private Document _doc;
	
    /**
     * The five groups are assigned inline in doCreate, which runs before registerDocListener, so
     * the listener never finds them null.
     */
    private CardGroup _componentsPanel;
    private CardGroup _cablesPanel;
    private CardGroup _vehiculesPanel;
    private CardGroup _locationsPanel;
    private CardGroup _ressourcesPanel;
	
	public WDataBar(Appl appl) {
		this(appl, true);
	}

	/**
	 * doCreate is called last because it reads editable and _appl.
	 */
	public WDataBar(Appl appl, boolean editable) {
		_appl = appl;
		this.editable = editable;
		doCreate();
	}
	
	@Override
	public String getStyle() {
		return "wdatabar";
	}

	/**
	 * Order matters: the groups exist before the document listener is attached, and the factory's
	 * refresh function is handed to refreshUIBuilder only after every group has been added.
	 */
	public void doCreate() {

		// set flatlaf style
		putClientProperty("FlatLaf.styleClass", getStyle());
		
		// data bar panel
		JPanel content = new CvtJPanel();
		// Each createDataContainer call below adds one titled group into content, in call order.
		final WLogModifierFactory factory = new WLogModifierFactory(content);

		// panels
		createDataContainer(factory, "DATABAR_LOCATIONS", "DATABAR_LOCATIONS", 
				_locationsPanel = new CardGroup(editable, 
						600, 
						601));				

		createDataContainer(factory, "DATABAR_COMPONENTS", "DATABAR_COMPONENTS", 
				_componentsPanel = new CardGroup(editable, 
						602, 
						614, 
						616));				
		
		createDataContainer(factory, "DATABAR_CABLES", "DATABAR_CABLES", 
				_cablesPanel = new CardGroup(editable, 
						605, 
						606));		
		
		// The vehicle group takes its type list from WLogVehicle rather than from literal ids like
		// the other groups.
		createDataContainer(factory, "DATABAR_VEHICULES", "DATABAR_VEHICULES_TOOLTIP", 
				_vehiculesPanel = new CardGroup(editable, 
						WLogVehicle.getVehiculesDataTypes()));				
	
		createDataContainer(factory, "DATABAR_RESSOURCES", "DATABAR_RESSOURCES", 
				_ressourcesPanel = new CardGroup(editable, 
						618, 
						620, 
						621));				

		factory.addFiller();
		
		setLayout(new BorderLayout());		
		setBorder(null);		
		
		if (editable) {
			add(createButtonsBar(), BorderLayout.NORTH);
		}

		JScrollPane jsp = new CvtJScrollPane(content);
		jsp.setBorder(null);
		add(jsp, BorderLayout.CENTER);

		registerDocListener();
		refreshUIBuilder.refreshUI(factory.createRefreshUIFunction());
		_appl.addLggChgListener(this);
	}
	
	/**
	 * Wraps factory.addWithGroup with the fixed flags used for every data group, so the groups
	 * differ only in keys and CardGroup.
	 */
	private LanguageChangeListener createDataContainer(final WLogModifierFactory factory,
		final String titleKey, 
		final String tipKey, 
		final CardGroup cardGroup) {
		return factory.addWithGroup(cardGroup, titleKey, tipKey, false, true, null, true);
	}	
	
	private JComponent createButtonsBar() {
		JPanel bar = new CvtJPanel();
		bar.setOpaque(true);
		
		final JButton importBtn = new JButton(new FlatImportIcon() );
		importBtn.addActionListener(this::importAction);
		
		final JButton createBtn = new JButton(new FlatCreateIcon());
		createBtn.addActionListener(this::createAction);
		
		// Sets the button texts from the resource keys; it is run once now for the initial texts
		// and kept in refreshUIBuilder so refreshUI can set them again.
		Runnable r = () -> {
			importBtn.setText(ResCvt.getString("DATABAR_IMPORT_BTN"));
			importBtn.setToolTipText(ResCvt.getString("DATABAR_IMPORT_BTN_TOOLTIP"));
			createBtn.setText(ResCvt.getString("DATABAR_CREATE_BTN"));
		};
		r.run();
		refreshUIBuilder.refreshUI(r);
		
		ButtonUtils.configureInlineButton(importBtn, true);
		ButtonUtils.configureInlineButton(createBtn, true);
		
		// Only the import button gets horizontal weight 1, and both anchor EAST, so the spare
		// width goes to the import cell and the pair sits at the right edge; the create button has
		// a right inset of 10.
		bar.add(importBtn, new GBC(0, 0)
				.setFill(GridBagConstraints.NONE)
				.setWeight(1, 0)
				.setInsets(2,2,2,2)
				.setAnchor(GridBagConstraints.EAST));		
		
		bar.add(createBtn, new GBC(1, 0)
				.setFill(GridBagConstraints.NONE)
				.setWeight(0, 0)
				.setInsets(2, 2, 2, 10)
				.setAnchor(GridBagConstraints.EAST));		
		
		bar.setAlignmentY(Component.TOP_ALIGNMENT);
		return bar;
	}	
	
	@Override
	public Dimension getPreferredSize() {		
		// Width is always 400 inside a WLayeredPane, and the height follows the scroll pane in the
		// view layer, e.g. a view 700 pixels tall gives 400x700; outside such a pane the default
		// size is used.
		WLayeredPane layeredPane = (WLayeredPane)SwingUtilities.getAncestorOfClass(WLayeredPane.class, this);
		if (layeredPane == null)
			return super.getPreferredSize();
		
		JScrollPane view = (JScrollPane)layeredPane.getLayer(WLayeredPane.LAYER_VIEW.intValue());
		int h = view.getHeight() - 0;
		return new Dimension(400, h);		
	}	
	
	private void registerDocListener() {
		// Old document out, new one in: _doc is null on the first event, so unregisterDoc then
		// receives null, and the panel is enabled only while a document is present.
		_appl.getDoc().addChangeListener(e->{	
			unregisterDoc(_doc);
			_doc = _appl.getDocument();
			setEnabled(_doc != null);
			registerDoc(_doc);	
            revalidate();
            repaint();
		});		
	}
	
	/**
	 * Must cover the same five groups as registerDoc so that no group keeps the old document.
	 */
	private void unregisterDoc(Document doc) {
		_componentsPanel.unregisterDoc(doc);
		_cablesPanel.unregisterDoc(doc);
		_vehiculesPanel.unregisterDoc(doc);
		_locationsPanel.unregisterDoc(doc);
		_ressourcesPanel.unregisterDoc(doc);		
	}	
	
	private void registerDoc(Document doc) {
		_componentsPanel.registerDoc(doc);
		_cablesPanel.registerDoc(doc);
		_vehiculesPanel.registerDoc(doc);
		_locationsPanel.registerDoc(doc);		
		_ressourcesPanel.registerDoc(doc);
	}

    @Override
    public void refreshUI() {
        // Replays every stored text callback, then revalidates because translated texts can change
        // sizes.
        refreshUIBuilder.refreshUI();
        revalidate();
    }		

	private void createAction(ActionEvent e) {
		if (_doc == null)
			return;
		// The popup is built for _doc at click time, so it always lists types from the current
		// document.
		final WDataBarCreatePopupMenu _dataBarCreatePanel = new WDataBarCreatePopupMenu(_appl, _doc);		
		JButton btn = (JButton)e.getSource();
		// The popup opens one pixel right of the button at the button's top, e.g. a button at x
		// 300 and 90 wide gives x 391.
		WFormDisplayer.getInstance().displayPopup(this, 
				btn.getX() + btn.getWidth() + 1, 
				btn.getY(), 
				_dataBarCreatePanel);
		
	}
	
	private void importAction(ActionEvent e) {
		if (_doc == null)
			return;
		// Same placement as createAction, but with the import popup.
		final WDataBarImportPopupMenu _dataBarCreatePanel = new WDataBarImportPopupMenu(_appl, _doc);		
		JButton btn = (JButton)e.getSource();
		WFormDisplayer.getInstance().displayPopup(this, 
				btn.getX() + btn.getWidth() + 1, 
				btn.getY(), 
				_dataBarCreatePanel);
		
	}

}

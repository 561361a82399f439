/*
 * Assembles a production results view for one targeted farm from five child panels: a production
 * table, availability and production rings, and availability and production series. The
 * constructor stores the helper, target and document, then calls doCreate. doCreate builds each
 * child through ChartUtil.createPanelOrShowError, registers it as selectable, and places every
 * non-null child on a grid. refreshUI passes a language change on to each child that is a
 * LanguageChangeListener.
 */
package Wind.Ui.Computation.ResultPanel.Production;

import Cvt.Logical.Logical;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Doc.WDoc;
import Wind.Ui.Computation.ResultPanel.ChartUtil.ChartUtil;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WSelectActionResultPanel;
import Wind.Ui.Computation.ResultPanel.Production.Ring.AvailabilityRingPanelResult;
import Wind.Ui.Computation.ResultPanel.Production.Ring.ProductionRingPanelResult;
import Wind.Ui.Computation.ResultPanel.Production.Serie.AvailabilityPanelResult;
import Wind.Ui.Computation.ResultPanel.Production.Serie.ProductionPanelResult;
import Wind.Ui.Computation.WResultHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.UIManager;

public class ProductionResultPanel extends WSelectActionResultPanel implements LanguageChangeListener {

	private final WResultHelper _ca;
	private final Logical targetedFarm;
	private WDoc doc;

	private CvtJPanel productionRingPanel;
	private CvtJPanel availabilityRingPanel;
	private CvtJPanel productionTabPanel;
	private CvtJPanel availabilitySeriePanel;
	private CvtJPanel prodSeriePanel;
	

	/**
	 * The fields must be assigned before doCreate runs, because every child constructor reads
	 * them.
	 */
	public ProductionResultPanel(WResultHelper ca, Logical logTarget, WDoc doc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
		super(selectAction,selectPredicate);
		this._ca = ca;
		this.targetedFarm = logTarget;
		this.doc = doc;
		doCreate();
	}

	private void doCreate() {		
		// Every child gets the same helper, farm, document and inherited selection callbacks. The
		// factory's result may be null, which is why the layout below checks each panel.
		productionTabPanel = ChartUtil.createPanelOrShowError(() -> new ProductionTablePanel(_ca, targetedFarm, doc, selectionAction, selectPredicate));
		addSelectablePanel(productionTabPanel);
		
		availabilitySeriePanel = ChartUtil.createPanelOrShowError(() -> new AvailabilityPanelResult( _ca,targetedFarm, doc, selectionAction, selectPredicate));
		addSelectablePanel(availabilitySeriePanel);

		availabilityRingPanel = ChartUtil.createPanelOrShowError(() -> new AvailabilityRingPanelResult( _ca,targetedFarm, doc, selectionAction, selectPredicate));
		addSelectablePanel(availabilityRingPanel);
		
		prodSeriePanel = ChartUtil.createPanelOrShowError(() -> new ProductionPanelResult( _ca, targetedFarm, doc, selectionAction, selectPredicate));
		addSelectablePanel(prodSeriePanel);

		productionRingPanel = ChartUtil.createPanelOrShowError(() -> new ProductionRingPanelResult( _ca, targetedFarm, doc, selectionAction, selectPredicate));
		addSelectablePanel(productionRingPanel);
		// The colour is looked up under the look-and-feel key Background2; UIManager returns null
		// if that key is not defined.
		Color background2 = UIManager.getColor("Background2");
		setBackground(background2);
		
		// y is the grid row. The table takes row 0 across two columns, then each ring goes in
		// column 0 and its series in column 1 of the following row.
		int y=0;
		if (productionTabPanel !=null) {
			// A preferred width of 0 leaves the width to the horizontal fill, while the height
			// asks for 300 pixels.
			productionTabPanel.setPreferredSize(new Dimension(0, 300));
			// Weight 100,0 lets the table stretch sideways but take no extra height, leaving spare
			// vertical space to the chart rows.
			add(productionTabPanel, new GBC(0,y++,2,1).setFill(GBC.HORIZONTAL).setWeight(100,0));
		}
		if (availabilityRingPanel != null) {
			// The row index is not advanced here, so the series added next shares this row; y
			// moves on only after a series panel is placed.
			add(availabilityRingPanel, new GBC(0,y,1,1).setFill(GBC.BOTH).setWeight(0,50).setInsets(5,0,0,0));
		}
		if (availabilitySeriePanel !=null) {
			// A horizontal weight of 100 against the ring's 0 gives spare width to the series,
			// while both chart rows share vertical weight 50.
			add(availabilitySeriePanel, new GBC(1,y++,1,1).setFill(GBC.BOTH).setWeight(100,50).setInsets(5,0,0,0));
		}
		if (productionRingPanel != null) {
			add(productionRingPanel, new GBC(0,y,1,1).setFill(GBC.BOTH).setWeight(0,50).setInsets(5,0,0,0));
		}
		if (prodSeriePanel !=null) {
			add(prodSeriePanel, new GBC(1,y++,1,1).setFill(GBC.BOTH).setWeight(100,50).setInsets(5,0,0,0));
		}	
	}
	
	@Override
	public void refreshUI() {
		
		// Each child is checked on its own, so a child that failed to build or does not implement
		// the listener is skipped without affecting the others.
		if(availabilitySeriePanel!=null && availabilitySeriePanel instanceof LanguageChangeListener availabilitySerieListener){
			availabilitySerieListener.refreshUI();
		}
		if(prodSeriePanel!=null && prodSeriePanel instanceof LanguageChangeListener prodSerieListener){
			prodSerieListener.refreshUI();
		}
		if(productionTabPanel!=null && productionTabPanel instanceof LanguageChangeListener productionTabListener){
			productionTabListener.refreshUI();
		}
		if(productionRingPanel!=null && productionRingPanel instanceof LanguageChangeListener productionRingListener){
			productionRingListener.refreshUI();
		}

		if (availabilityRingPanel != null && availabilityRingPanel instanceof LanguageChangeListener availabilityRingListener) {
			availabilityRingListener.refreshUI();
		}

	}

}

/*
 * Reacts to changes of the application's tool mode by hiding the panels of the old mode and
 * showing those of the new one. It also updates the toolbar. Divider positions of the main split
 * panes are kept as application options. They are written when a mode is left and read back, on
 * the event queue, when a mode is entered. A static flag blocks any write until a read has run.
 * SPLIT_DEFAULT_VALUES lists each split's default position and the side it is measured from.
 */
package Wind;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.CentralisedData;
import Cvt.Document;
import Cvt.MiniMap.CvtMiniMap;
import Cvt.Option.OptionsTools;
import Cvt.ToolsMode.ToolsMode;

import Util.Bean.CvtPair;
import Util.CvtEventQueue;
import Util.Swing.CvtSplitPane;

import Wind.Ui.WLayeredPane;
import Wind.Ui.WToolBar;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WApplChangeModeListener implements ChangeListener {

	private final Appl _appl;
	public WApplChangeModeListener(Appl appl) {
		_appl= appl;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		// Assumes the event is a DataChangeEvent whose old and new values are ToolsMode instances.
		CentralisedData.DataChangeEvent evt= (CentralisedData.DataChangeEvent)e;
		final String oldMode= evt.getOldValue()==null? null:((ToolsMode)evt.getOldValue()).getID();
		final String newMode= evt.getNewValue()==null? null:((ToolsMode)evt.getNewValue()).getID();

		if (newMode==null) return;
		// No old mode means the first mode set, so every layout is reset from the current
		// document.
		if (oldMode==null) {
			 stateChanged(_appl.getDocument());
			return;
		}
		if (oldMode.equals(newMode)) return;

		// Example: switching from "create" to "compute" saves the dividers, hides WFormPane and
		// viewLayer, then shows windComputeBar and rereads the dividers.
		stateChange(oldMode, false, true, false);
		stateChange(newMode, true, false, true);
	}

	/**
	 * Hides all three layouts, saving dividers each time, then shows the document's mode if there
	 * is a document; "simul" is covered by the "simulView" case.
	 */
	private void stateChanged(Document doc)
	{
		stateChange("compute", false, true, false);
		stateChange("simulView", false, true, false);
		stateChange("create", false, true, false);

		if (doc==null) return;
		stateChange(doc.getDocMode(), true, false, true);
	}

	/**
	 * Split key mapped to a default divider position and the side it is measured from.
	 */
	private static final Map<String,CvtPair<Integer,Integer>> SPLIT_DEFAULT_VALUES= new HashMap<>();
	static {
		// Séparateurs entre les principaux panels : position par défaut et côté de référence
		SPLIT_DEFAULT_VALUES.put(ApplFrame.getKey("WFormPane", "viewLayer"), new CvtPair<>(350, SwingConstants.LEFT));
		SPLIT_DEFAULT_VALUES.put(ApplFrame.getKey("windSimulInfoPane", "viewLayer"), new CvtPair<>(350, SwingConstants.LEFT));
		
		SPLIT_DEFAULT_VALUES.put(ApplFrame.getKey("viewLayer", "windTimelinePane"), new CvtPair<>(350, SwingConstants.RIGHT));

		// WIND_COMPUTE_BAR_SPLIT is a compile-time constant, so its value is already available
		// here although declared below.
		SPLIT_DEFAULT_VALUES.put(WApplChangeModeListener.WIND_COMPUTE_BAR_SPLIT, new CvtPair<>(350, SwingConstants.RIGHT));
	}
	public static final String WIND_COMPUTE_BAR_SPLIT= "windComputeBar_inner_split";

	public static void defineApplOptions(OptionsTools opts)
	{
		// Each default is registered under the "Window.Appl.Split" group with its split key.
		SPLIT_DEFAULT_VALUES.forEach((k, v) -> opts.defineProperty("Window.Appl.Split", k, v.getE1()));
	}

	private static boolean optionsReads= false;

	public static void readApplSplitOptions(ApplFrame applFrame, OptionsTools opts)
	{
		// Deferred to the event queue; optionsReads becomes true only after all splits have been
		// processed.
		CvtEventQueue.invokeLater(() -> {
			SPLIT_DEFAULT_VALUES.forEach((k, v) -> {
				CvtSplitPane split= (CvtSplitPane)applFrame.getPanel(k);
				if (split==null) return;
				int value= opts.getIntProperty("Window.Appl.Split", k);
				// The stored side picks the setter; any side other than LEFT, TOP or RIGHT is
				// treated as bottom.
				if (v.getE2()==SwingConstants.LEFT)
					split.setDividerLocationFromLeft(value);
				else if (v.getE2()==SwingConstants.TOP)
					split.setDividerLocationFromTop(value);
				else if (v.getE2()==SwingConstants.RIGHT)
					split.setDividerLocationFromRight(value);
				else
					split.setDividerLocationFromBottom(value);
			});
			optionsReads= true;
		});
	}

	private void readApplSplitOptions()
	{
		readApplSplitOptions(_appl.getFrame(), _appl.getApplOptions());
	}

	public static void writeApplSplitOptions(ApplFrame applFrame, OptionsTools opts)
	{
		// Nothing is saved until at least one read has run.
		if (! optionsReads) return;
		SPLIT_DEFAULT_VALUES.forEach((k, v) -> {
			CvtSplitPane split= (CvtSplitPane)applFrame.getPanel(k);
			// Splits absent from the frame are skipped.
			if (split==null) return;
			int value;
			if (v.getE2()==SwingConstants.LEFT)
				value= split.getDividerLocationFromLeft(false);
			else if (v.getE2()==SwingConstants.TOP)
				value= split.getDividerLocationFromTop(false);
			else if (v.getE2()==SwingConstants.RIGHT)
				value= split.getDividerLocationFromRight(false);
			else
				value= split.getDividerLocationFromBottom(false);
			opts.setProperty("Window.Appl.Split", k, value);
		});
	}
	private void writeApplSplitOptions()
	{
		writeApplSplitOptions(_appl.getFrame(), _appl.getApplOptions());
	}
	private void updateMinimaps(boolean visible)
	{
		var id=0;
		// Checks minimap ids 0 to 4; each is shown only if it is active and the layout is visible.
		for(; id < 5; id++) {
			CvtMiniMap miniMap= _appl.getMinimap(id);
			if (miniMap!=null) miniMap.setVisible(miniMap.isActive() && visible);
		}
	}
	/**
	 * Shows or hides the panels of one mode, optionally saving dividers before and rereading them
	 * after.
	 */
	private void stateChange(final String mode, final boolean visible, boolean writeOpt, boolean readOpt) {
		final ApplFrame applFrame= _appl.getFrame();
		final WLayeredPane layeredPane= WLayeredPane.getInstance();

		if (writeOpt) writeApplSplitOptions();
		if (visible) {
			// The toolbar is told only about the mode being shown.
			final WToolBar toolBar= (WToolBar)applFrame.getPanel("northtoolsbar");
			toolBar.modeChanged(mode);
		}

		// An unknown mode id changes no panels, but options are still written and read as
		// requested.
		switch (mode) {
			case "create":
				applFrame.getPanel("WFormPane").setVisible(visible);
				applFrame.getPanel("viewLayer").setVisible(visible);
				layeredPane.getLayer(WLayeredPane.LAYER_VIEW).setVisible(visible);
				updateMinimaps(visible);
				// The data layer may be absent, hence the null check.
				JComponent comp= layeredPane.getLayer(WLayeredPane.LAYER_DATAS);
				if (comp!=null) comp.setVisible(visible);
				layeredPane.revalidate();
				// Relocation happens only when showing; the panel names are passed in their layout
				// order.
				if (visible) applFrame.relocate("WFormPane", "viewLayer");
				break;

			case "simulView":
			case "simul":
				applFrame.getPanel("windSimulInfoPane").setVisible(visible);
				applFrame.getPanel("viewLayer").setVisible(visible);
				applFrame.getPanel("windTimelinePane").setVisible(visible);
				layeredPane.getLayer(WLayeredPane.LAYER_VIEW).setVisible(visible);
				updateMinimaps(visible);
				layeredPane.revalidate();
				if (visible) applFrame.relocate("windSimulInfoPane", "viewLayer", "windTimelinePane");
				break;

			case "compute":
				applFrame.getPanel("windComputeBar").setVisible(visible);
				if (visible) applFrame.relocate("windComputeBar");
				break;
		}

		if (readOpt) readApplSplitOptions();
	}
}

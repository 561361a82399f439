/*
 * Serves as a base container that keeps the child panels registered as selectable and finds a
 * registered chart panel by its chart type. Panels are registered only when a selection action is
 * given. A registered WResultChartPanel with export enabled gets its export button disabled and
 * the selection listener installed, so a click on it runs the shared selection action.
 */
package Wind.Ui.Computation.ResultPanel.ChartUtil;

import Util.Swing.CvtJPanel;

import Wind.Ui.Computation.ChartConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public abstract class WSelectActionResultPanel extends CvtJPanel {
	protected final Consumer<WResultChartPanel<?>> selectionAction;
	private final List<CvtJPanel> selectablePanel;
	protected final Predicate<WResultChartPanel<?>> selectPredicate;

	public WSelectActionResultPanel(Consumer<WResultChartPanel<?>> seletionAction, Predicate<WResultChartPanel<?>> selectPredicate) {
		this.selectionAction = seletionAction;
		this.selectPredicate = selectPredicate;
		selectablePanel = new ArrayList<>();
	}
	/**
	 * Returns the first registered WResultChartPanel whose chart type equals the argument, or null
	 * when the type is null or nothing matches.
	 */
	public WResultChartPanel<?> getResultPanel(ChartConfig.ChartType chartType) {
		for (CvtJPanel cvtJPanel : selectablePanel) {
			if (chartType != null && cvtJPanel instanceof WResultChartPanel<?> wResultChartPanel && chartType.equals(wResultChartPanel.getChartType())) {
				return wResultChartPanel;
			}
		}
		return null;
	}

	protected void addSelectablePanel(CvtJPanel panel){
		if(selectionAction != null) {
			selectablePanel.add(panel);
			// Special handling for WResultChartPanel
			if (panel instanceof WResultChartPanel<?> w) {
				// The listener is installed only for panels built with export enabled, since only
				// they have an export button to disable.
				if (w.withExport) {
					w.getExportBtn().setEnabled(false);
					w.installSelectionListenerRecursively(panel, w);
				}
			}
		}

	}
}

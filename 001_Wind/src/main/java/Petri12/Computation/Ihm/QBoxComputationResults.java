/*
 * Shows the results of a Monte Carlo case in one tab of the general tabs panel, titled by
 * DLG_COMPUTATION_RESULTS; that tab holds a tabbed pane built by createTabPanels. createTabPanels
 * must run before the two panel methods, since they add to _tabbedPane, which it sets afresh on
 * each call. Both tables are read-only and sortable by column, and their data come from the case
 * as cast by getCA.
 */
package Petri12.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.CAResultTabsPanel;

import Cvt.Document;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;

import Petri12.Computation.QMocaCaseAnalysis;
import Petri12.Res.ResPetri12;

import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.GBC;

import java.awt.Window;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Results of a Monte Carlo computation of a net: a tab of the statistics of the observed data
 * (variables, places, transitions: the values of each statistic at each observation time) and a tab of
 * the constants the case changed, besides the general tabs of the results.
 */
public class QBoxComputationResults extends CAResultBox {
	private static final long serialVersionUID = 1L;

	protected JTabbedPane _tabbedPane;

	public QBoxComputationResults(Window parent, Document doc, QMocaCaseAnalysis ca) {
		super(parent, doc, ca);
	}

	@Override
	public QMocaCaseAnalysis getCA() {
		return (QMocaCaseAnalysis) _ca;
	}

	@Override
	protected CAResultTabsPanel createTabsPanel() {
		return new CAResultTabsPanel(_doc, _ca) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void createTabPanels() {
				CvtJPanelWithTitleAndIcon tab = new CvtJPanelWithTitleAndIcon();
				tab.setKeyTitle("DLG_COMPUTATION_RESULTS");
				// Calls back into the enclosing box; the pane fills the whole tab, with fill BOTH
				// and both weights 100.
				tab.add(QBoxComputationResults.this.createTabPanels(true), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
				_allTabs.addAvailableTab(tab);
			}
		};
	}

	/** The tabs of the results of the case. */
	protected JTabbedPane createTabPanels(boolean registerResult) {
		_tabbedPane = new JTabbedPane();
		createPanelVarObserved();
		createPanelParam();
		return _tabbedPane;
	}

	/** One row per observed data, statistic and observation time. */
	protected void createPanelVarObserved() {
		// The seven column titles must match the seven values of each added row; isCellEditable
		// returns false so the table only displays.
		DefaultTableModel model = new DefaultTableModel(new Object[] { ResPetri12.getString("DLG_COMPUTATION_COL_TARGET"),
				ResPetri12.getString("DLG_COMPUTATION_COL_STAT"), ResPetri12.getString("DLG_COMPUTATION_COL_TIME"),
				ResPetri12.getString("DLG_COMPUTATION_COL_MEAN"), ResPetri12.getString("DLG_COMPUTATION_COL_SD"),
				ResPetri12.getString("DLG_COMPUTATION_COL_MIN"), ResPetri12.getString("DLG_COMPUTATION_COL_MAX") }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		QMocaCaseAnalysis ca = getCA();
		// For each statistic type, each result has one target, and each of its points that is a
		// MocaCAPointTime adds one row: a target observed at 3 times under 2 statistics gives 6
		// rows.
		for (MocaComputeType type : MocaComputeType.getComputeTypes(MocaComputeType.MocaComputeSubType.STAT)) {
			for (CAResult result : ca.getFullESTableModelByMocaComputeType(null, type)) {
				CATarget target = result.getTarget();
				// Points of any other class are skipped; a row takes the time, the mean, the
				// deviation, then the values at MIN_IDX and MAX_IDX.
				for (Object point : result.stream().toList())
					if (point instanceof MocaCAPointTime pt)
						model.addRow(new Object[] { target.getUserFriendlyExport(), type.getDesc(), pt.getTimeInDouble(), pt.getValue(), pt.getEcart(),
								pt.getValue(MocaCAPointTime.MIN_IDX, null), pt.getValue(MocaCAPointTime.MAX_IDX, null) });
			}
		}
		addTab("DLG_COMPUTATION_TAB_OBSERVED", new JTable(model));
	}

	/** The constants the case changed and their values. */
	protected void createPanelParam() {
		DefaultTableModel model = new DefaultTableModel(
				new Object[] { ResPetri12.getString("DLG_COMPUTATION_COL_PARAM"), ResPetri12.getString("DLG_COMPUTATION_COL_VALUE") }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		// One row per modified parameter, in the map's iteration order.
		for (Map.Entry<String, ?> e : getCA().getModifiedParameters().entrySet())
			model.addRow(new Object[] { e.getKey(), e.getValue() });
		addTab("DLG_COMPUTATION_TAB_PARAMS", new JTable(model));
	}

	private void addTab(String key, JTable table) {
		// The row sorter lets a header click sort the rows; the scroll pane lets long tables
		// scroll inside the tab.
		table.setAutoCreateRowSorter(true);
		_tabbedPane.addTab(ResPetri12.getString(key), new JScrollPane(table));
	}
}

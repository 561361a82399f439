package Bool.Computation.Ihm.Times;

import Bool.Law.ArlBestPointsFinder;
import Bool.Law.ArlLawManager;
import Bool.Res.ResAralia;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Math.TimeUnit;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Choice of the computation times from the laws of the model: for each logical with a law, the
 * way its times are chosen (none for a constant law, regular points, or the points the law needs,
 * such as around its tests), and the resulting times up to the mission time.
 */
public class TimeSelectionDetailsPanel extends BoxDialogEXPanel {

	/** Data types of the logicals whose laws give the times (basic events, failure modes). */
	public static final int[] DATATYPES = { 10, 53 };

	/** How the times of a law are chosen. */
	public enum TimesAlgo {
		NONE, STANDARD, LAW_POINTS;

		@Override
		public String toString() {
			return ResAralia.getString("DLG_TIMES_ALGO_" + name());
		}
	}

	/** Way chosen for each logical (kept while the logical lives). */
	private static final Map<Logical, TimesAlgo> __algos = Collections.synchronizedMap(new WeakHashMap<>());

	private final Document _doc;
	private final double _missionTime;
	private final List<Logical> _logs;
	private JLabel _timesLbl;

	public TimeSelectionDetailsPanel(Document doc, double missionTime) {
		_doc = doc;
		_missionTime = missionTime;
		_logs = doc == null ? new ArrayList<>()
				: doc.getLogicalManager().stream(Logical.class, DATATYPES).filter(l -> l.getProperty("Law") instanceof Law)
						.collect(Collectors.toList());
		computeAlgos(missionTime, _logs);
	}

	private static TimesAlgo getDefaultAlgo(Logical log) {
		Object law = log.getProperty("Law");
		if (!(law instanceof Law l) || ArlLawManager.isConstantLaw(l.getID())) {
			return TimesAlgo.NONE;
		}
		return ArlLawManager.isPeriodicTestLaw(l) ? TimesAlgo.LAW_POINTS : TimesAlgo.STANDARD;
	}

	/** Sets the way of choosing times of the logicals not yet given one, from their laws. */
	public static void computeAlgos(double missionTime, Collection<Logical> logs) {
		for (Logical log : logs) {
			__algos.putIfAbsent(log, getDefaultAlgo(log));
		}
	}

	/** The times (hours) in [0, missionTime] given by the laws of the logicals. */
	public static TreeSet<Double> computeTimes(double missionTime, Collection<Logical> logs) {
		TreeSet<Double> times = new TreeSet<>();
		times.add(0.);
		times.add(missionTime);
		for (Logical log : logs) {
			TimesAlgo algo = __algos.getOrDefault(log, getDefaultAlgo(log));
			if (algo == TimesAlgo.STANDARD) {
				ArlBestPointsFinder.addStandardPoints(times, missionTime);
			} else if (algo == TimesAlgo.LAW_POINTS) {
				ArlBestPointsFinder.addBestPoints((Law) log.getProperty("Law"), ArlLawManager.getEvaluator(log.getDoc().getLogicalManager()),
						times, missionTime);
			}
		}
		times.removeIf(t -> t < 0 || t > missionTime || Double.isNaN(t));
		return times;
	}

	/** The times (hours) written as a times option ("at ...") in the given unit. */
	public static String computeTimesStr(TimeUnit unit, TreeSet<Double> times) {
		StringBuilder sb = new StringBuilder("at");
		for (double t : times) {
			double v = unit.fromStandardValue(t);
			sb.append(' ').append(v == Math.rint(v) && Math.abs(v) < 1e15 ? Long.toString((long) v) : Double.toString(v));
		}
		return sb.toString();
	}

	/** The times chosen in the panel, in hours. */
	public String getComputedTimes() {
		return computeTimesStr(TimeUnit.HOUR, computeTimes(_missionTime, _logs));
	}

	@Override
	public String getTitle() {
		return ResAralia.getString("DLG_TIMES_DETAILS_TITLE");
	}

	@Override
	public void doCreate() {
		AbstractTableModel model = new AbstractTableModel() {
			@Override
			public int getRowCount() {
				return _logs.size();
			}

			@Override
			public int getColumnCount() {
				return 3;
			}

			@Override
			public String getColumnName(int col) {
				return col == 0 ? ResCvt.getString("GLOBAL_NAME") : col == 1 ? ResCvt.getString("GLOBAL_LAW") : ResAralia.getString("DLG_TIMES_ALGO");
			}

			@Override
			public Object getValueAt(int row, int col) {
				Logical log = _logs.get(row);
				return col == 0 ? log.getDisplayedName() : col == 1 ? String.valueOf(log.getProperty("Law")) : __algos.get(log);
			}

			@Override
			public boolean isCellEditable(int row, int col) {
				return col == 2;
			}

			@Override
			public void setValueAt(Object value, int row, int col) {
				if (value instanceof TimesAlgo algo) {
					__algos.put(_logs.get(row), algo);
					refreshTimes();
				}
			}
		};
		JTable table = new JTable(model);
		table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox<>(TimesAlgo.values())));
		_timesLbl = new JLabel();
		add(new JScrollPane(table), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
		add(_timesLbl, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
	}

	private void refreshTimes() {
		_timesLbl.setText(ResAralia.getString("DLG_TIMES_DETAILS_RESULT") + " " + getComputedTimes());
	}

	@Override
	public void copyToCtrl() {
		refreshTimes();
	}
}

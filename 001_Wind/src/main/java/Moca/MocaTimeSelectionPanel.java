/*
 * Extends the inherited date selection with a row of two combo boxes, the time unit and the kind
 * of date. The caller sets the unit name and the kind, copyToCtrl shows them, and copyFromCtrl
 * takes them back, with hours and t+ standing in for null or unknown values.
 */
package Moca;

import Moca.Res.ResMoca;

import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtTimeSelectionPanel;
import Util.Swing.GBC;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Choice of the observation dates of a Monte Carlo computation: the dates (a list, or from, to
 * and step), their unit, and whether a statistic is taken just after the events of a date (t+),
 * just before them (t-) or both.
 */
public class MocaTimeSelectionPanel extends CvtTimeSelectionPanel {
	private static final long serialVersionUID = 1L;

	/** Kinds of dates, indexed as {@link MocaOptions#EFFECTIVE_DATE_T_PLUS} and its followers. */
	private static final String[] TYPE_KEYS = { "DLG_DATABOX_TIMES_TYPE_PLUS", "DLG_DATABOX_TIMES_TYPE_MINUS", "DLG_DATABOX_TIMES_TYPE_BOTH" };

	private JComboBox<TimeUnit> _unit;
	private JComboBox<String> _type;
	private Long _timeType = MocaOptions.EFFECTIVE_DATE_T_PLUS;
	private String _timeUnit = TimeUnit.HOUR.name();

	public void setTimeType(Long type) {
		_timeType = type == null ? MocaOptions.EFFECTIVE_DATE_T_PLUS : type;
	}

	public Long getTimeType() {
		return _timeType;
	}

	public void setTimeUnit(String unit) {
		_timeUnit = unit == null ? TimeUnit.HOUR.name() : unit;
		// Keeps the name for getTimeUnit and passes the matching TimeUnit to the inherited panel.
		setTimeUnit(TimeUnit.getUnit(_timeUnit));
	}

	public String getTimeUnit() {
		return _timeUnit;
	}

	@Override
	protected void setup() {
		super.setup();
		_unit = new JComboBox<>(TimeUnit.getUsualUnits());
		// Choosing a unit updates the inherited timeUnit at once, not only when the box is
		// validated.
		_unit.addActionListener(e -> {
			Object unit = _unit.getSelectedItem();
			if (unit instanceof TimeUnit)
				timeUnit = (TimeUnit) unit;
		});
		_type = new JComboBox<>();
		for (String key : TYPE_KEYS)
			_type.addItem(ResMoca.getString(key));
		JPanel options = new CvtJPanel();
		options.add(new JLabel(ResMoca.getString("DLG_DATABOX_TIMES_UNIT")), new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5));
		options.add(_unit, new GBC(1, 0).setAnchor(GBC.WEST).setInsets(5));
		options.add(new JLabel(ResMoca.getString("DLG_DATABOX_TIMES_TYPE")), new GBC(2, 0).setAnchor(GBC.WEST).setInsets(5));
		options.add(_type, new GBC(3, 0).setAnchor(GBC.WEST).setInsets(5).setWeight(100, 0));
		add(options, new GBC(0, 10).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));
	}

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		TimeUnit unit = TimeUnit.getUnit(_timeUnit);
		_unit.setSelectedItem(unit == null ? TimeUnit.HOUR : unit);
		// A stored kind outside the three entries is clamped: 5 gives index 2 (both), and a
		// negative value gives 0 (t+).
		_type.setSelectedIndex((int) Math.max(0, Math.min(TYPE_KEYS.length - 1, _timeType)));
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		Object unit = _unit.getSelectedItem();
		_timeUnit = unit instanceof TimeUnit ? ((TimeUnit) unit).name() : TimeUnit.HOUR.name();
		// With nothing selected the index is -1, which is stored as 0, the t+ kind.
		_timeType = (long) Math.max(0, _type.getSelectedIndex());
	}
}

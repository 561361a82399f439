/*
 * Tab of the Monte Carlo options that edits three numeric limits and three flags of the MOCA
 * group. doCreate lays them out one per grid row, copyToCtrl fills them from the options the
 * parent box sets, and copyFromCtrl checks them and writes them back. The old seed flag is laid
 * out and saved only when it is offered.
 */
package Moca;

import Moca.Res.ResMoca;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Configuration tab of a Monte Carlo computation: the limits of the loop detection (fires at one
 * date, turns of a "while"), the precision of "~=", a seed by history, the old management of the
 * seeds (when shown), and the statistics of all the places and transitions.
 */
public class MocaDataConfigPanel extends MocaDataPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Read by both doCreate and copyFromCtrl, so changing it after the tab is built leaves the
	 * shown check box and the saved option out of step.
	 */
	private boolean _withOldSeedManagement = true;

	protected CvtJTextField _loopDetect;
	protected CvtJTextField _loopWhile;
	protected CvtJTextField _equalsTilde;
	protected JCheckBox _seedHst;
	protected JCheckBox _oldSeed;
	protected JCheckBox _placeTransStat;

	public MocaDataConfigPanel() {
		super("DLG_DATABOX_TABS_CONFIG_TITLE");
	}

	/** Whether the old management of the seeds is offered; to set before doCreate. */
	public void setWithOldSeedManagement(boolean withOldSeedManagement) {
		_withOldSeedManagement = withOldSeedManagement;
	}

	@Override
	public void doCreate() {
		int y = 0;
		_loopDetect = new CvtJTextField();
		_loopWhile = new CvtJTextField();
		_equalsTilde = new CvtJTextField();
		y = addRow(y, "DLG_DATABOX_LOOP_DETECT", _loopDetect);
		y = addRow(y, "DLG_DATABOX_LOOP_WHILE_DETECT", _loopWhile);
		y = addRow(y, "DLG_DATABOX_EQUALS_TILDE_PRECISION", _equalsTilde);
		_seedHst = new JCheckBox(ResMoca.getString("DLG_DATABOX_SEED_HST"));
		add(_seedHst, new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setInsets(1, 5, 1, 5));
		_oldSeed = new JCheckBox(ResMoca.getString("DLG_DATABOX_OLD_SEED_MNGT"));
		// The box is always created, so copyToCtrl can set it even when it is not on the panel;
		// when hidden, it takes no row.
		if (_withOldSeedManagement)
			add(_oldSeed, new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setInsets(1, 5, 1, 5));
		_placeTransStat = new JCheckBox(ResMoca.getString("DLG_DATABOX_PLACE_TRANS_STAT"));
		add(_placeTransStat, new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setInsets(1, 5, 1, 5));
		// An empty panel taking all the spare weight keeps the rows packed at the top.
		add(new JPanel(), new GBC(0, y, 2, 1).setFill(GBC.BOTH).setWeight(100, 100));
	}

	/**
	 * Puts the label in column 0 and the stretching field in column 1 of row y, and returns the
	 * next free row, so the callers chain rows 0, 1, 2.
	 */
	private int addRow(int y, String key, CvtJTextField field) {
		add(new JLabel(ResMoca.getString(key)), new GBC(0, y).setAnchor(GBC.WEST).setInsets(1, 5, 1, 5));
		add(field, new GBC(1, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(1, 5, 1, 5));
		return y + 1;
	}

	@Override
	public void copyToCtrl() {
		_loopDetect.setText(String.valueOf(_options.getProperty(MocaOptions.MOCA, MocaOptions.LOOPDETECT)));
		_loopWhile.setText(String.valueOf(_options.getProperty(MocaOptions.MOCA, MocaOptions.LOOPWHILEDETECT)));
		_equalsTilde.setText(String.valueOf(_options.getProperty(MocaOptions.MOCA, MocaOptions.EQUALSTILDE_PRECISION)));
		_seedHst.setSelected(_options.isProperty(MocaOptions.MOCA, MocaOptions.SEED_HST));
		_oldSeed.setSelected(_options.isProperty(MocaOptions.MOCA, MocaOptions.OLD_SEED_MNGT));
		// The box shows the statistics as on, so it is the opposite of the stored disable flag:
		// DISABLE_PLACE_TRANS_STAT true leaves it unchecked.
		_placeTransStat.setSelected(!_options.isProperty(MocaOptions.MOCA, MocaOptions.DISABLE_PLACE_TRANS_STAT));
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		String err = ResMoca.getString("VERIFY_GLOBAL_VALUE_ERROR");
		// All three numbers are read and checked against the positive interval before the first
		// property is set, so a refused value leaves the options untouched.
		long loop = _loopDetect.getLong(Interval.POSITIV_INTERVAL, err);
		long loopWhile = _loopWhile.getLong(Interval.POSITIV_INTERVAL, err);
		double tilde = _equalsTilde.getDouble(Interval.POSITIV_INTERVAL, err);
		_options.setProperty(MocaOptions.MOCA, MocaOptions.LOOPDETECT, loop);
		_options.setProperty(MocaOptions.MOCA, MocaOptions.LOOPWHILEDETECT, loopWhile);
		_options.setProperty(MocaOptions.MOCA, MocaOptions.EQUALSTILDE_PRECISION, tilde);
		_options.setProperty(MocaOptions.MOCA, MocaOptions.SEED_HST, _seedHst.isSelected());
		// When the flag is not offered, the stored old seed option keeps its value.
		if (_withOldSeedManagement)
			_options.setProperty(MocaOptions.MOCA, MocaOptions.OLD_SEED_MNGT, _oldSeed.isSelected());
		_options.setProperty(MocaOptions.MOCA, MocaOptions.DISABLE_PLACE_TRANS_STAT, !_placeTransStat.isSelected());
	}
}

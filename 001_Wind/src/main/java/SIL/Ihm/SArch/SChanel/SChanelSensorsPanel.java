/*
 * Adds the sensor-specific choices under the lines of the parent panel, at grid rows 6 to 9 of
 * topPanel. The first combo sets the detected-failure behaviour; the second sets the trip limit,
 * whose index is the number itself. The parent's reconstruct fills the shared lines first, then
 * this panel fills its own combos with _refreshing held true, so that showing the channel issues
 * no command.
 */
package SIL.Ihm.SArch.SChanel;

import Cvt.Appl;
import Cvt.Ctrl.CvtJLabel;

import SIL.Doc.SChanel;
import SIL.Doc.SPart;
import SIL.Res.ResSIL;

import Util.Bean.CvtLong;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import java.awt.GridBagConstraints;

/**
 * Panel of a channel of sensors, with what a detected failure of a sensor does: it trips ("S"), or
 * the sensor is left out of the vote ("D") and the channel trips once a number of sensors are
 * detected failed (0: never).
 */
public class SChanelSensorsPanel extends SChanelPanel {

	private static final long serialVersionUID = 1L;

	private CvtJLabel _sordLbl;
	private CvtComboBox<String> _sordCombo;
	private CvtJLabel _tripLbl;
	private CvtComboBox<String> _tripCombo;

	public SChanelSensorsPanel(Appl appl) {
		super(appl, SPart.PartID.SENSORS, "DLG_ARCH_CFG_NUMBER_OF_SENSORS");
		_sordLbl = new CvtJLabel(ResSIL.getString("DLG_SIF_CHANEL_SORD"));
		_sordCombo = new CvtComboBox<>(new String[] { ResSIL.getString("DLG_SIF_CHANEL_SORD_S"), ResSIL.getString("DLG_SIF_CHANEL_SORD_D") });
		// Index 0 is the safe choice; any other selection stores the degraded one.
		_sordCombo.addUserActionListener(e -> chgProperty(SChanel.PROP_SORD, _sordCombo.getSelectedIndex() == 0 ? SChanel.SORD_SAFE : SChanel.SORD_DEGRADED));
		_tripLbl = new CvtJLabel(ResSIL.getString("DLG_SIF_CHANEL_TRIP_LIMIT"));
		_tripCombo = new CvtComboBox<>();
		// An empty selection gives index -1, which Math.max turns into a limit of 0.
		_tripCombo.addUserActionListener(e -> chgProperty(SChanel.PROP_TRIP_LIMIT, new CvtLong(Math.max(0, _tripCombo.getSelectedIndex()))));
		topPanel.add(_sordLbl, new GBC(0, 6).setAnchor(GridBagConstraints.WEST).setInsets(2));
		topPanel.add(_sordCombo, new GBC(0, 7).setAnchor(GridBagConstraints.WEST).setInsets(2));
		topPanel.add(_tripLbl, new GBC(0, 8).setAnchor(GridBagConstraints.WEST).setInsets(2));
		topPanel.add(_tripCombo, new GBC(0, 9).setAnchor(GridBagConstraints.WEST).setInsets(2));
	}

	@Override
	protected void reconstruct() {
		super.reconstruct();
		SChanel chanel = getBDDVAriable();
		// The combos are null while the parent constructor runs, so a call made before they are
		// set returns here.
		if (_sordCombo == null || chanel == null) {
			return;
		}
		// The parent's reconstruct has already set _refreshing back to false, so it is set again,
		// or the selections below would go through chgProperty as commands.
		_refreshing = true;
		try {
			_sordCombo.setSelectedIndexCvt(chanel.isSafeOnDetection() ? 0 : 1);
			_tripCombo.removeAllItems();
			// For 3 sensors the items are 0, 1, 2 and 3, so each index equals its limit.
			for (int i = 0; i <= getSonsCount(); i++) {
				_tripCombo.addItem(String.valueOf(i));
			}
			// A stored limit above the number of sensors, such as 5 with 3 sensors, is shown as 3.
			_tripCombo.setSelectedIndexCvt(Math.min(chanel.getTripLimit(), getSonsCount()));
			// The limit only applies when detected sensors are left out of the vote, so it is
			// greyed out in the safe mode.
			_tripCombo.setEnabled(!chanel.isSafeOnDetection());
			_tripLbl.setEnabled(!chanel.isSafeOnDetection());
		} finally {
			_refreshing = false;
		}
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		_sordLbl.setText(ResSIL.getString("DLG_SIF_CHANEL_SORD"));
		_tripLbl.setText(ResSIL.getString("DLG_SIF_CHANEL_TRIP_LIMIT"));
	}
}

package Bool.Computation.Ihm;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.Cuts.BDDCAPointCut;
import Bool.Computation.Cuts.BDDCAPointCutByte;

import Computation.Ihm.CAResultDisplayPanel;
import Computation.Ihm.TargetTypePointTableModel;

import Cvt.Document;
import Cvt.TableLog.CvtJXTablePanelResult;

import Util.DigitsFormater;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;

/**
 * Cut sets of the systems of a case analysis (of failure modes, components or systems): detailed,
 * one table per system; or listed, all the cuts in one table. The probability and frequency
 * columns are shown when asked.
 */
public class BDDCAResultCutsDisplayPanel extends CvtJPanelWithTitleAndIcon {

	private final BDDDefaultCaseAnalysis _ca;
	private final BDDComputeTypes _type;
	private final boolean _withProba;
	private final boolean _withFreq;
	private final CAResultDisplayPanel _detailed;
	private final CvtJXTablePanelResult _list;

	public BDDCAResultCutsDisplayPanel(Document doc, BDDDefaultCaseAnalysis ca, BDDComputeTypes type, boolean detailed, boolean withProba,
			boolean withFreq) {
		_ca = ca;
		_type = type;
		_withProba = withProba;
		_withFreq = withFreq;
		_detailed = detailed ? new CAResultDisplayPanel() : null;
		_list = detailed ? null : new CvtJXTablePanelResult(null);
		add(detailed ? _detailed : _list, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
	}

	/** The table of the cuts of all the systems. */
	private TargetTypePointTableModel createModel() {
		TargetTypePointTableModel model = new TargetTypePointTableModel(_ca, new BDDCAPointCutByte() {
			@Override
			public boolean isVisible(int column) {
				if (column == BDDCAPointCut.PROBA_IDX) {
					return _withProba;
				}
				if (column == BDDCAPointCut.FREQ_IDX) {
					return _withFreq;
				}
				return super.isVisible(column);
			}
		}, false);
		model.setResult(_ca.getCutMap(_type).values());
		return model;
	}

	/** Shows the cuts of the case analysis. */
	public void copyToCtrl() {
		TargetTypePointTableModel model = createModel();
		if (_detailed != null) {
			_detailed.removeListeners();
			_detailed.setTableModel(model);
			_detailed.setSecondaryColumn(-1);
			_detailed.addListeners();
			_detailed.setPrimaryColumn(model.getTargetIdx());
		} else {
			_list.setModel(model);
		}
	}

	public void setDigitsFormater(DigitsFormater df) {
		if (_detailed != null) {
			_detailed.setDigitsFormater(df);
		} else {
			_list.setDigitsFormater(df);
		}
	}

	/** Releases the table of the cuts. */
	public void trash() {
		if (_detailed != null) {
			_detailed.setTableModel(null);
		} else {
			_list.setModel(null);
		}
	}
}

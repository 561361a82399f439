package Petri.Simul;

import Cvt.Document;
import Cvt.Option.OptionsTools;

import Moca.MocaOptions;

import Petri.Res.ResPetri;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.JCRLabel;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Dialog asking how far the simulation goes forward (the limit of the subclass), with the
 * current time and the options of the run: keep each firing in the history, show the firings,
 * pace of the display.
 */
public abstract class BoxSimulGoForward extends BoxDialogEX {

	protected Document _doc;
	protected double _currentTime;
	private OptionsTools _options;
	private FormatterTime _formatter = new FormatterTime();
	private JCheckBox _histo;
	private JCheckBox _graphic;
	private GoForwarCfgPanel _cfgPanel;

	protected BoxSimulGoForward(JFrame parent) {
		super(parent);
	}

	protected BoxSimulGoForward(JDialog parent) {
		super(parent);
	}

	public void setDocument(Document doc) {
		_doc = doc;
	}

	/** Options of the run, edited on a copy. */
	public void setOptions(OptionsTools options) {
		_options = options.clone();
	}

	public OptionsTools getOptions() {
		return _options;
	}

	public void setFormatterTime(FormatterTime formatter) {
		_formatter = formatter;
	}

	public void setTimeCurrent(double time) {
		_currentTime = time;
	}

	/** The limit chosen: a transition, a time... */
	public abstract Object getLimit();

	protected JComponent createCurrentTimePanel() {
		JPanel panel = new CvtJPanel();
		panel.add(new JCRLabel(ResPetri.getString("SIMUL_DLG_CURRENT_TIME")),
				new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(3));
		panel.add(new JCRLabel(_formatter.format(_currentTime)),
				new GBC(1, 0).setAnchor(GridBagConstraints.EAST).setWeight(10.0, 0.0).setInsets(3));
		return panel;
	}

	protected JComponent createOptionsPanel() {
		JPanel panel = new CvtJPanel();
		_histo = new JCheckBox(ResPetri.getString("SIMUL_DLG_WITH_HISTO"));
		_graphic = new JCheckBox(ResPetri.getString("SIMUL_DLG_GRAPHIC"));
		_cfgPanel = new GoForwarCfgPanel();
		_cfgPanel.doCreate();
		panel.add(_histo, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(3));
		panel.add(_graphic, new GBC(0, 1).setAnchor(GridBagConstraints.WEST).setInsets(3));
		panel.add(_cfgPanel, new GBC(0, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(10.0, 0.0));
		// the options are shown from the start: a subclass's copyToCtrl may not reach this one's
		showOptions();
		return panel;
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		showOptions();
	}

	private void showOptions() {
		if (_histo != null && _options != null) {
			_histo.setSelected(_options.isProperty(MocaOptions.SIMUL, MocaOptions.DO_UNTIL_WITH_HISTO));
			_graphic.setSelected(_options.isProperty(MocaOptions.SIMUL, MocaOptions.GRAPHICALLY_SHOW_SIMULATION));
			_cfgPanel.setOpts(_options);
			_cfgPanel.copyToCtrl();
		}
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		if (_histo != null && _options != null) {
			_options.setProperty(MocaOptions.SIMUL, MocaOptions.DO_UNTIL_WITH_HISTO, _histo.isSelected());
			_options.setProperty(MocaOptions.SIMUL, MocaOptions.GRAPHICALLY_SHOW_SIMULATION, _graphic.isSelected());
			_cfgPanel.copyFromCtrl();
		}
		super.copyFromCtrl();
	}
}

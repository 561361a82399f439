/*
 * Builds a Swing panel for the uncertainty-propagation options: a history count, a confidence
 * percentage, a confidence-interval position and an optional quantile step. copyToCtrl loads the
 * "Aralia" properties from the OptionsToolsInterface into the controls, and copyFromCtrl validates
 * them and writes them back, so setOptions must be called before either one. The constructor flag
 * chooses between the plain option keys and the "IF" keys, and in IF mode the quantile controls
 * are hidden. Changing the percentage or the position recomputes the interval bounds, updates the
 * example label and rebuilds the step list so that it keeps only steps that divide both bounds. A
 * checkbox drawn in the titled border enables or disables the whole panel and, together with the
 * quantile checkbox, the step combo.
 */
package Bool;

import Bool.Computation.QuantilisableResultUtil;
import Bool.Doc.WithObservable;
import Bool.Res.ResAralia;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtDefaultListCellRenderer;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/* JAVADOC_OFF */
public class BoolUncertaintyOptionsPanel
		extends BoxDialogEXPanel
{
	/**
	 * A single formatter shared by all instances, used only to render the confidence percentages
	 * in their combo.
	 */
	private static final DigitsFormater DF_FOR_CONDIDENCE_INTERVAL = new DigitsFormater();
	private CvtJTextField _nbHistoTextField;
	private JLabel _percentOfConfidenceLabel;
	private JComboBox<Double> _percentOfConfidenceComboBox;
	private JLabel _icPositionLabel;
	private JLabel _icPositionExemple;
	private JComboBox _icPositionComboBox;
	private JCheckBox _activatePropagCheckBox;
	private OptionsToolsInterface _optAralia;
	/**
	 * Selects the "...IF" variant of every option key in copyToCtrl and copyFromCtrl, and hides
	 * the quantile controls.
	 */
	private boolean _forIFParams; // If this panel is used for IF  params.
	private JCheckBox _activateQuantile; // Activate the quantile's management.
	private JComboBox<Double> _quantileStepsCbo; // Quantile steps.

	/**
	 * Controls are created right away by doCreate, but _optAralia stays null until setOptions is
	 * called.
	 */
	public BoolUncertaintyOptionsPanel(boolean forIFParams)
	{
		super();
		_forIFParams = forIFParams;
		doCreate();
	}


	/**
	 * Both copyToCtrl and copyFromCtrl dereference this, so it must be set before they are used.
	 */
	public final void setOptions(OptionsToolsInterface opts)
	{
		_optAralia = opts;
	}

	@Override
	public void doCreate()
	{
		_nbHistoTextField = new CvtJTextField(4);
		JPanel line1 = new CvtJPanel();
		line1.add(new JLabel(ResAralia.getString("DLG_DATABOX_NBHISTO")),
				new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(0)
						.setWeight(0, 0));
		line1.add(_nbHistoTextField,
				new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL)
						.setInsets(0, 10, 0, 10));

		JPanel line2 = new CvtJPanel();
		_percentOfConfidenceLabel = new CvtJLabel(ResAralia.getString("DLG_DATABOX_PERCENT_OF_CONFIDENCE"));
		// The offered percentages are fixed. copyToCtrl selects the stored value by Double
		// equality, and a non-editable JComboBox ignores a value that is not in its list.
		_percentOfConfidenceComboBox = new JComboBox<>(new Double[]{60.0, 70.0, 80.0, 90.0, 95.0, 99.0, 99.9});
		// Any selection change recomputes the bounds, the example label and the quantile steps.
		_percentOfConfidenceComboBox.addItemListener(evt -> refreshQuantiles());
		_percentOfConfidenceComboBox.setRenderer(new CvtDefaultListCellRenderer()
		{


			@Override
			public JLabel getListCellRendererComponent(JList<?> list,
					Object value,
					int index,
					boolean isSelected,
					boolean cellHasFocus)
			{
				JLabel lbl = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Shows each Double through the shared formatter instead of its default toString
				// text.
				lbl.setText(DF_FOR_CONDIDENCE_INTERVAL.format(value));
				return lbl;
			}
		});
		line2.add(_percentOfConfidenceLabel,
				new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0, 0));
		line2.add(_percentOfConfidenceComboBox,
				new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(100, 0)
						.setInsets(0, 5, 0, 0));
		line2.add(new CvtJLabel("%"),
				new GBC(2, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0, 0));
		line2.add(new CvtJLabel(" "),
				new GBC(3, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));


		JPanel line3 = new CvtJPanel();
		_icPositionLabel = new CvtJLabel(ResAralia.getString("DLG_DATABOX_IC_POSITION"));
		_icPositionExemple = new CvtJLabel("i.e...................");
		// The item order (left, center, right) is what getMinIntervalle and getMaxIntervalle read
		// as indexes 0, 1 and 2, and the index is also what gets stored as ConfRangePosition.
		_icPositionComboBox = new JComboBox<>(new Object[]{ResAralia.getString("DLG_DATABOX_IC_POSITION_LEFT"),
				ResAralia.getString(
						"DLG_DATABOX_IC_POSITION_CENTER"),
				ResAralia.getString("DLG_DATABOX_IC_POSITION_RIGHT")});
		// itemStateChanged fires for both the DESELECTED and the SELECTED event, so one change can
		// run the refresh twice; the refresh gives the same result each time.
		_icPositionComboBox.addItemListener(new ItemListener()
		{


			@Override
			public void itemStateChanged(ItemEvent e)
			{
				refreshQuantiles();
			}
		});
		line3.add(_icPositionLabel,
				new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0, 0));
		line3.add(_icPositionComboBox,
				new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0)
						.setInsets(0, 5, 0, 5));


		// Grid rows: 0 holds the history count and the confidence percentage, 1 holds the position
		// and the example bounds, 2 holds the quantile checkbox and the step combo.
		add(line1, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2));
		add(line2, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2,
				15, 2, 2));
		add(line3, new GBC(0, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2));
		add(_icPositionExemple,
				new GBC(1, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2));

		_activateQuantile = new JCheckBox(ResAralia.getString("DLG_EDIT_OBSERVED_QUANTILE"));
		_activateQuantile.setToolTipText(ResAralia.getString("DLG_EDIT_OBSERVED_QUANTILE_TOOLTIP"));
		// This checkbox changes only whether the step combo is enabled, not which steps it lists.
		_activateQuantile.addActionListener(e -> updateEnableStateQuantile());
		// Stays empty until refreshQuantilesCbo fills it from the current bounds.
		_quantileStepsCbo = new JComboBox<>();
		_quantileStepsCbo.setRenderer(new DefaultListCellRenderer()
		{


			@Override
			public Component getListCellRendererComponent(JList<?> list,
					Object value,
					int index,
					boolean isSelected,
					boolean cellHasFocus)
			{
				JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// The label and tooltip for each step value come from WithObservable helpers.
				lbl.setText(WithObservable.getLabelForQuantileStep(value));
				lbl.setToolTipText(WithObservable.getTipForQuantileStep(value));
				return lbl;
			}
		});
		add(_activateQuantile,
				new GBC(0, 2).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2));
		add(_quantileStepsCbo,
				new GBC(1, 2).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2));
		_activatePropagCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_ACTIVATEPROPAG"));
		// A ChangeListener also fires on rollover and press. Re-applying the enabled state on each
		// of these events gives the same result, so only the selected state matters.
		_activatePropagCheckBox.addChangeListener(e ->
		{
			setEnabled(_activatePropagCheckBox.isSelected());
			updateEnableStateQuantile();
		});
		// The checkbox is drawn inside the border instead of being added as a child component.
		setBorder(new ComponentTitledBorder(_activatePropagCheckBox, this));
	}


	private void updateEnableStateQuantile()
	{
		// The step combo is usable only when both the propagation and the quantile checkboxes are
		// ticked.
		_quantileStepsCbo.setEnabled(_activateQuantile.isSelected() && _activatePropagCheckBox.isSelected());
	}


	/**
	 * Refresh the quantiles proposed in the combobox based on the confidence interval.
	 * Only the steps that divide both interval bounds (compared in 1/20 units) are proposed.
	 */
	private void refreshQuantilesCbo()
	{
		//noinspection DuplicatedCode
		double min = getMinIntervalle();
		double max = getMaxIntervalle();
		// Example: 90% centered gives bounds 5 and 95, that is 100 and 1900 units. A step of 0.5
		// (10 units) divides both and is kept, while a step of 2 (40 units) divides neither and is
		// dropped.
		int qMinU = toUnits(min);
		int qMaxU = toUnits(max);

		List<Double> steps = new ArrayList<>();
		for (double step : WithObservable.PROP_OBSERVED_QUANTILE_STEPS)
		{
			int stepU = toUnits(step);
			if ((qMinU % stepU == 0) && (qMaxU % stepU == 0))
			{
				steps.add(step);
			}
		}
		// Keeps the previous selection when it is still offered; otherwise the first offered step
		// is selected.
		Double oldSel = (Double) _quantileStepsCbo.getSelectedItem();
		_quantileStepsCbo.setModel(new DefaultComboBoxModel<>(steps.toArray(new Double[0])));
		if (steps.contains(oldSel))
		{
			_quantileStepsCbo.setSelectedItem(oldSel);
		}
		else
		{
			_quantileStepsCbo.setSelectedIndex(0);
		}
		updateEnableStateQuantile();
	}


	private void refreshQuantiles()
	{
		// The example label shows the bounds as "[min,max]" through the message resources;
		// copyFromCtrl reuses this text in its error message.
		String txt = "[" + ResCvt.msgFormat("DLG_RESULT_NODE_IC_INF_MF", getMinIntervalle()) + ","
				+ ResCvt.msgFormat("DLG_RESULT_NODE_IC_SUP_MF", getMaxIntervalle()) + "]";
		_icPositionExemple.setText(txt);
		_icPositionExemple.revalidate();
		refreshQuantilesCbo();
	}


	/**
	 * Returns the lower bound in percent. Left (index 0) gives 0, right (index 2) gives 100 - p,
	 * and any other index, the center, gives (100 - p) / 2. With p = 95 these are 0, 5 and 2.5.
	 */
	private double getMinIntervalle()
	{
		Double conPercent = (Double) _percentOfConfidenceComboBox.getSelectedItem();
		int position = _icPositionComboBox.getSelectedIndex();
		double ret;
		// The int is widened to long for this comparison, so it behaves like a plain index test.
		if(position == 0L)
		{
			ret = 0;
		}
		else if(position == 2L)
		{
			ret = 100.0 - conPercent;
		}
		else
		{
			ret = (100.0 - conPercent) / 2.0;
		}
		return ret;
	}


	/**
	 * Returns the upper bound. Left gives p, right gives 100, and center gives 100 - (100 - p) /
	 * 2. With p = 95 these are 95, 100 and 97.5, so max - min always equals p.
	 */
	private double getMaxIntervalle()
	{
		Double conPercent = (Double) _percentOfConfidenceComboBox.getSelectedItem();
		int position = _icPositionComboBox.getSelectedIndex();
		double ret;
		if(position == 0L)
		{
			ret = conPercent;
		}
		else if(position == 2L)
		{
			ret = 100.0;
		}
		else
		{
			ret = 100.0 - (100.0 - conPercent) / 2.0;
		}
		return ret;
	}


	@Override
	public void copyToCtrl()
	{
		String activatePropagOpt = _forIFParams ? "ActivatepropagIF" : "Activatepropag";
		// The property is unboxed as a Boolean, which matches what copyFromCtrl stores.
		_activatePropagCheckBox.setSelected((Boolean) _optAralia.getProperty("Aralia", activatePropagOpt));
		// Applied directly as well, because setSelected fires no change event when the state does
		// not change.
		setEnabled(_activatePropagCheckBox.isSelected());

		String nbHistoOpt = _forIFParams ? "NbhistoIF" : "Nbhisto";
		_nbHistoTextField.setText(_optAralia.getProperty("Aralia", nbHistoOpt).toString());

		String confidencePercentOpt = _forIFParams ? "ConfPercentIF" : "ConfPercent";
		// When the selection changes, the item listeners refresh the bounds and the step list from
		// these new values.
		_percentOfConfidenceComboBox.setSelectedItem(_optAralia.getProperty("Aralia", confidencePercentOpt));
		String confidenceRangeOpt = _forIFParams ? "ConfRangePositionIF" : "ConfRangePosition";
		// The position is read as a Long, matching the long written by copyFromCtrl, and narrowed
		// to a combo index.
		_icPositionComboBox.setSelectedIndex( ((Long) _optAralia.getProperty("Aralia",confidenceRangeOpt)).intValue());

		String confStepOpt = _forIFParams ? "ConfRangeStepIF" : "ConfRangeStepProba"; // 0.0 means deactivated
		// A zero step means quantiles are off. A non-zero step is selected only if the rebuilt
		// list contains it.
		double step = _optAralia.getFloatProperty("Aralia", confStepOpt);
		_activateQuantile.setSelected(step > 0.0);
		_quantileStepsCbo.setSelectedItem(step);
		// Called unconditionally because the listeners fire only when a selection actually
		// changes; the refresh keeps the step chosen above if it is still valid.
		refreshQuantiles(); // To have _icPositionExemple text.

		_activateQuantile.setVisible(!_forIFParams);
		_quantileStepsCbo.setVisible(!_forIFParams); // Quantile steps are hidden for IF params.
	}


	@Override
	public void copyFromCtrl() throws DialogException
	{
		boolean uncertActivated = _activatePropagCheckBox.isSelected();
		String activatePropagOpt = _forIFParams ? "ActivatepropagIF" : "Activatepropag";
		// The propagation flag is always written. When propagation is off, only the step is reset
		// to 0.0 and the other stored values keep their earlier settings.
		_optAralia.setProperty("Aralia", activatePropagOpt, uncertActivated);

		String confStepOpt = _forIFParams ? "ConfRangeStepIF" : "ConfRangeStepProba"; // 0.0 means deactivated
		if (uncertActivated)
		{
			// VALIDATION DES VALEURS
			long tries = _nbHistoTextField.getLong(Interval.POSITIV_INTERVAL, ResAralia.getString("DLG_MSG_NBHISTO_ERROR"));
			String nbHistoOpt = _forIFParams ? "NbhistoIF" : "Nbhisto";
			_optAralia.setProperty("Aralia", nbHistoOpt, tries);
			double confPercent = (Double) _percentOfConfidenceComboBox.getSelectedItem();
			long position = _icPositionComboBox.getSelectedIndex();
			long quantiles = QuantilisableResultUtil.getNbOfItvQuantiles(confPercent);
			// More histories than the quantile count for the chosen percentage are required. If
			// that count were 20, 20 tries would be rejected and 21 accepted.
			if (tries <= quantiles && _activatePropagCheckBox.isSelected())
			{
				throw new DialogException(ResAralia.getString("MSG_DATABOX_NOT_ENOUGH_TRIES_FORQUANTILES"), _nbHistoTextField);
			}

			//noinspection DuplicatedCode
			double step = 0.0;
			if (_activateQuantile.isSelected())
			{
				step = (Double) _quantileStepsCbo.getSelectedItem();
				double min = getMinIntervalle();
				double max = getMaxIntervalle();
				int qMinU = toUnits(min);
				int qMaxU = toUnits(max);
				int stepU = toUnits(step);
				// Same divisibility rule as refreshQuantilesCbo. The message names the step and
				// the bounds label.
				if ( (qMinU % stepU != 0) || (qMaxU % stepU != 0))
				{
					throw new DialogException(
							ResCvt.msgFormat("MSG_DATABOX_INVALID_STEP_FORQUANTILES", step,
											 _icPositionExemple.getText()),
							_quantileStepsCbo);
				}
			}

			// The history count and the propagation flag are already written before the checks
			// above; the percentage, position and step are written only after both checks pass.
			String confPerOpt = _forIFParams ? "ConfPercentIF" : "ConfPercent";
			_optAralia.setProperty("Aralia", confPerOpt, confPercent);
			String confRngOpt = _forIFParams ? "ConfRangePositionIF" : "ConfRangePosition";
			_optAralia.setProperty("Aralia", confRngOpt, position);
			_optAralia.setProperty("Aralia", confStepOpt, step);
		}
		else
		{
			_optAralia.setProperty("Aralia", confStepOpt, 0.0);
		}
	}

	/**
	 *
	 * Convert a step value into units to compare steps or interval bounds.
	 *
	 * @param value a float value as a step or an interval bound.
	 * @return the corresponding value in units (1/20 steps).
	 */
	private static int toUnits(double value)
	{
		// Rounds to the nearest 1/20 so that floating-point products compare exactly as integers.
		// For example 2.5 gives 50, 97.5 gives 1950 and 0.05 gives 1.
		return (int) Math.round((value * 20.0));
	}
}

/*
 * Displays one simulation indicator as a card: a percentage ring with an icon on the left, and a
 * localised title above a value label. The card listens to at most one SimDataIndicator at a time.
 * registerSimulator swaps the source, propertyChange receives (value, maximum) pairs and hands
 * them to refresh on the event queue, and unRegisterSimulator detaches the source and restores the
 * default of 0 over 1. The unit decides whether the label shows a value with its unit symbol or a
 * percentage.
 */
package Wind.Ui.Simulation;

import Cvt.Res.ResCvt;

import Util.Bean.CvtPair;
import Util.CvtEventQueue;
import Util.DigitsFormater;
import Util.LanguageChangeListener;
import Util.Logging.Loggeur;
import Util.Math.CvtUnit;
import Util.Swing.Chart.PercentageRingPanel;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Res.ResWindIcon;
import Wind.Simul.Data.SimDataIndicator;
import Wind.Ui.Component.Stylable;

import com.formdev.flatlaf.FlatClientProperties;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lombok.Getter;

public class IndicatorCardPanel<T extends SimDataIndicator> extends CvtJPanel
		implements Stylable, LanguageChangeListener, PropertyChangeListener {
	@Getter
	private final Class<T> tClass;
	private final CvtUnit unit;

	private final String icoKey;
	private final String descKey;
	private final String tipKey;

	private PercentageRingPanel ringPanel;
	private JLabel title;
	private JLabel content;

	/**
	 * Current data source, or null when none is registered; it also decides which number formatter
	 * is used.
	 */
	private SimDataIndicator simDataIndicator;

	public IndicatorCardPanel(Class<T> tClass, String descKey, String tipKey, String icoKey, CvtUnit unit) {
		setLayout(new BorderLayout(0, 0));
		putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle());

		this.tClass = tClass;
		this.unit = unit;

		this.icoKey = icoKey;
		this.descKey = descKey;
		this.tipKey = tipKey;

		// At this point simDataIndicator is still null, so the ring gets a default DigitsFormater.
		this.ringPanel = new PercentageRingPanel(getDigitsFormater());

		ringPanel.setSize(48);
		ringPanel.setInset(0);
		ringPanel.setIconInset(2);
		ringPanel.setIconProvider((w, h) -> ResWindIcon.getIcon(icoKey, w, h));
		ringPanel.setToolTipText(ResCvt.getString(tipKey));
		ringPanel.putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle() + ".panel");

		ringPanel.doCreate();
		ringPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		add(ringPanel, BorderLayout.WEST);

		JPanel infoPanel = new CvtJPanel();
		infoPanel.setBackground(getBackground());
		this.title = new JLabel(ResCvt.getString(descKey));
		title.setToolTipText(ResCvt.getString(tipKey));
		title.putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle() + ".title");
		infoPanel.add(title,
				new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0D, 0.0D).setInsets(0));

		this.content = new JLabel("");
		content.setToolTipText(ResCvt.getString(tipKey));
		// Fills the labels with the 0 of 1 default before any data arrives.
		setDefaultValues();

		content.putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle() + ".info");

		infoPanel.add(this.content,
				new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0D, 0.0D).setInsets(0));

		add(infoPanel, BorderLayout.CENTER);
	}

	@Override
	public String getStyle() {
		return "indicator";
	}

	@Override
	public void refreshUI() {
		this.ringPanel.setToolTipText(ResCvt.getString(tipKey));
		title.setText(ResCvt.getString(descKey));
		title.setToolTipText(ResCvt.getString(tipKey));
		content.setToolTipText(ResCvt.getString(tipKey));
	}

	public void registerSimulator(SimDataIndicator simDataIndicator) {
		// Switching to another source first detaches the old one, which also schedules a reset to
		// the defaults; registering the same source again skips that step.
		if (this.simDataIndicator != simDataIndicator) {
			unRegisterSimulator();
		}
		this.simDataIndicator = simDataIndicator;
		if (simDataIndicator == null) {
			return;
		}
		simDataIndicator.addPropertyChangeListener(this);
	}

	public void unRegisterSimulator() {
		if (simDataIndicator == null) {
			return;
		}
		simDataIndicator.removePropertyChangeListener(this);
		simDataIndicator = null;
		// The reset is deferred to the event queue, so it runs after any value updates that are
		// already queued.
		CvtEventQueue.invokeLater(this::setDefaultValues);
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		Loggeur.log(Level.FINEST, evt.getPropertyName());
		CvtEventQueue.invokeLater(() -> {
			// The new value must be a CvtPair whose first element is the current value and whose
			// second is the maximum; the pair is read inside the queued task.
			var p = (CvtPair<Double, Double>) evt.getNewValue();
			double val = p.getE1();
			double maxValue = p.getE2();

			Loggeur.log(Level.FINEST, evt.getPropertyName() + " : " + val + "/" + maxValue);

			refresh(val, maxValue);
		});
	}

	private void setDefaultValues() {
		refresh(0.0D, 1.0D);
	}

	private DigitsFormater getDigitsFormater() {
		// While a source is registered, the document's formatter is used; otherwise a fresh
		// default one is used.
		return this.simDataIndicator == null ? new DigitsFormater()
				: this.simDataIndicator.getSimulator().getWDoc().getDocOptions().getFormater();
	}

	private void refresh(double val, double maxValue) {
		// A zero maximum gives 0 instead of dividing by zero; for example, val 3 and maxValue 12
		// give 25.
		double percentage = (maxValue == 0.0D) ? 0.0D : (val * 100D / maxValue);
		if (this.unit != null) {
			DigitsFormater df = getDigitsFormater();

			// valeur dans l'unité actuelle
			double v = this.unit.fromValue(val, this.unit);

			StringBuilder sb = new StringBuilder();
			// Falls back to the raw double when the document supplies no formatter.
			if (df == null) {
				sb.append(v);
			} else {
				sb.append(df.formatValue(v));
			}
			sb.append(" ").append(unit.getSymbol());
			content.setText(sb.toString());
			content.repaint();

			this.ringPanel.setPercentage(percentage);
			this.ringPanel.repaint();
		} else {
			// Without a unit, the label shows val times 100, so val is read as a fraction: 0.25
			// appears as 25 %, while the ring still uses val over maxValue.
			content.setText(DigitsFormater.getPercentDFPrecision().format(val * 100) + " %");
			content.repaint();

			this.ringPanel.setPercentage(percentage);
			this.ringPanel.repaint();
		}
	}
}

/*
 * Shows a static legend entry as a card: an icon on the left and a localised title above a value
 * label, styled through the legend style classes. The texts come from resource keys, so refreshUI
 * can reload them when the language changes. The value label starts empty and nothing here writes
 * to it.
 */
package Wind.Ui.Simulation;

import Cvt.Res.ResCvt;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Ui.Component.Stylable;

import com.formdev.flatlaf.FlatClientProperties;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LegendCardPanel extends CvtJPanel implements Stylable, LanguageChangeListener {

	private final String descKey;
	private final String tipKey;

	/**
	 * Protected, so subclasses can reach the icon label.
	 */
	protected JLabel ico;
	private JLabel title;
	private JLabel content;

	public LegendCardPanel(String descKey, String tipKey, Icon icon) {
		setLayout(new BorderLayout(0, 0));
		putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle());

		this.descKey = descKey;
		this.tipKey = tipKey;

		this.ico = new JLabel(icon);
		ico.setToolTipText(ResCvt.getString(tipKey));

		ico.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		add(this.ico, BorderLayout.WEST);

		JPanel infoPanel = new CvtJPanel();
		// The info area takes the card's background as it is at construction.
		infoPanel.setBackground(getBackground());
		this.title = new JLabel(ResCvt.getString(descKey));
		title.setToolTipText(ResCvt.getString(tipKey));
		title.putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle() + ".title");
		infoPanel.add(title,
				new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0D, 0.0D).setInsets(0));

		this.content = new JLabel("");
		content.setToolTipText(ResCvt.getString(tipKey));
		content.putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle() + ".info");

		infoPanel.add(this.content,
				new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0D, 0.0D).setInsets(0));

		add(infoPanel, BorderLayout.CENTER);
	}

	@Override
	public String getStyle() {
		return "legend";
	}

	@Override
	public void refreshUI() {
		// Re-reads the title and all tooltips from their keys; the icon itself is left unchanged.
		ico.setToolTipText(ResCvt.getString(tipKey));
		title.setText(ResCvt.getString(descKey));
		title.setToolTipText(ResCvt.getString(tipKey));
		content.setToolTipText(ResCvt.getString(tipKey));
	}
}

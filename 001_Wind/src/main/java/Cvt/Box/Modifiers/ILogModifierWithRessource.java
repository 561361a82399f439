/*
 * Pairs a modifier with an optional label and resource keys, so both can be retranslated and
 * enabled together.
 */
package Cvt.Box.Modifiers;

import Cvt.Res.ResCvt;

import Util.LanguageChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

import lombok.Getter;

public class ILogModifierWithRessource implements LanguageChangeListener
{
	@Getter private final ILogModifierBox modifier;
	private final JComponent label;
	@Getter private final String lblKey;
	@Getter private final String tipKey;

	public ILogModifierWithRessource(ILogModifierBox modifier, JComponent label, String lblKey,
	                                 String tipKey)
	{
		// The modifier is required, because refreshUI and setEnabled use it without null checks.
		assert modifier != null;
		this.modifier = modifier;
		this.label = label;
		this.lblKey = lblKey;

		this.tipKey = tipKey;
	}

	/**
	 * The label key goes to a JLabel's text or else to a titled border's title. The tip key is
	 * applied to both the label and the editor before the modifier refreshes itself.
	 */
	@Override
	public void refreshUI()
	{
		if (label != null)
		{
			if (lblKey != null)
			{
				if (label instanceof JLabel)
					((JLabel)label).setText(ResCvt.getString(lblKey));
				else if (label.getBorder() instanceof TitledBorder)
					((TitledBorder)label.getBorder()).setTitle(ResCvt.getString(lblKey));
			}
			if (tipKey != null)
				label.setToolTipText(ResCvt.getString(tipKey));
		}
		if (modifier.getJComponent() != null && tipKey != null)
			modifier.getJComponent().setToolTipText(ResCvt.getString(tipKey));

		modifier.refreshUI();
	}

	/**
	 * A null label or null editor component is skipped, so either one can be absent.
	 */
	public void setEnabled(boolean enabled)
	{
		if (label != null)
			label.setEnabled(enabled);
		if (modifier.getJComponent() != null)
			modifier.getJComponent().setEnabled(enabled);
	}

}

package Moca;

import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemFieldString;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;

import javax.swing.JComboBox;

/**
 * Option of the classes of the histograms of a Monte Carlo computation: a number of classes (of
 * equal probability or of equal width), or the bounds of the classes ("[ 1E-4,1E-3", "sil",
 * "log ...", "from ... to ... step ...", "at ..."), as the combo it depends on chooses; with the
 * default histograms it is disabled.
 */
public class OptionItemHistoParam extends OptionItemFieldString {

	private OptionItem _itemRef;

	public OptionItemHistoParam(String ongletName, int optionType, String labelName, String key, String id) {
		super(ongletName, optionType, labelName, key, id);
	}

	/** The combo of the kind of histograms this option depends on. */
	public void setItemRef(OptionItem itemRef) {
		_itemRef = itemRef;
	}

	/** The kind of histograms chosen (an index of {@link MocaOptions#HISTO_DISPLAY_DEFAULT}...). */
	private int getDisplayKind() {
		if (_itemRef != null && _itemRef.getComponent() instanceof JComboBox)
			return ((JComboBox<?>) _itemRef.getComponent()).getSelectedIndex();
		return MocaOptions.HISTO_DISPLAY_EQPROBA;
	}

	@Override
	protected void setComponentValue(Object val) {
		super.setComponentValue(val);
		if (getComponent() != null)
			getComponent().setEnabled(getDisplayKind() != MocaOptions.HISTO_DISPLAY_DEFAULT);
	}

	@Override
	public void verify() throws DialogException {
		super.verify();
		String text = getText();
		int kind = getDisplayKind();
		if (kind == MocaOptions.HISTO_DISPLAY_DEFAULT)
			return;
		if (kind == MocaOptions.HISTO_DISPLAY_DEFINEDSTEP) {
			if (text.contains("sil") || text.startsWith("log") || text.startsWith("from") || text.startsWith("at "))
				return;
			String list = text.startsWith("[") ? text.substring(1) : text;
			for (String bound : list.split(",")) {
				try {
					Double.parseDouble(bound.trim());
				} catch (NumberFormatException e) {
					throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), getComponent());
				}
			}
			return;
		}
		try {
			if (Long.parseLong(text.trim()) > 0)
				return;
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), getComponent());
	}
}

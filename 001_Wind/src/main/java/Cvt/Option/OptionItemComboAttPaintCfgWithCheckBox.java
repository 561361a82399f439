/*
 * Edits a formatted-logicals value through one row holding a check box, the label and a text
 * field, and enables the field only while the box is checked. Reading wraps the field's text in a
 * new FormatLogicals, or wraps an empty text when the box is unchecked. Writing shows the
 * formatted text and checks the box only when that text is not blank.
 */
package Cvt.Option;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Option naming the attribute whose values give the drawing style of the graphics of a data type;
 * the check box switches it on (unchecked: no attribute).
 */
public class OptionItemComboAttPaintCfgWithCheckBox extends OptionItemLabelAndComp
{
	private final int _dataType;
	private JCheckBox _active;

	public OptionItemComboAttPaintCfgWithCheckBox(String ongletName, int optionType, String labelName, String key, String id, int dataType)
	{
		super(ongletName, optionType, labelName, key, id);
		_dataType = dataType;
	}

	public int getDataType()
	{
		return _dataType;
	}

	@Override
	public void initPanel()
	{
		// The inherited createComponent makes a 12-column JTextField, which the JTextField cast in
		// setComponentValue relies on.
		createComponent();
		_active = new JCheckBox();
		_active.addActionListener(e -> _optionComponent.setEnabled(_active.isSelected()));
		_panel = new CvtJPanel();
		_label = new JLabel(ResCvt.getString(_labelName));
		_panel.add(_active, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(0, 0));
		_panel.add(_label, new GBC(1, 0).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(0, 0, 0, 10));
		_panel.add(_optionComponent, new GBC(2, 0).setAnchor(GBC.EAST).setFill(GBC.HORIZONTAL).setWeight(0, 0));
	}

	@Override
	public Object getComponentValue()
	{
		// An unchecked box yields a FormatLogicals of an empty text, while the field keeps what
		// was typed in it.
		return new FormatLogicals(_active.isSelected() ? getText() : "");
	}

	@Override
	protected void setComponentValue(Object val)
	{
		String txt = val == null ? "" : ((FormatLogicals) val).getFormatedText();
		((JTextField) _optionComponent).setText(txt);
		// A blank text, from a null value or from spaces only, unchecks the box and disables the
		// field.
		_active.setSelected(!txt.isBlank());
		_optionComponent.setEnabled(!txt.isBlank());
	}
}

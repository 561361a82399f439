package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.JCheckBox;

/**
 * Yes/no option: a check box carrying the label.
 */
public class OptionItemCheckBool extends OptionItemLabelAndComp
{
	/** Whether the check box is aligned with the labels of the other rows (else with their editors). */
	private final boolean _leftAligned;

	public OptionItemCheckBool(String ongletName, int optionType, String labelName, String key, String id)
	{
		this(ongletName, optionType, labelName, key, id, true);
	}

	public OptionItemCheckBool(String ongletName, int optionType, String labelName, String key, String id, boolean leftAligned)
	{
		super(ongletName, optionType, labelName, key, id);
		_leftAligned = leftAligned;
	}

	@Override
	public void initPanel()
	{
		createComponent();
		_panel = new CvtJPanel();
		_panel.add(_optionComponent, new GBC(0, 0).setAnchor(_leftAligned ? GBC.WEST : GBC.EAST).setWeight(100, 0));
	}

	@Override
	protected void createComponent()
	{
		_optionComponent = new JCheckBox(ResCvt.getString(_labelName));
	}

	@Override
	public Object getComponentValue()
	{
		return ((JCheckBox) _optionComponent).isSelected();
	}

	@Override
	protected void setComponentValue(Object val)
	{
		((JCheckBox) _optionComponent).setSelected(Boolean.TRUE.equals(val));
	}
}

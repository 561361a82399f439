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
	public OptionItemCheckBool(String ongletName, int optionType, String labelName, String key, String id)
	{
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	public void initPanel()
	{
		createComponent();
		_panel = new CvtJPanel();
		_panel.add(_optionComponent, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));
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

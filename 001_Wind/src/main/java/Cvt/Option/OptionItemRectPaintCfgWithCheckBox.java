/*
 * Shape style option with a check box before the label; the style button is enabled only while the
 * box is checked. The check state lives in the value's active flag. Setting a value reads that
 * flag into the box, and reading writes the box into the value before returning it.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;
import Cvt.Util.Draw.ShapePaintConfigurationActive;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Shape style option that can be switched off: a check box activates the shape, whose style is
 * edited by the button.
 */
public class OptionItemRectPaintCfgWithCheckBox extends OptionItemRectPaintCfg
{
	private JCheckBox _active;
	private ShapePaintConfigurationActive _preview = null;

	public OptionItemRectPaintCfgWithCheckBox(String ongletName, int optionType, String labelName, String key, String id)
	{
		super(ongletName, optionType, labelName, key, id);
	}

	/** Value shown before the option is read (the default). */
	public void setPreview(ShapePaintConfigurationActive preview)
	{
		_preview = preview;
	}

	@Override
	public void initPanel()
	{
		createComponent();
		_active = new JCheckBox();
		_active.addActionListener(e -> _optionComponent.setEnabled(_active.isSelected()));
		_panel = new CvtJPanel();
		_label = new JLabel(ResCvt.getString(_labelName));
		_panel.add(_active, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(0, 0));
		_panel.add(_label, new GBC(1, 0).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(0, 0, 0, 10));
		_panel.add(_optionComponent, new GBC(2, 0).setAnchor(GBC.EAST).setWeight(0, 0));
		// Shows the preview before any value is set. setComponentValue stores a copy of it made by
		// copy and updates the box.
		if (_preview != null)
			setComponentValue(_preview);
	}

	@Override
	public Object getComponentValue()
	{
		// The flag is written into _value in place, so the held object keeps it. A value that is
		// not a ShapePaintConfigurationActive ignores the box.
		if (_value instanceof ShapePaintConfigurationActive active)
			active.setActiveShape(_active.isSelected());
		return _value;
	}

	@Override
	protected void setComponentValue(Object val)
	{
		super.setComponentValue(val);
		if (_value instanceof ShapePaintConfigurationActive active)
		{
			_active.setSelected(active.isActiveShape());
			_optionComponent.setEnabled(active.isActiveShape());
		}
	}
}

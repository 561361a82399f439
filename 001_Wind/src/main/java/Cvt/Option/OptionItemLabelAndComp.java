package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Row made of the label and one editor; the default editor is a text field.
 */
public abstract class OptionItemLabelAndComp extends OptionItem
{
	public OptionItemLabelAndComp(String ongletName, int optionType, String labelName, String key, String id)
	{
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	public void initPanel()
	{
		createComponent();
		initPanel(_optionComponent);
	}

	/** Creates _optionComponent. */
	protected void createComponent()
	{
		_optionComponent = new JTextField(12);
	}

	/** Lays out the label on the left and comp on the right. */
	protected void initPanel(JComponent comp)
	{
		_panel = new CvtJPanel();
		_label = new JLabel(ResCvt.getString(_labelName));
		_panel.add(_label, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(0, 0, 0, 10));
		_panel.add(comp, new GBC(1, 0).setAnchor(GBC.EAST).setFill(GBC.HORIZONTAL).setWeight(0, 0));
	}

	protected String getText()
	{
		return ((JTextField) _optionComponent).getText().trim();
	}

	protected void setText(Object val)
	{
		((JTextField) _optionComponent).setText(val == null ? "" : val.toString());
	}
}

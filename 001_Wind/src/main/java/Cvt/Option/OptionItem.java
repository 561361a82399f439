package Cvt.Option;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One row of the option box: a label and an editor bound to the option key/id of the option set
 * of its type (1: application options, 2: document options).
 */
public abstract class OptionItem
{
	protected final String _ongletName;
	protected final int _optionType;
	protected String _labelName;
	protected final String _key;
	protected final String _id;
	protected String docDescriptionKey = "...";
	/** Title key of the group box the row goes into (null: none), and its row in that box. */
	protected String groupName = null;
	protected int groupIdx = 0;
	protected boolean _visible = true;
	protected OptionProvider optionProvider;

	protected JPanel _panel;
	protected JComponent _optionComponent;
	protected JLabel _label;
	private PropertyUtility _propertyUtility;

	public OptionItem(String ongletName, int optionType, String labelName, String key, String id)
	{
		_ongletName = ongletName;
		_optionType = optionType;
		_labelName = labelName;
		_key = key;
		_id = id;
	}

	public String getOngletName()	{ return _ongletName; }
	public int getOptionType()		{ return _optionType; }
	public String getLabelName()	{ return _labelName; }
	public String getKey()			{ return _key; }
	public String getID()			{ return _id; }
	public String getOptKeyID()		{ return OptionsTools.getfullID(_key, _id); }
	public JPanel getPanel()		{ return _panel; }
	public JComponent getComponent(){ return _optionComponent; }
	public boolean isVisible()		{ return _visible; }
	public String getDocDescriptionKey()	{ return docDescriptionKey; }
	public void setDocDescriptionKey(String key)	{ docDescriptionKey = key; }
	public String getGroupName()	{ return groupName; }
	public int getGroupIdx()		{ return groupIdx; }
	public OptionProvider getOptionProvider()	{ return optionProvider; }

	public void setVisible(boolean visible)
	{
		_visible = visible;
		if (_panel != null)
			_panel.setVisible(visible);
	}

	public void setOptionProvider(OptionProvider provider)
	{
		optionProvider = provider;
	}

	protected Appl getAppl()
	{
		return Appl.getAppl();
	}

	/** The option set the item edits, or null without provider. */
	public OptionsToolsInterface getOptionsTools()
	{
		return optionProvider == null ? null : optionProvider.getOptionsTools(_optionType);
	}

	/** (Re)builds the row in the current language. */
	public void createPanel()
	{
		initPanel();
		refreshToolTip();
		if (_panel != null)
			_panel.setVisible(_visible);
	}

	/** Builds _panel and _optionComponent. */
	public abstract void initPanel();

	public abstract Object getComponentValue();

	protected abstract void setComponentValue(Object val);

	protected PropertyUtility createPropertyUtility()
	{
		return new PropertyUtilitySimple(this);
	}

	protected final PropertyUtility getPropertyUtility()
	{
		if (_propertyUtility == null)
			_propertyUtility = createPropertyUtility();
		return _propertyUtility;
	}

	/** Shows the stored value in the editor. */
	public void initValue()
	{
		if (_panel == null)
			createPanel();
		Object val = getPropertyUtility().readProperty();
		if (val != null)
			setComponentValue(val);
	}

	/** Stores the edited value; false when there is no option set to store it in. */
	public boolean saveProperty()
	{
		return getPropertyUtility().saveProperty();
	}

	/** Checks the edited value before it is stored. */
	public void verify() throws DialogException
	{
		if (_optionComponent != null && getComponentValue() == null)
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _optionComponent);
	}

	protected void refreshToolTip()
	{
		if (_label != null)
			refreshToolTip(_label);
		if (_optionComponent != null)
			refreshToolTip(_optionComponent);
	}

	/** The description of the option as tool tip. */
	protected void refreshToolTip(JComponent comp)
	{
		String tip = docDescriptionKey == null || "...".equals(docDescriptionKey) ? null : ResCvt.findString(docDescriptionKey);
		comp.setToolTipText(tip);
	}
}

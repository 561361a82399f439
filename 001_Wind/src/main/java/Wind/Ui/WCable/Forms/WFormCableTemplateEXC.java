/*
 * Form for EXC cable templates: it fixes the cable type handed to the template's cable table to
 * EXC and gives the form's title and tooltip resource keys.
 */
package Wind.Ui.WCable.Forms;

import Cvt.Logical.LogTypeDefine;

import Wind.Log.Cable.WLogCableTemplate;

public class WFormCableTemplateEXC extends WFormCableTemplate
{
	public WFormCableTemplateEXC(LogTypeDefine typeDef)
	{
		super(typeDef);
	}

	@Override
	protected WLogCableTemplate.Type getCableType()
	{
		return WLogCableTemplate.Type.EXC;
	}

	@Override
	public String getTitleKey()
	{
		return "MENU_NET_CABLE_TEMPLATE_EXC";
	}

	@Override
	public String getTitleTips()
	{
		return "MENU_NET_CABLE_TEMPLATE_EXC_TOOLTIP";
	}
}

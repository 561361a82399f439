/*
 * Form for IAC cable templates: it fixes the cable type handed to the template's cable table to
 * IAC and gives the form's title and tooltip resource keys.
 */
package Wind.Ui.WCable.Forms;

import Cvt.Logical.LogTypeDefine;

import Wind.Log.Cable.WLogCableTemplate;

public class WFormCableTemplateIAC extends WFormCableTemplate
{
	public WFormCableTemplateIAC(LogTypeDefine typeDef)
	{
		super(typeDef);
	}

	@Override
	protected WLogCableTemplate.Type getCableType()
	{
		return WLogCableTemplate.Type.IAC;
	}

	@Override
	public String getTitleKey()
	{
		return "MENU_NET_CABLE_TEMPLATE_IAC";
	}

	@Override
	public String getTitleTips()
	{
		return "MENU_NET_CABLE_TEMPLATE_IAC_TOOLTIP";
	}

}

/*
 * Vendor data panel that adds only a filler through WLogModifierFactory and then calls
 * doCreateModifiers(); its title key is "VENDORS".
 */
package Wind.Ui.WTechnician;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WLogModifierFactory;

/**
 * A panel to modify vendors data.
 */

public class WVendors extends PanelLogModifierWithDelegates implements ILogModifierBox
{
	/**
	 * Used only to build the factory in doCreate().
	 */
	private final LogTypeDefine _logTypeDefine;

	/**
	 * @param logTypeDefine
	 *            log define to modify the logical
	 */
	public WVendors(LogTypeDefine logTypeDefine)
	{
		_logTypeDefine = logTypeDefine;

	}

	@Override
	public void doCreate()
	{
		WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
		
		factory.addFiller();
		doCreateModifiers();
	}

	@Override
	public String getTitle()
	{
		return "VENDORS";
	}
}

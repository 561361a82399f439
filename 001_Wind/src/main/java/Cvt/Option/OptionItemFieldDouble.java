/*
 * Reads a decimal number from the inherited text field and accepts a comma as the decimal
 * separator. verify rejects non-numbers and NaN, and, when an interval is set, values outside it.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Math.Interval;

/**
 * Decimal number option, optionally bounded by an interval.
 */
public class OptionItemFieldDouble extends OptionItemLabelAndComp
{
	private Interval interval = null;

	public OptionItemFieldDouble(String ongletName, int optionType, String labelName, String key, String id)
	{
		super(ongletName, optionType, labelName, key, id);
	}

	public void setInterval(Interval interval)
	{
		this.interval = interval;
	}

	/** The value typed, or null when it is not a number. */
	@Override
	public Object getComponentValue()
	{
		try
		{
			// The comma becomes a dot, so "2,5" reads as 2.5. "NaN" also parses, which verify then
			// catches.
			return Double.valueOf(getText().replace(',', '.'));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	@Override
	protected void setComponentValue(Object val)
	{
		setText(val);
	}

	@Override
	public void verify() throws DialogException
	{
		Double val = (Double) getComponentValue();
		if (val == null || val.isNaN())
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _optionComponent);
		if (interval != null && !interval.contains(val))
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + " " + interval, _optionComponent);
	}
}

package Cvt.Option;

import lombok.EqualsAndHashCode;

/**
 * Option value holding a number that may be unset (null).
 */
@EqualsAndHashCode
public class OptionDoubleNullable
{
	private final Double _value;

	public OptionDoubleNullable(Double value)
	{
		_value = value;
	}

	public Double getValue()
	{
		return _value;
	}

	@Override
	public String toString()
	{
		return String.valueOf(_value);
	}

	/** A number or "null". */
	public static OptionDoubleNullable valueOf(String str)
	{
		return new OptionDoubleNullable("null".equals(str.trim()) ? null : Double.valueOf(str.trim()));
	}
}

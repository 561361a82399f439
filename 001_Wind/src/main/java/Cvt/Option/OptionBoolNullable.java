package Cvt.Option;

import lombok.EqualsAndHashCode;

/**
 * Option value holding a yes/no that may be unset (null).
 */
@EqualsAndHashCode
public class OptionBoolNullable
{
	private final Boolean _bool;

	public OptionBoolNullable(Boolean bool)
	{
		_bool = bool;
	}

	public Boolean getBool()
	{
		return _bool;
	}

	@Override
	public String toString()
	{
		return String.valueOf(_bool);
	}

	/** "true", "false" or "null". */
	public static OptionBoolNullable valueOf(String str)
	{
		return new OptionBoolNullable("null".equals(str.trim()) ? null : Boolean.valueOf(str.trim()));
	}
}

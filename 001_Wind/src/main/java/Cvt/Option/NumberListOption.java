package Cvt.Option;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;

/**
 * Option value made of a list of numbers (integers or decimals).
 */
@EqualsAndHashCode
public class NumberListOption<T extends Number> implements Util.Bean.CvtCloneable
{
	private final List<T> _list = new ArrayList<>();

	public NumberListOption()
	{
	}

	public NumberListOption(List<T> list)
	{
		_list.addAll(list);
	}

	public List<T> getList()
	{
		return _list;
	}

	@Override
	public NumberListOption<T> clone()
	{
		return new NumberListOption<>(_list);
	}

	/** Numbers separated by ';', e.g. "1.0;2.5" or "600;604". */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (T item : _list)
		{
			if (sb.length() > 0)
				sb.append(';');
			sb.append(item);
		}
		return sb.toString();
	}

	/** Decimal texts (with '.', an exponent, NaN or Infinity) give Doubles, the others Integers. */
	public static NumberListOption<Number> valueOf(String str)
	{
		NumberListOption<Number> res = new NumberListOption<>();
		for (String item : str.split(";"))
		{
			String num = item.trim();
			if (num.isEmpty())
				continue;
			if (num.matches("[-+]?\\d+"))
				res._list.add(Integer.valueOf(num));
			else
				res._list.add(Double.valueOf(num));
		}
		return res;
	}
}

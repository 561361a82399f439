/*
 * Option value holding a list of texts, written as one ';'-separated text by toString and read
 * back by valueOf.
 */
package Cvt.Option;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;

/**
 * Option value made of a list of texts.
 */
@EqualsAndHashCode
public class StringListOption implements Cloneable
{
	private final List<String> _list = new ArrayList<>();

	public StringListOption()
	{
	}

	public StringListOption(List<String> list)
	{
		_list.addAll(list);
	}

	public List<String> getList()
	{
		// Returns the live list, so changes made through it change this option, its equality and
		// its hash code.
		return _list;
	}

	public boolean isEmpty()
	{
		return _list.isEmpty();
	}

	@Override
	public StringListOption clone()
	{
		// The copy gets its own list, so editing it leaves this option unchanged.
		return new StringListOption(_list);
	}

	/** Items separated by ';' (a ';' or '\' inside an item is escaped by '\'). */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (String item : _list)
		{
			if (sb.length() > 0)
				sb.append(';');
			// Backslashes are doubled before ';' is escaped: ["a;b", "c"] gives "a\;b;c".
			sb.append(item.replace("\\", "\\\\").replace(";", "\\;"));
		}
		return sb.toString();
	}

	public static StringListOption valueOf(String str)
	{
		StringListOption res = new StringListOption();
		// An empty text gives an empty list rather than one empty item.
		if (str.isEmpty())
			return res;
		StringBuilder item = new StringBuilder();
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			// A backslash takes the next character literally, so "a\;b" stays one item "a;b".
			if (c == '\\' && i + 1 < str.length())
				item.append(str.charAt(++i));
			else if (c == ';')
			{
				res._list.add(item.toString());
				item.setLength(0);
			}
			else
				item.append(c);
		}
		// The text after the last ';' is added here.
		res._list.add(item.toString());
		return res;
	}
}

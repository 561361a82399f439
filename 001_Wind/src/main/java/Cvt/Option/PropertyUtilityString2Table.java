/*
 * Packs the editor's text table into one stored text and unpacks it on reading, so the option set
 * only ever holds a String for this item.
 */
package Cvt.Option;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a table of texts (the editor value) as one text option: the items separated by '|'
 * (a '|' or '\' inside an item is escaped by '\').
 */
public class PropertyUtilityString2Table extends PropertyUtility
{
	public PropertyUtilityString2Table(OptionItem item)
	{
		super(item);
	}

	public static String createObject(String[] table)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < table.length; i++)
		{
			if (i > 0)
				sb.append('|');
			// Backslashes are doubled first so the backslash added before a '|' is not doubled
			// too: ["a|b", "c"] gives "a\|b|c".
			sb.append(table[i].replace("\\", "\\\\").replace("|", "\\|"));
		}
		return sb.toString();
	}

	public static String[] createObject(String packed)
	{
		// An empty table and a table holding one empty item both pack to "", and both read back as
		// an empty table.
		if (packed.isEmpty())
			return new String[0];
		List<String> items = new ArrayList<>();
		StringBuilder item = new StringBuilder();
		for (int i = 0; i < packed.length(); i++)
		{
			char c = packed.charAt(i);
			// A backslash takes the next character literally; a backslash at the very end is kept
			// as itself.
			if (c == '\\' && i + 1 < packed.length())
				item.append(packed.charAt(++i));
			else if (c == '|')
			{
				items.add(item.toString());
				item.setLength(0);
			}
			else
				item.append(c);
		}
		// The last item has no '|' after it, so it is added here: "a|" reads as ["a", ""].
		items.add(item.toString());
		return items.toArray(new String[0]);
	}

	@Override
	public boolean saveProperty()
	{
		OptionsToolsInterface optTools = _item.getOptionsTools();
		if (optTools == null)
			return false;
		// The editor value must be a String[] here, or the cast fails.
		optTools.setProperty(_item.getKey(), _optionID, createObject((String[]) _item.getComponentValue()));
		return true;
	}

	@Override
	public Object readProperty()
	{
		OptionsToolsInterface optTools = _item.getOptionsTools();
		if (optTools == null)
			return null;
		Object val = optTools.getProperty(_item.getKey(), _optionID);
		return val == null ? null : createObject((String) val);
	}
}

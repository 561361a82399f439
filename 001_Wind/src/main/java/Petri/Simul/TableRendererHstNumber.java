/*
 * Right-aligned renderer for numeric history columns: values that are not numbers, or are
 * negative, show as blank. The rest are formatted with the given time formatter, or with the
 * default number format when it is null, and the tooltip shows the raw value.
 */
package Petri.Simul;

import Petri.Simul.Histo.HistoIterator;

import java.text.NumberFormat;
import java.util.function.Function;

import javax.swing.JTable;
import javax.swing.SwingConstants;

public class TableRendererHstNumber	extends TableRendererHstString
{
	/**
	 * Default-locale number format shared by all instances, used when no time formatter is given.
	 */
	static NumberFormat __defaultFormat = NumberFormat.getInstance();

	private final FormatterTime _formatter;

	public TableRendererHstNumber(Function<Integer, HistoIterator> pHistoIteratorSupplier, FormatterTime formatter)
	{
		super(pHistoIteratorSupplier);
		setHorizontalAlignment(SwingConstants.RIGHT);

		_formatter = formatter;
	}

	@Override
	protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
	{
		if (!(value instanceof Number))
			return "";
		// Negative values, such as a -1 "no value" marker, are shown blank.
		if (((Number) value).doubleValue() < 0)
			return "";

		if ( _formatter!=null )
			return _formatter.format(value);

		return __defaultFormat.format(value);
	}

	@Override
	protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
	{
		if (!(value instanceof Number))
			return null;
		return String.valueOf(value);
	}
}

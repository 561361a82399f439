package Util.Swing.Table.Filter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.RowFilter;

/**
 * A row filter bound to the column it looks at (-1 for several columns).
 */
public class ProxyRowFilter<M, I> extends RowFilter<M, I> {

	private final RowFilter<? super M, ? super I> _filter;
	private final int _column;

	public ProxyRowFilter(RowFilter<? super M, ? super I> filter, int column) {
		_filter = filter;
		_column = column;
	}

	public int getColumn() {
		return _column;
	}

	@Override
	public boolean include(Entry<? extends M, ? extends I> entry) {
		return _filter.include(entry);
	}

	/** Rows accepted by all the filters. */
	public static <M, I> ProxyRowFilter<M, I> and(List<ProxyRowFilter<M, I>> filters) {
		return new ProxyRowFilter<>(RowFilter.andFilter(new ArrayList<>(filters)), column(filters));
	}

	/** Rows accepted by one of the filters at least. */
	public static <M, I> ProxyRowFilter<M, I> or(List<ProxyRowFilter<M, I>> filters) {
		return new ProxyRowFilter<>(RowFilter.orFilter(new ArrayList<>(filters)), column(filters));
	}

	private static int column(List<? extends ProxyRowFilter<?, ?>> filters) {
		int col = filters.isEmpty() ? -1 : filters.get(0).getColumn();
		for (ProxyRowFilter<?, ?> f : filters)
			if (f.getColumn() != col)
				return -1;
		return col;
	}
}

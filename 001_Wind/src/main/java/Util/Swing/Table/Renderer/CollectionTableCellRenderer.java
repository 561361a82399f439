package Util.Swing.Table.Renderer;

import java.util.Collection;
import java.util.stream.Collectors;

import javax.swing.JTable;

/**
 * Renderer of a collection: its elements joined by ", ", or the empty text when it has none.
 */
public class CollectionTableCellRenderer extends CvtTableCellRenderer {

	private final String _emptyText;

	public CollectionTableCellRenderer() {
		this("-");
	}

	public CollectionTableCellRenderer(String emptyText) {
		_emptyText = emptyText;
	}

	@Override
	protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof Collection<?> c)
			return c.isEmpty() ? _emptyText : c.stream().map(String::valueOf).collect(Collectors.joining(", "));
		return value == null ? _emptyText : value.toString();
	}
}

package Util.Swing.Table;

import Cvt.Util.Swing.table.TableModelWithColFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table whose rows hold, in column 0, the object they are about (a target...) laid out with one
 * block of columns per object, side by side: block k holds the rows of the k-th object met. Each
 * block holds the columns of the model but column 0 and those it hides (TableModelWithColFilter);
 * the columns not listed as repeated get the object's name in their title.
 */
public class TableModelMultiHorizontal extends AbstractTableModel {

	private final TableModel _model;
	private final int[] _repeated;
	/** Columns of the model in a block. */
	private final List<Integer> _cols = new ArrayList<>();
	private final List<Object> _keys = new ArrayList<>();
	private final List<List<Integer>> _rows = new ArrayList<>();

	public TableModelMultiHorizontal(TableModel model, int[] repeatedCols) {
		_model = model;
		_repeated = repeatedCols.clone();
		for (int c = 1; c < model.getColumnCount(); c++)
			if (!(model instanceof TableModelWithColFilter filter) || filter.isVisible(c))
				_cols.add(c);
		Map<Object, List<Integer>> byKey = new LinkedHashMap<>();
		for (int r = 0; r < model.getRowCount(); r++)
			byKey.computeIfAbsent(model.getValueAt(r, 0), k -> new ArrayList<>()).add(r);
		byKey.forEach((k, rows) -> {
			_keys.add(k);
			_rows.add(rows);
		});
	}

	private int blockWidth() {
		return _cols.size();
	}

	@Override
	public int getRowCount() {
		return _rows.stream().mapToInt(List::size).max().orElse(0);
	}

	@Override
	public int getColumnCount() {
		return blockWidth() * _keys.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		int block = columnIndex / blockWidth();
		List<Integer> rows = _rows.get(block);
		return rowIndex < rows.size() ? _model.getValueAt(rows.get(rowIndex), _cols.get(columnIndex % blockWidth())) : null;
	}

	@Override
	public String getColumnName(int column) {
		int block = column / blockWidth();
		int col = _cols.get(column % blockWidth());
		for (int r : _repeated)
			if (r == col)
				return _model.getColumnName(col);
		return Objects.toString(_keys.get(block)) + " - " + _model.getColumnName(col);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return _model.getColumnClass(_cols.get(columnIndex % blockWidth()));
	}
}

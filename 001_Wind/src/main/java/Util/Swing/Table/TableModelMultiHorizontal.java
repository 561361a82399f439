package Util.Swing.Table;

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
 * block holds the columns of the model but column 0; the columns not listed as repeated get the
 * object's name in their title.
 */
public class TableModelMultiHorizontal extends AbstractTableModel {

	private final TableModel _model;
	private final int[] _repeated;
	private final List<Object> _keys = new ArrayList<>();
	private final List<List<Integer>> _rows = new ArrayList<>();

	public TableModelMultiHorizontal(TableModel model, int[] repeatedCols) {
		_model = model;
		_repeated = repeatedCols.clone();
		Map<Object, List<Integer>> byKey = new LinkedHashMap<>();
		for (int r = 0; r < model.getRowCount(); r++)
			byKey.computeIfAbsent(model.getValueAt(r, 0), k -> new ArrayList<>()).add(r);
		byKey.forEach((k, rows) -> {
			_keys.add(k);
			_rows.add(rows);
		});
	}

	private int blockWidth() {
		return Math.max(0, _model.getColumnCount() - 1);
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
		return rowIndex < rows.size() ? _model.getValueAt(rows.get(rowIndex), columnIndex % blockWidth() + 1) : null;
	}

	@Override
	public String getColumnName(int column) {
		int block = column / blockWidth();
		int col = column % blockWidth() + 1;
		for (int r : _repeated)
			if (r == col)
				return _model.getColumnName(col);
		return Objects.toString(_keys.get(block)) + " - " + _model.getColumnName(col);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return _model.getColumnClass(columnIndex % blockWidth() + 1);
	}
}

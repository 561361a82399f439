package Util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * The row filter that the user sets on a table: every condition must hold, each one being a text
 * that the value of a column must contain (ignoring case; any column for column -1).
 */
public class Filters {

	public record Condition(int column, String text) {
	}

	private final List<Condition> _conditions = new ArrayList<>();

	public Filters add(int column, String text) {
		_conditions.add(new Condition(column, text));
		return this;
	}

	public List<Condition> getConditions() {
		return _conditions;
	}

	public boolean isEmpty() {
		return _conditions.isEmpty();
	}

	/** True when the row of the model meets every condition. */
	public boolean accept(TableModel model, int row) {
		for (Condition c : _conditions) {
			String txt = c.text().toLowerCase();
			boolean found = false;
			if (c.column() < 0) {
				for (int col = 0; col < model.getColumnCount() && !found; col++)
					found = contains(model.getValueAt(row, col), txt);
			} else if (c.column() < model.getColumnCount())
				found = contains(model.getValueAt(row, c.column()), txt);
			if (!found)
				return false;
		}
		return true;
	}

	private static boolean contains(Object val, String txt) {
		return val != null && val.toString().toLowerCase().contains(txt);
	}

	/** "column:text" for each condition, joined by ";". */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Condition c : _conditions) {
			if (!sb.isEmpty())
				sb.append(';');
			sb.append(c.column()).append(':').append(c.text());
		}
		return sb.toString();
	}
}

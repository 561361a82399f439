package Cvt.Logical.Filter;

import Cvt.Graphic.Page;
import Cvt.Util.Swing.table.filter.ColumnFilterString;

import javax.swing.table.TableModel;

/**
 * Filter of a column of pages on the text of their full name.
 */
public class LogFilterPage extends ColumnFilterString {

	public LogFilterPage(TableModel model) {
		super(model);
	}

	@Override
	protected Object getValueAtFromModel(Object realIndex) {
		Object value = super.getValueAtFromModel(realIndex);
		return value instanceof Page ? ((Page) value).getFullName() : value;
	}
}

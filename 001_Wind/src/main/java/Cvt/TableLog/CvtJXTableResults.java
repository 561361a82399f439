/*
 * Digits table used by result panels. Columns whose class is `CATarget` or a subtype are drawn
 * with a `CATargetRenderer`, created on each call. All other columns use the inherited renderer.
 */
package Cvt.TableLog;

import Computation.Case.CATarget;
import Computation.Ihm.CATargetRenderer;

import Cvt.Util.Swing.table.CvtJXTableDigits;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class CvtJXTableResults extends CvtJXTableDigits {

	public CvtJXTableResults() {
		super();
	}

	public CvtJXTableResults(TableModel model) {
		super(model);
	}

	@Override public TableCellRenderer getColumnCellRenderer(int col) {
		if(CATarget.class.isAssignableFrom(getColumnClass(col)))
			return new CATargetRenderer();
		return super.getColumnCellRenderer(col);
	}

}

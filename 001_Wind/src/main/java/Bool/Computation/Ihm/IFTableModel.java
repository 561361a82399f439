/*
 * Shows importance-factor results as a table built from column delegates. The target, component
 * and result-type columns are always present, and the columns of the point model are added only
 * when one is given. Each row pairs a result with one of its points. The component column reads
 * the row's result, and the point columns read the row's point with the case analysis options.
 */
package Bool.Computation.Ihm;

import Bool.Computation.BDDCAResultImportanceFactor;
import Bool.Computation.Ihm.Model.CaPointTableModelDelegate;
import Bool.Res.ResAralia;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Ihm.ResultsUnionsTableModel;
import Computation.Ihm.TargetTypePointTableModel;

import Util.Swing.Table.ModelTableDelegate;

/**
 * Importance factors: one row per system (the target), component (the leaf the factor is about),
 * type of factor and time.
 */
public class IFTableModel extends TargetTypePointTableModel {

	/**
	 * This may be null. In that case `addDelegates` adds no point columns.
	 */
	private final CAPoint _pointModel;

	/** The column of the component of the factor. */
	public static class ComponentModel extends ModelTableDelegate {

		public ComponentModel(ResultsUnionsTableModel baseTableModel) {
			super(baseTableModel);
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// The first element of the row is its result. A result that is not an importance
			// factor gives an empty component cell.
			Object res = ((ResultsUnionsTableModel) getBaseModel()).getRow(rowIndex).getE1();
			return res instanceof BDDCAResultImportanceFactor<?> factor ? factor.getComponent() : null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return CATarget.class;
		}

		@Override
		public String getColumnName(int column) {
			return ResAralia.getString("DLG_RESULT_IF_COMPONENT");
		}
	}

	public IFTableModel(CaseAnalysis ca, CAPoint ptModel) {
		super(ca, ptModel);
		_pointModel = ptModel;
		// `_pointModel` is assigned before `init()`, so any call to `addDelegates` made from it
		// already sees whether there is a point model.
		init();
	}

	@Override
	protected void addDelegates() {
		addDelegate("Target", new TargetDescModel(this));
		addDelegate("Component", new ComponentModel(this));
		addDelegate("Type", new ResultTypeModel(this));
		if (_pointModel != null) {
			addDelegate("Point", new CaPointTableModelDelegate(this, _pointModel, () -> getCA().getParams()));
		}
	}
}

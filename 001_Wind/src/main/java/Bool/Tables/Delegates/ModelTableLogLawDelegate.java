/*
 * Provides the law columns of a logical table for the property "Law": the law type when asked,
 * then the probability, lambda, mu, period and T0 parameters. Every table call is passed on
 * unchanged to an inner ModelTableLawParamDelegate. That inner delegate is set up with the Arl law
 * manager and its available laws, the editability rule in isLawEditable, and a
 * CmdLogModifierLawBoolParamCompiler command for each edit.
 */
package Bool.Tables.Delegates;

import Bool.Cmd.CmdLogModifierLawBoolParamCompiler;
import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamFile;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLawParamDelegate;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Columns of the law of the logicals of a boolean model (property "Law"): the type of the law
 * (when asked) and its main parameters, edited as a new law compiled against the model.
 */
public class ModelTableLogLawDelegate extends ModelTableLogDelegate {

	private static final String LAW = "Law";
	/**
	 * The parameter columns appear in this order, after the optional law type column.
	 */
	private static final ParameterMathTypeArl[] PARAMS = { ParameterMathTypeArl.PROBA, ParameterMathTypeArl.LAMBDA,
			ParameterMathTypeArl.MU, ParameterMathTypeArl.PERIOD, ParameterMathTypeArl.T0 };

	private final ModelTableLawParamDelegate _laws;

	/**
	 * @param withLawType true to show the column of the type of the law before its parameters
	 */
	public ModelTableLogLawDelegate(ModelTableLogAbstract baseModel, boolean withLawType) {
		super(baseModel);
		// A null resource key tells the inner delegate to leave out the law type column.
		_laws = new ModelTableLawParamDelegate(baseModel, LAW, withLawType ? "GLOBAL_LAW_TYPE" : null, PARAMS) {
			@Override
			protected boolean isLawEditable(Logical log) {
				// Uses the public static rule, so other code can apply the same check outside the
				// table.
				return ModelTableLogLawDelegate.isLawEditable(log);
			}

			@Override
			protected LawManager getLawManager() {
				// Looks the manager up by its id on each call instead of keeping it.
				return LawManager.getManager(ArlLawManager.MANAGER_ID);
			}

			@Override
			protected int[] getAvailableLaws() {
				return getLawManager().getAvailableLaws();
			}

			@Override
			protected CmdLogModifier getParamCmdLogModifier(Document doc, Logical log, String propertyLawName, Law lawToSet) {
				// An edit does not set the law directly: it builds a command on the document that
				// carries the new law for the property.
				return new CmdLogModifierLawBoolParamCompiler(doc, log, propertyLawName, lawToSet);
			}
		};
	}

	/** True when the logical has a law whose parameters are not read from a file. */
	public static boolean isLawEditable(Logical log) {
		// The pattern match rejects a missing property and any value that is not a Law.
		if (log == null || !(log.getProperty(LAW) instanceof Law law)) {
			return false;
		}
		// A single ParamFile parameter makes the whole law read-only; a law with no parameters is
		// editable.
		for (int i = 0; i < law.getNbrParam(); i++) {
			Param param = law.getParamAt(i);
			if (param instanceof ParamFile) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This method and all the following ones forward to _laws with the same indexes, so the column
	 * layout is entirely that of the inner delegate.
	 */
	@Override
	public int getColumnCount() {
		return _laws.getColumnCount();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return _laws.getColumnClass(columnIndex);
	}

	@Override
	public String getColumnName(int columnIndex) {
		return _laws.getColumnName(columnIndex);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return _laws.getValueAt(rowIndex, columnIndex);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return _laws.isCellEditable(rowIndex, columnIndex);
	}

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
		return _laws.getModificationCommand(value, log, columnIndex);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int columnIndex) {
		return _laws.getColumnCellRenderer(columnIndex);
	}

	@Override
	public TableCellEditor getColumnCellEditor(int columnIndex) {
		return _laws.getColumnCellEditor(columnIndex);
	}

	@Override
	public int getColPreferedSize(int col) {
		return _laws.getColPreferedSize(col);
	}

	/**
	 * The row and column indexes are model indexes, passed on unchanged.
	 */
	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
		return _laws.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
	}
}

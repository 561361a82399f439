package Util.Swing.Table.Renderer;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.Exception.GrifException;

import java.util.function.Supplier;

import javax.swing.JTable;

/**
 * Renderer writing numbers with the document's number format. A text is a formula: its value is
 * shown when it can be evaluated.
 */
public class CvtDigitsTableCellRenderer extends CvtTableCellRendererDisableable {

	private final Supplier<DigitsFormater> _formater;
	private final Supplier<EvaluateHelper> _evaluator;

	public CvtDigitsTableCellRenderer(Supplier<DigitsFormater> formater, Supplier<EvaluateHelper> evaluator) {
		_formater = formater;
		_evaluator = evaluator;
	}

	/** Format and evaluator of the document of the model. */
	public CvtDigitsTableCellRenderer(TableModelWithDataManager model) {
		this(() -> model.getDataManager() == null ? null : model.getDataManager().getDoc().getDocOptions().getFormater(),
				() -> model.getDataManager() == null ? null : model.getDataManager().getEvaluateHelper());
	}

	/** True to show nothing in the cells that can not be edited: false by default. */
	protected boolean hideValueIfDisable(JTable table, int row, int col) {
		return false;
	}

	@Override
	protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value == null)
			return "";
		if (!table.isCellEditable(row, column) && hideValueIfDisable(table, row, column))
			return "";
		DigitsFormater df = _formater.get();
		if (df == null)
			return value.toString();
		if (value instanceof Number || value instanceof CvtNumber)
			return df.formatValue(CvtNumber.getDoubleValue(value));
		EvaluateHelper eval = _evaluator.get();
		String txt = value.toString();
		if (eval != null && !txt.isBlank()) {
			try {
				return df.formatValue(eval.evaluate(txt));
			} catch (GrifException | RuntimeException e) {
				return txt;
			}
		}
		return txt;
	}

	@Override
	protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return value == null ? null : value.toString();
	}
}

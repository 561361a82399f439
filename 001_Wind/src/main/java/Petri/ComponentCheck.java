package Petri;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Math.Interval;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;

/**
 * Checks of the values typed in the fields and tables of the dialogs: a formula is checked by the
 * syntax checker of the data manager (which may create the missing constants into cmds), then
 * evaluated when it may only use constants. A wrong value throws a DialogException pointing at
 * the field, or selects the table cell.
 */
public final class ComponentCheck {

	private ComponentCheck() {
	}

	/** A whole number, zero or more. */
	public static void checkPositiveLong(JTextComponent comp) throws DialogException {
		String text = comp.getText().trim();
		try {
			if (Long.parseLong(text) >= 0)
				return;
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new DialogException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG", text, "0", "+inf"), comp);
	}

	/** A formula of constants whose value is zero or more. */
	public static void checkPositiveDouble(DataManager mng, CmdArray cmds, JTextComponent comp) throws DialogException {
		checkCstInterval(mng, cmds, comp, Interval.POSITIV_OR_NULL_INTERVAL);
	}

	/** A formula of constants giving a percentage. */
	public static void checkPrct(DataManager mng, CmdArray cmds, JTextComponent comp) throws DialogException {
		checkCstInterval(mng, cmds, comp, Interval.PERCENTAGE);
	}

	/** A formula of constants whose value lies in the interval. */
	public static void checkCstInterval(DataManager mng, CmdArray cmds, JTextComponent comp, Interval interval) throws DialogException {
		checkConstant(mng, cmds, comp);
		String text = comp.getText();
		double value;
		try {
			value = getCstValue(mng, text);
		} catch (GrifException e) {
			throw new DialogException(e.getMessage(), comp);
		}
		if (!interval.contains(value))
			throw new DialogException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG", text, String.valueOf(interval.getMin()),
					String.valueOf(interval.getMax())), comp);
	}

	/** A formula using only constants. */
	public static void checkConstant(DataManager mng, CmdArray cmds, JTextComponent comp) throws DialogException {
		checkConstant(mng, cmds, comp, comp.getText());
	}

	/** The cell of the table holds a formula using only constants. */
	public static void checkConstant(DataManager mng, CmdArray cmds, JTable table, int row, int col) throws DialogException {
		check(mng, cmds, table, row, col, true);
	}

	/** The text, shown by comp (which may be null), is a formula using only constants. */
	public static void checkConstant(DataManager mng, CmdArray cmds, Component comp, String text) throws DialogException {
		check(mng, cmds, comp, text, true);
		try {
			getCstValue(mng, text);
		} catch (GrifException e) {
			throw new DialogException(e.getMessage(), comp);
		}
	}

	/** The cell of the table holds a formula that may use variables. */
	public static void checkVariable(DataManager mng, CmdArray cmds, JTable table, int row, int col) throws DialogException {
		check(mng, cmds, table, row, col, false);
	}

	/** The text is a formula that may use variables. */
	public static void checkVariable(DataManager mng, CmdArray cmds, Component comp, String text) throws DialogException {
		check(mng, cmds, comp, text, false);
	}

	/** Value of a formula of constants. */
	public static double getCstValue(DataManager mng, String text) throws GrifException {
		return mng.getEvaluateHelper().evaluate(text);
	}

	private static void check(DataManager mng, CmdArray cmds, JTable table, int row, int col, boolean cst) throws DialogException {
		Object value = table.getModel().getValueAt(row, col);
		try {
			check(mng, cmds, table, value == null ? "" : value.toString(), cst);
			if (cst)
				getCstValue(mng, value == null ? "" : value.toString());
		} catch (DialogException e) {
			selectCell(table, row, col);
			throw e;
		} catch (GrifException e) {
			selectCell(table, row, col);
			throw new DialogException(e.getMessage(), table);
		}
	}

	private static void selectCell(JTable table, int row, int col) {
		int viewRow = table.convertRowIndexToView(row), viewCol = table.convertColumnIndexToView(col);
		if (viewRow >= 0 && viewCol >= 0) {
			table.setRowSelectionInterval(viewRow, viewRow);
			table.setColumnSelectionInterval(viewCol, viewCol);
		}
	}

	private static void check(DataManager mng, CmdArray cmds, Component comp, String text, boolean cst) throws DialogException {
		if (text == null || text.trim().isEmpty())
			throw new DialogException(ResCvt.getString("DLG_VALUE_ERROR"), comp);
		FormatLogsVerifyHelper helper = mng.getSyntaxVerifyHelper();
		if (helper == null)
			return;
		try {
			if (!helper.verifySyntax(mng, cmds, cst, helper.getDefaultExpressionTarget(), false, text))
				throw new DialogException(helper.hasErrors() ? helper.getErrors() : ResCvt.getString("GLOBAL_SYNTAX_ERROR"), comp);
		} catch (DialogException e) {
			throw e;
		} catch (GrifException e) {
			throw new DialogException(e.getMessage(), comp);
		}
	}
}

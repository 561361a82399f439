package Cvt.Law;

import Cvt.Box.IBoxDialogEXPanel;
import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.ListOfValueTablePanel;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.Table.CvtDefaultTableModel;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Edition of a list-of-values parameter of a law as a table: each row holds the values of one
 * point (nbCols values), each column its own checker. The parameter's text is the values in row
 * order, joined by the separator of the law manager.
 */
public abstract class JParamTablePanel extends ListOfValueTablePanel implements IBoxDialogEXPanel {

	protected final LawManager _lawManager;
	protected final DataManager _dataManager;
	/** Commands run by the panel, undone with the box. */
	protected final CmdArray _otherCmds;
	protected final int _idParam;
	/** Checker of the values of each column, null for none. */
	protected final ValueChecker[] _valueCheckers;

	private Param _param;

	protected JParamTablePanel(LawManager lawManager, DataManager dataManager, CmdArray otherCmds, int idParam, int nbCols) {
		_lawManager = lawManager;
		_dataManager = dataManager;
		_otherCmds = otherCmds;
		_idParam = idParam;
		_valueCheckers = new ValueChecker[nbCols];
	}

	/** Gives the parameter edited, shown by copyToCtrl. */
	public void setValue(Param param) {
		_param = param;
	}

	/** The parameter edited, as copyFromCtrl read it from the table. */
	public Param getValue() {
		return _param;
	}

	/** Model of the table: its columns (one a value of a point). */
	protected abstract CvtDefaultTableModel createTableModel();

	@Override
	public void doCreate() {
		super.doCreate();
		init(createTableModel());
	}

	@Override
	public void copyToCtrl() {
		model.setRowCount(0);
		if (_param == null) {
			return;
		}
		String text = _param instanceof ParamNamed ? ((ParamNamed) _param).getBaseText() : _param.toString();
		Matcher m = EvaluateHelper.DOUBLE_PATTERN.matcher(text);
		List<Object> row = new ArrayList<>();
		while (m.find()) {
			row.add(Double.valueOf(m.group()));
			if (row.size() == _valueCheckers.length) {
				model.addRow(row);
				row = new ArrayList<>();
			}
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		double[][] vals = new double[model.getRowCount()][_valueCheckers.length];
		StringBuilder text = new StringBuilder();
		for (int r = 0; r < vals.length; r++) {
			for (int c = 0; c < vals[r].length; c++) {
				Object val = model.getValueAt(r, c);
				try {
					vals[r][c] = val instanceof Number ? ((Number) val).doubleValue() : Double.parseDouble(String.valueOf(val).trim());
				} catch (NumberFormatException e) {
					throw new DialogException(ResCvt.msgFormat("DLG_MSG_NOT_A_VALUE_MF", val), this);
				}
				if (text.length() > 0) {
					text.append(_lawManager.separator(false));
				}
				text.append(vals[r][c]);
			}
		}
		GRIFMessages msgs = new GRIFMessages();
		checkValues(vals, msgs);
		try {
			_param = _lawManager.parseParam(text.toString(), LawManager.IDLAW_DEFAULT, _idParam);
		} catch (LawException e) {
			throw new DialogException(e.getMessage(), this);
		}
	}

	/** Each value must pass the checker of its column. */
	protected void checkValues(double[][] vals, GRIFMessages msgs) throws DialogException {
		for (double[] row : vals) {
			for (int c = 0; c < row.length; c++) {
				if (_valueCheckers[c] == null) {
					continue;
				}
				try {
					_valueCheckers[c].check(_dataManager == null ? null : _dataManager.getEvaluateHelper(), null, row[c],
							model.getColumnName(c));
				} catch (GrifException e) {
					msgs.addMessages(e.getGrifMessages());
				}
			}
		}
		if (msgs.containsErrors()) {
			throw new DialogException(msgs.getMessages(), this);
		}
	}

	/**
	 * The values of the column must increase down the rows (strictly when strict), or msg is
	 * shown.
	 */
	protected void checkIncreasingCol(double[][] vals, int col, boolean strict, String msg) throws DialogException {
		for (int r = 1; r < vals.length; r++) {
			if (vals[r][col] < vals[r - 1][col] || (strict && vals[r][col] == vals[r - 1][col])) {
				throw new DialogException(msg, this);
			}
		}
	}
}

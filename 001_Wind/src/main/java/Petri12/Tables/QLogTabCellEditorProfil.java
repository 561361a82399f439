/*
 * Edits one profile cell in a profile box with its header and steps panels hidden. The cell value
 * is either a map of "Args", "colnames" and "colcount", or a bare list whose column data come from
 * the logical's properties. The box receives new lists built from that value.
 * retrieveObjectFromDialogBox answers in the same shape it received and attaches the commands the
 * box has already run. The inner box ends the cell edition when it is cancelled or confirmed.
 */
package Petri12.Tables;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Petri12.Box.QBoxEditOneTabProfil;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;

/**
 * Editor of the cells of a profile in the box of the profiles. The value is the list of the
 * cells, or a map of the cells ("Args"), the column count ("colcount") and the column names
 * ("colnames"); the value given back has the same shape.
 */
public class QLogTabCellEditorProfil extends DialogLogTableCellEditor {

	protected final boolean _withcoledition;
	/**
	 * This holds the value given to initialiseDialogBox. It is read back only to choose whether
	 * the answer is a map or a list.
	 */
	protected Object _modelValue;

	public QLogTabCellEditorProfil(TableModelWithDataManager tablemodel, boolean withcoledition) {
		super(tablemodel);
		_withcoledition = withcoledition;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initialiseDialogBox(Object value, Logical logical) {
		_modelValue = value;
		Object args;
		Object cols;
		Object colCount;
		if (value instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) value;
			args = map.get("Args");
			cols = map.get("colnames");
			colCount = map.get("colcount");
		} else {
			args = value;
			cols = logical.getProperty("colnames");
			colCount = logical.getProperty("colcount");
		}
		QBoxEditOneTabProfil dlg = (QBoxEditOneTabProfil) _dlg;
		dlg.headerPanelVisible(false);
		dlg.setStepsPanelVisible(false);
		dlg.setWithColumnEdition(_withcoledition);
		dlg.setArgs(copy(args));
		// An empty or non-list names value means no names. The column count falls back to 1 when
		// it is not a CvtLong.
		dlg.setCols(cols instanceof List && !((List<?>) cols).isEmpty() ? copy(cols) : null);
		dlg.setColCount(colCount instanceof CvtLong ? (CvtLong) colCount : new CvtLong(1L));
		dlg.setLog(logical);
		dlg.setMng(logical.getDoc().getLogicalManager());
	}

	/**
	 * The box works on its own new list. A FormatLogicals is cloned and any other element becomes
	 * a cell holding its String.valueOf text. A non-list gives an empty list.
	 */
	private static List<FormatLogicals> copy(Object list) {
		List<FormatLogicals> res = new ArrayList<>();
		if (list instanceof List)
			for (Object o : (List<?>) list)
				res.add(o instanceof FormatLogicals ? ((FormatLogicals) o).clone() : new FormatLogicals(String.valueOf(o)));
		return res;
	}

	@Override
	protected JDialog createBox(Window win) {
		return new BoxForEditor(win);
	}

	@Override
	protected Object retrieveObjectFromDialogBox() {
		QBoxEditOneTabProfil dlg = (QBoxEditOneTabProfil) _dlg;
		Object res = dlg.getArgs();
		if (_modelValue instanceof Map) {
			Map<String, Object> map = new HashMap<>();
			map.put("Args", dlg.getArgs());
			map.put("colcount", dlg.getColCount());
			map.put("colnames", dlg.getCols());
			res = map;
		}
		TableCellEditorHelper.getInstance().storeCommands(res, dlg.getCmdAlreadyDone());
		return res;
	}

	/** The box of the profiles ending the edition of the cell when it closes. */
	private final class BoxForEditor extends QBoxEditOneTabProfil {
		private static final long serialVersionUID = 1L;

		BoxForEditor(Window parent) {
			super(parent);
		}

		@Override
		protected void onCancel() {
			super.onCancel();
			fireEditionCanceled();
		}

		@Override
		protected void copyFromCtrl() throws DialogException {
			// If the box's own check throws, fireEditionStopped is not reached and the edition
			// stays open.
			super.copyFromCtrl();
			fireEditionStopped();
		}
	}
}

package Petri12.Tables;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Petri.Doc.PLogTab;

import Petri12.Box.QPanelTabEditor;

import Util.Bean.CvtLong;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;

/**
 * Editor of the cells of a table in a box. Without column edition the value is the list of the
 * cells; with it, a map of the cells ("Args"), the column count ("colcount") and the column names
 * ("colnames").
 */
public class QLogTabCellEditor extends DialogLogTableCellEditor {

	protected final boolean _withcoledition;

	public QLogTabCellEditor(TableModelWithDataManager tablemodel, boolean withcoledition) {
		super(tablemodel);
		_withcoledition = withcoledition;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initialiseDialogBox(Object value, Logical logical) {
		QPanelTabEditor panel = (QPanelTabEditor) ((DefaultBoxDialogEx) _dlg).getPanel();
		PLogTab tab = (PLogTab) logical;
		List<FormatLogicals> cells = value instanceof List && ((List<?>) value).stream().allMatch(FormatLogicals.class::isInstance)
				? (List<FormatLogicals>) value
				: tab.getArgs();
		List<FormatLogicals> args = new ArrayList<>();
		for (FormatLogicals fl : cells)
			args.add(fl.clone());
		List<FormatLogicals> cols = null;
		Object names = tab.getProperty("colnames");
		if (names instanceof List && !((List<?>) names).isEmpty()) {
			cols = new ArrayList<>();
			for (Object name : (List<?>) names)
				cols.add(new FormatLogicals(name == null ? "" : name.toString()));
		}
		panel.setDocument(logical.getDoc());
		panel.setWithColumnEdition(_withcoledition);
		panel.setArgs(args);
		panel.setCols(cols);
		panel.setColCount(new CvtLong(tab.getColumnCount()));
	}

	@Override
	protected JDialog createBox(Window win) {
		return new DefaultBoxDialogExEditor(win, new QPanelTabEditor(), this);
	}

	@Override
	protected Object retrieveObjectFromDialogBox() {
		QPanelTabEditor panel = (QPanelTabEditor) ((DefaultBoxDialogEx) _dlg).getPanel();
		List<FormatLogicals> args = panel.getArgs();
		Object res = args;
		if (_withcoledition) {
			Map<String, Object> map = new HashMap<>();
			map.put("Args", args);
			map.put("colcount", panel.getColCount());
			map.put("colnames", panel.getCols());
			res = map;
		}
		// the commands the box ran (data it created) go with the value given back
		TableCellEditorHelper.getInstance().storeCommands(res, panel.getCmdAlreadyDone());
		return res;
	}
}

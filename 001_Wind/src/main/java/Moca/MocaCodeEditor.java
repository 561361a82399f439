package Moca;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Moca.Res.ResMoca;

import Petri12.Tables.QPanelEditCode;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * Editor of a cell holding a piece of code of a net (a formula, a guard, statements), in a box
 * checking it in the engine's language; the missing names become constants, created with the
 * change of the cell.
 */
public class MocaCodeEditor extends DialogLogTableCellEditor {

	/** What the code is: 1 an expression, 2 a list, 3 a guard, 4 statements, 5 a law. */
	protected final int _targetType;
	protected final boolean _allowEmptyCode;
	private CodeBoxPanel _panel;

	public MocaCodeEditor(int targetType, boolean allowEmptyCode, TableModelWithDataManager tablemodel) {
		super(tablemodel);
		_targetType = targetType;
		_allowEmptyCode = allowEmptyCode;
	}

	/** The panel of the code. */
	protected QPanelEditCode createPanelCode() {
		return new QPanelEditCode(_targetType);
	}

	@Override
	protected void initialiseDialogBox(Object value, Logical logical) {
		String code = value instanceof FormatLogicals ? ((FormatLogicals) value).getFormatedText() : value == null ? "" : value.toString();
		_panel.mng = logical != null && logical.getDoc() != null ? logical.getDoc().getLogicalManager() : _tableModel.getDataManager();
		_panel.code = code;
	}

	@Override
	protected JDialog createBox(Window win) {
		_panel = new CodeBoxPanel(createPanelCode());
		return new DefaultBoxDialogExEditor(win, _panel, this);
	}

	@Override
	protected Object retrieveObjectFromDialogBox() {
		FormatLogicals fl = new FormatLogicals(_panel.code);
		TableCellEditorHelper.getInstance().storeCommands(fl, _panel.cmds);
		return fl;
	}

	/** The content of the box: the code, checked when validated. */
	private final class CodeBoxPanel extends BoxDialogEXPanel {
		private static final long serialVersionUID = 1L;
		private final QPanelEditCode _code;
		DataManager mng;
		String code = "";
		CmdArray cmds;

		CodeBoxPanel(QPanelEditCode code) {
			_code = code;
		}

		@Override
		public void doCreate() {
			_code.doCreate();
			_code.setPreferredSize(new Dimension(450, 200));
			add(_code, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		}

		@Override
		public String getTitle() {
			return ResMoca.getString("DLG_EDIT_CODE");
		}

		@Override
		public void copyToCtrl() {
			_code.setDataManager(mng);
			_code.setText(code);
		}

		@Override
		public void copyFromCtrl() throws DialogException {
			String text = _code.getText().trim();
			cmds = mng == null ? null : new CmdArray(mng.getDoc());
			if (text.isEmpty()) {
				if (!_allowEmptyCode)
					throw new DialogException(ResCvt.getString("DLG_VALUE_ERROR"), _code);
			} else {
				_code.verify(cmds);
			}
			code = text;
		}

		@Override
		public void onCancel() {
			if (cmds != null)
				cmds.undo();
			cmds = null;
		}
	}
}

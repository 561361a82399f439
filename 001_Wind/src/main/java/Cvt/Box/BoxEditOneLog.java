package Cvt.Box;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogTypeDefineFactory;
import Cvt.Logical.Logical;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLog;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.CvtJScrollPane;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

/**
 * Box editing one logical in the row of a table of its type: each cell changed is a command, kept
 * in the array given, which the box undoes when cancelled.
 */
public abstract class BoxEditOneLog extends BoxDialogEX
{
	private static final long serialVersionUID = 1L;

	protected final Appl _appl;
	protected ModelTableLog _model;
	protected CvtJXTableLog _table;
	private Logical _log;
	private CmdArray _cmds;

	protected BoxEditOneLog(Window parent, Appl appl)
	{
		super(parent);
		_appl = appl;
	}

	/** A box editing a logical in the table its definition (data type of the manager type) gives. */
	public static BoxEditOneLog forDefine(Appl appl, int mngType, int dataType)
	{
		return new BoxEditOneLog(appl.getFrame(), appl)
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected ModelTableLog createModelTableLog()
			{
				return LogTypeDefineFactory.getDefine(mngType, dataType).createTableModel(appl, mngType);
			}
		};
	}

	/**
	 * Edits the logical of the graphic in the row of the table of its type; the changes are one
	 * command of the undo list, undone when the box is cancelled.
	 */
	public static void editLogical(ToolGraph tg, int mngType, int dataType)
	{
		Document doc = tg.getParentDoc();
		Logical log = tg.getLogical();
		Appl appl = doc == null ? null : doc.getAppl();
		if (log == null || appl == null)
			return;
		CmdArray cmds = new CmdArray(doc);
		BoxEditOneLog box = forDefine(appl, mngType, dataType);
		box.setLogical(log, cmds);
		if (box.DoModal() && !cmds.noEffect())
			doc.addCommandUndo(cmds);
		doc.refresh(tg);
	}

	/** The table of the logicals of the type edited. */
	protected abstract ModelTableLog createModelTableLog();

	/** The logical to edit; the commands made go to cmds. */
	public void setLogical(Logical log, CmdArray cmds)
	{
		_log = log;
		_cmds = cmds;
	}

	@Override
	protected void doCreate()
	{
		_model = createModelTableLog();
		_table = new CvtJXTableLog(_model, _appl);
		CvtJScrollPane jsp = new CvtJScrollPane(_table);
		jsp.setPreferredSize(new Dimension(600, 80));
		classicInit(jsp);
	}

	@Override
	protected void copyToCtrl()
	{
		_model.changeDoc(_log.getDoc());
		_model.setCmdRegister(new CmdRegister.CmdRegisterForBox(_cmds));
		TableRowSorter<ModelTableLog> sorter = new TableRowSorter<>(_model);
		sorter.setRowFilter(new RowFilter<ModelTableLog, Integer>()
		{
			@Override
			public boolean include(Entry<? extends ModelTableLog, ? extends Integer> entry)
			{
				return entry.getModel().getLogical(entry.getIdentifier()) == _log;
			}
		});
		_table.setRowSorter(sorter);
	}

	@Override
	protected void copyFromCtrl()
	{
		if (_table.isEditing())
			_table.getCellEditor().stopCellEditing();
	}

	@Override
	protected void onCancel()
	{
		if (_table.isEditing())
			_table.getCellEditor().cancelCellEditing();
		_cmds.undo();
	}
}

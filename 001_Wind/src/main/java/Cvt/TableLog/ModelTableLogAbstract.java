package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Bean.CvtCloneable;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;

import com.draririo.grif.messages.GRIFMessages;

import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Base of the tables of logicals: one logical per row. A value typed in a cell becomes the
 * command given by getModificationCommand, run and recorded by the command register of the table
 * (the document's undo list by default, or the box's commands when the table is in a dialog).
 */
public abstract class ModelTableLogAbstract extends AbstractTableModel implements ModelTableLogInterface, TableModelWithLogical, TableModelWithLogProp
{
	private static final long serialVersionUID = 1L;

	protected final Appl _appl;
	protected DataManager _dataManager;
	private CmdRegister _cmdRegister = CmdRegister.DOC_REGISTER;

	protected ModelTableLogAbstract(Appl appl)
	{
		_appl = appl;
	}

	public Appl getAppl()
	{
		return _appl;
	}

	@Override
	public DataManager getDataManager()
	{
		return _dataManager;
	}

	@Override
	public void setDataManager(DataManager dataManager)
	{
		_dataManager = dataManager;
	}

	public Document getDoc()
	{
		return _dataManager == null ? null : _dataManager.getDoc();
	}

	/** Where the commands of the cells go. */
	public CmdRegister getCmdRegister()
	{
		return _cmdRegister;
	}

	public void setCmdRegister(CmdRegister cmdRegister)
	{
		_cmdRegister = cmdRegister == null ? CmdRegister.DOC_REGISTER : cmdRegister;
	}

	/** Builds what the model needs once its data manager is known (columns...). */
	public void init()
	{
	}

	@Override
	public abstract Logical getLogical(int row);

	@Override
	public abstract int indexOf(Logical log);

	public boolean contains(Logical log)
	{
		return indexOf(log) >= 0;
	}

	// ---------------------------------------------------------------- edition

	/** The value typed in the cell, as an undoable command. */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
		Logical log = getLogical(rowIndex);
		if (log == null)
			return;
		// Commands the cell editor's dialog ran to build the value go with the change.
		CmdArray editorCmds = TableCellEditorHelper.getInstance().retrieveCommands(value);
		try
		{
			CmdLogModifier cmd = getModificationCommand(value, log, columnIndex);
			if (cmd == null)
				return;
			cmd.firstdo();
			Command command = (Command) cmd;
			if (cmd instanceof CmdFailable failable && failable.isFailed())
				return;
			if (editorCmds != null && !editorCmds.noEffect())
			{
				CmdArray all = new CmdArray(getDoc());
				all.addAll(editorCmds);
				all.add(command);
				command = all;
				editorCmds = null;
			}
			if (!command.noEffect())
				getCmdRegister().addCommandUndo(getDoc(), command, getColumnName(columnIndex));
			fireTableRowsUpdated(rowIndex, rowIndex);
		}
		catch (GrifException e)
		{
			displayError(e.getGrifMessages());
		}
		catch (GrifRuntimeException e)
		{
			Loggeur.log(e);
			displayError(new GRIFMessages().addError(e.getMessage()));
		}
		finally
		{
			if (editorCmds != null)
				editorCmds.undo();
		}
	}

	/** Shows the refused value's messages. */
	protected void displayError(GRIFMessages msgs)
	{
		GRIFMessagesBox.showMessages(_appl == null ? null : _appl.getCurrentWindowFocusOwner(), msgs);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	@Override
	public int[] getBatchMofiableColumns()
	{
		return new int[0];
	}

	public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows)
	{
		return isCellEditable(selectedRows.isEmpty() ? 0 : selectedRows.get(0), col);
	}

	/** No value by default: the models give the values of their columns. */
	@Override
	public Object getValueAt(int row, int column)
	{
		return null;
	}

	@Override
	public boolean isTooltipFocusable(int row, int column)
	{
		return false;
	}

	/** A copy of the value to give it to another logical (multiple edition, paste). */
	@Override
	public Object cloneValue(Object value, Logical log, int column)
	{
		if (value instanceof CvtCloneable cl)
			return cl.clone();
		return value;
	}

	// ---------------------------------------------------------------- columns

	@Override
	public String getProperty(int column)
	{
		return null;
	}

	@Override
	public int getColumnIdxForProp(String prop)
	{
		for (int i = 0; i < getColumnCount(); i++)
			if (prop != null && prop.equals(getProperty(i)))
				return i;
		return -1;
	}

	public String getHeaderToolTip(int col)
	{
		return getColumnName(col);
	}

	public int getColPreferedSize(int col)
	{
		return 60;
	}

	/** Editor of the column; null for the editor of its class. */
	public TableCellEditor getColumnCellEditor(int col)
	{
		return null;
	}

	/** Renderer of the column; null for the renderer of its class. */
	public TableCellRenderer getColumnCellRenderer(int col)
	{
		return null;
	}

	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException
	{
		return CvtJXTable.convertStringToModelObject(value, expectedClass);
	}

	public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx)
	{
		return CvtJXTable.convertModelObjectToString(value, true);
	}
}

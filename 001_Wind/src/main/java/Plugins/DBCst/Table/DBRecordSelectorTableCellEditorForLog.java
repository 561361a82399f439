/*
 * Lets a Logical's cell value be picked from a database's records in a selector dialog. The
 * database comes from the DBLogProps stored on the Logical under the plugin key. The current
 * value, if any, is preselected, and the first selected record becomes the edited value.
 */
package Plugins.DBCst.Table;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableModelWithDataManager;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.Box.DBRecordSelectorPanel;
import Plugins.DBCst.DBLogProps;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JDialog;

public class DBRecordSelectorTableCellEditorForLog extends DialogLogTableCellEditor
{
	private final String _propKeyPlugin;
	
	public DBRecordSelectorTableCellEditorForLog(final TableModelWithDataManager tablemodel, String propKeyPlugin)
	{
		super(tablemodel);
		_propKeyPlugin = propKeyPlugin;
	}
	
	@Override
	protected void initialiseDialogBox(final Object value, final Logical log)
	{
		final DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;
		final DBRecordSelectorPanel panel = (DBRecordSelectorPanel)box.getPanel();
		
		DBLogProps oldProps = (DBLogProps)log.getProperty(_propKeyPlugin);
		panel.bdd = oldProps == null ? null : oldProps.getBDD();
		
		// If there is no database or it is not ready, editing is cancelled and the panel's
		// selection list is left untouched.
		if(panel.bdd==null || !panel.bdd.isReady())
		{
			fireEditionCanceled();
			return;
		}
		
		panel.selectedRecords = new ArrayList<BDDRecord>();
		if(value!=null)
			panel.selectedRecords.add((BDDRecord)value);
	}
	
	/** {@inheritDoc} */
	@Override
	protected Object retrieveObjectFromDialogBox()
	{
		final DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;
		final DBRecordSelectorPanel panel = (DBRecordSelectorPanel)box.getPanel();
		
		// An empty or missing selection returns null as the edited value.
		if(panel.selectedRecords==null || panel.selectedRecords.size()<1)
			return null;
		
		return panel.selectedRecords.get(0);
	}
	
	/** {@inheritDoc} */
	@Override
	protected JDialog createBox(final Window win)
	{
		return new DefaultBoxDialogExEditor(win, new DBRecordSelectorPanel(false), this);
	}
	
}

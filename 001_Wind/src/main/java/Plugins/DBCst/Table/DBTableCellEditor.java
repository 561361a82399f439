/*
 * Edits a Properties cell value in a DBEditPanel dialog; the result handed back is the panel's own
 * properties object.
 */
package Plugins.DBCst.Table;

import Cvt.ApplProperties;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.TableLog.DefaultBoxDialogExEditor;

import Plugins.DBCst.Box.DBEditPanel;
import Plugins.DBCst.Util.BDDRecordVerifierName;

import Util.Swing.Table.Editor.DialogTableCellEditor;

import java.awt.Window;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JTable;

public class DBTableCellEditor extends DialogTableCellEditor
{
	private final Document doc;
	
	public DBTableCellEditor(Document doc)
	{
		this.doc = doc;
	}
	
	@Override
	protected final void initialiseDialogBox(JTable table, Object value, int row, int column)
	{
		DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;
		DBEditPanel panel = (DBEditPanel)box.getPanel();
		// The panel works on a new ApplProperties filled from the cell's value, so edits in the
		// dialog go to a separate object rather than the cell's Properties. The value must be a
		// non-null Properties, or the cast or putAll throws.
		panel.properties = new ApplProperties();
		panel.properties.putAll((Properties) value);
	}
	
	@Override
	protected Object retrieveObjectFromDialogBox()
	{
		final DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;
		final DBEditPanel dialogPanel = (DBEditPanel)box.getPanel();
		
		return dialogPanel.properties;
	}
	
	@Override
	protected JDialog createBox(final Window win)
	{
		return new DefaultBoxDialogExEditor(win, new DBEditPanel(BDDRecordVerifierName.__INSTANCE, false, doc), this);
	}
}

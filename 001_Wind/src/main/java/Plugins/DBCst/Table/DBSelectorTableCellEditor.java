/*
 * Chooses a database identifier through the plugin configuration panel shown in selector mode.
 * Before the dialog opens, the panel receives the plugin's options and the cell's current
 * identifier. Whatever identifier the panel holds afterwards becomes the cell value.
 */
package Plugins.DBCst.Table;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableModelWithDataManager;

import Plugins.DBCst.Box.DBPluginConfPanel;
import Plugins.DBCst.DBPlugin;

import java.awt.Window;

import javax.swing.JDialog;

public class DBSelectorTableCellEditor extends DialogLogTableCellEditor
{
	private final Document doc;
	
	public DBSelectorTableCellEditor(final TableModelWithDataManager tablemodel, Document doc)
	{
		super(tablemodel);
		this.doc = doc;
	}
	
	@Override
	protected void initialiseDialogBox(final Object value, final Logical log)
	{
		final DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;
		final DBPluginConfPanel panel = (DBPluginConfPanel)box.getPanel();
		
		panel.properties = DBPlugin.getInstance().getOptions();
		panel.displayMode = DBPluginConfPanel.DISPLAY_MODE_SELECTOR;
		// The value must be a String or null; any other type fails this cast.
		panel.selectedDbIdentifier = (String) value;
	}
	
	/** {@inheritDoc} */
	@Override
	protected Object retrieveObjectFromDialogBox()
	{
		final DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;
		final DBPluginConfPanel panel = (DBPluginConfPanel)box.getPanel();
		
		return panel.selectedDbIdentifier;
	}
	
	/** {@inheritDoc} */
	@Override
	protected JDialog createBox(final Window win)
	{
		// The document passed to the constructor is handed to each panel built here.
		return new DefaultBoxDialogExEditor(win, new DBPluginConfPanel(doc), this);
	}
}

/*
 * Options dialog for exporting or reimporting a document, with a properties tab always present and
 * a data-tables tab only when withDataOption is set. Callers assign _doc and exportOptions before
 * the controls are filled, because copyToCtrl hands both to the panels. copyFromCtrl writes the
 * user's choices back into that same ExportOptions object: the properties panel writes the format,
 * and the data panel supplies a new table list.
 */
package Wind.Export;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Export.ExportOptions;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

//----------------------------------------------------------------------------

/** Selection des options d'export / de reimport
 *
 */
public class WBoxSelectExportDocument extends BoxDialogEX
{
	public Document _doc;
	/**
	 * Left null at construction and shared with both panels, so it must be assigned before
	 * copyToCtrl runs.
	 */
	public ExportOptions exportOptions=null;
	public WBoxSelectExportDataTabbedPanel   _datasPanel;
	protected JTabbedPane _tabbedPanes;
	private boolean withDataOption;
	private boolean isImport;

	private WBoxSelectExportPropertiesPanel _propertiesPanel;
	
	public WBoxSelectExportDocument(JFrame win, boolean withDataOption, boolean isImport)
	{
		super ( win );
		this.withDataOption = withDataOption;
		this.isImport = isImport;
	}
	
	public WBoxSelectExportDocument(JDialog win, boolean withDataOption, boolean isImport)
	{
		super (  win );
		this.withDataOption = withDataOption;
		this.isImport = isImport;
	}
	
	/**
	 * Picks the constructor that matches the owner's window type; any other window, or null, falls
	 * back to the application's main frame.
	 */
	public static WBoxSelectExportDocument create ( Window win, boolean withDataOption, boolean isImport )
	{
		if ( win instanceof JFrame )
			return new WBoxSelectExportDocument ( (JFrame) win, withDataOption,  isImport );
		if ( win instanceof JDialog )
			return new WBoxSelectExportDocument ( (JDialog) win, withDataOption,  isImport );
		return new WBoxSelectExportDocument ( Appl.getAppl().getFrame(), withDataOption,  isImport );
	}

	//-------------------------------------------------------------

	@Override
	public String getTitle()	
	{ 
		return ResCvt.getString( isImport?"DLG_IMPORT_TITLE": "DLG_EXPORT_TITLE"); 
	}

	//-------------------------------------------------------------

	@Override
	protected void doCreate()
	{
		_tabbedPanes = new JTabbedPane ( );
		// The isImport flag also decides which controls the properties panel shows and how it
		// validates the chosen format.
		_propertiesPanel = new WBoxSelectExportPropertiesPanel( isImport );
		_propertiesPanel.doCreate();
		_tabbedPanes.addTab(ResCvt.getString( isImport? "DLG_REIMPORT_OPTION_TITLE":"DLG_EXPORT_OPTION_TITLE"), _propertiesPanel);
		
		if ( withDataOption )
		{
			_datasPanel = new WBoxSelectExportDataTabbedPanel();
			_datasPanel.doCreate();
			_tabbedPanes.addTab(ResCvt.getString( "DLG_PRINT_DATAS"), _datasPanel);
		}
		
		classicInit ( _tabbedPanes );
	}
	
	//-------------------------------------------------------------

	@Override
	protected void copyFromCtrl() throws DialogException
	{
		_propertiesPanel.copyFromCtrl();
		if ( withDataOption )
		{
			_datasPanel.copyFromCtrl();
			// The table list the data panel has just rebuilt replaces the tables held by the
			// options.
			exportOptions.setOptionTables(_datasPanel.getPrintOptionTables());
		}
	}
	//-------------------------------------------------------------

	@Override
	protected void copyToCtrl()
	{
		
		_propertiesPanel.init(_doc, exportOptions);
		_propertiesPanel.copyToCtrl();
		if ( withDataOption )
		{
			_datasPanel.init( _doc  ,  exportOptions.getOptionTables() );
			_datasPanel.copyToCtrl();
		}
	}

}

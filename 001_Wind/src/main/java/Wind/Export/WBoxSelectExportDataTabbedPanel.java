/*
 * Lets the user pick which data tables go into an export, with one tab per table and each tab
 * holding a BoxSelectPrintDataPanel. doCreate builds the description label, the add and trash
 * buttons and the tab pane, and it must run first because init clears that pane. init then stores
 * the document, the export table provider and the incoming table list. copyToCtrl turns that list
 * into tabs, and copyFromCtrl reads the tabs back in tab order into a fresh list that
 * getPrintOptionTables returns. The add button fills a new tab with the first exportable type that
 * no other tab has selected yet.
 */
package Wind.Export;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Export.Box.BoxSelectPrintDataPanel;
import Cvt.Export.Pdf.ExportableTableType;
import Cvt.Export.Pdf.TableProviderExport;
import Cvt.Export.PrintOptionDataTable;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.GBC;

import Wind.Res.Icons.FlatCreateIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

//----------------------------------------------------------------------------

//-------------------------------------------------------------

/** Panneau a onglets des tables de donnees a exporter
 *
 */
public class WBoxSelectExportDataTabbedPanel extends CvtJPanel
{
	protected Document _doc;
	/**
	 * Holds the table selections: the list given to init on the way in, then a new list built from
	 * the tabs once copyFromCtrl has run; a null list on input means there is no prior choice.
	 */
	protected List<PrintOptionDataTable> _tables;
	protected TableProviderExport _tableProvider;
	protected CvtJTabbedPane _tabbedPanels;

	//-------------------------------------------------------------

	/** Initialisation du panneau
	 */
	public void init ( Document doc, List<PrintOptionDataTable> tables )
	{
		_doc = doc;
		_tableProvider  = Appl.getAppl().getTableProviderExport();
		_tables = tables;
		_tabbedPanels.removeAll();
	}

	
	
	protected void copyToCtrl() 
	{
		// A null list adds a tab for every exportable table, while an empty list leaves no tabs at
		// all.
		if ( _tables != null )
		{
			List<ExportableTableType> typesModels = _tableProvider.getExportables();

			for ( PrintOptionDataTable table : _tables )
			{

				// Saved tables whose type the provider no longer offers are dropped without a tab.
				if ( contains(typesModels,table) )
				{
					BoxSelectPrintDataPanel box = addNewTable();
					box.init ( _doc, _tableProvider, table );
					box.copyToCtrl();
				}
			}
		}
		else
			addAllTables();
	}

	private boolean contains ( List<ExportableTableType> typesModels, PrintOptionDataTable table )
	{
		// A match needs the same data type, compared by identity, and the same spec table only
		// when the exportable names one; an exportable with a null spec table accepts a table of
		// that data type with any spec table.
		for ( ExportableTableType dt : typesModels )
			if ( dt.getDataType() == table.getDataType()
			&& ( dt.getSpecTable() == null || table.getSpecTable() == dt.getSpecTable() )
			)
				return true;
		return false;
	}

	protected void copyFromCtrl() throws DialogException
	{
		_tables = new ArrayList<PrintOptionDataTable>();
		int count = _tabbedPanels.getTabCount();
		for ( int i = 0; i < count; i++ )
		{
			// The cast holds because tabs are only ever added through addNewTable.
			BoxSelectPrintDataPanel panel = (BoxSelectPrintDataPanel) _tabbedPanels.getComponentAt ( i );
			// A DialogException here stops the loop, so _tables keeps only the tabs read before
			// the failing one.
			panel.copyFromCtrl();
			PrintOptionDataTable table = panel.getPrintOptionTable();
			_tables.add ( table );
		}
	}

	public List<PrintOptionDataTable> getPrintOptionTables()	{ return _tables; }

	protected ExportableTableType getNextType()
	{
		List<ExportableTableType> exportables = _tableProvider.getExportables();
		 
		int count = _tabbedPanels.getTabCount();
		for ( int i = 0; i < count; i++ )
		{
			BoxSelectPrintDataPanel panel = (BoxSelectPrintDataPanel) _tabbedPanels.getComponentAt ( i );
			ExportableTableType type = panel.getSelectedType();
			// Removing each tab's selected type leaves only the unused ones: with exportables A, B
			// and C and tabs on A and C, the method returns B.
			exportables.remove (type);
		}
		// Returns null when every exportable type already has a tab.
		if ( exportables.isEmpty() )
			return null;
		return exportables.get(0);
	}
	
	public void doCreate()
	{
		JLabel descLbl = new JLabel ( ResCvt.getString ( "DLG_EXPORT_DATA_DESC" ) );

		JButton addBut = new JButton ( new FlatCreateIcon() );
		addBut.setToolTipText  ( ResCvt.getString ( "DLG_PRINT_DATA_ADD_TOOLTIP" ) );
		addBut.addActionListener
		( 
			new ActionListener()
			{
				@Override
				public void actionPerformed ( ActionEvent e )
				{
					BoxSelectPrintDataPanel box = addNewTable();
					ExportableTableType exportable = getNextType();
					box.init( _doc, _tableProvider, exportable );
					box.copyToCtrl();
				}
			}
		);

		// bouton "poubelle" - effacement de la case selectionnee
		JButton delBut = new JButton ( ResIcon.getIcon ( "WTRASH" ) );
		delBut.setPreferredSize ( addBut.getPreferredSize() );
		delBut.setToolTipText   ( ResCvt.getString ( "DLG_PRINT_DATA_REMOVE_TOOLTIP" ) );
		delBut.addActionListener
		( 
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					removeTable();
				}
			}
		);

		// panneau contenant les boutons +/-
		JPanel numbersLine = new CvtJPanel();
		int x = 0;
		numbersLine.add ( addBut   , new GBC(x++,0).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(5).setWeight(0.0,0.0) );
		numbersLine.add ( delBut   , new GBC(x++,0).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(5).setWeight(0.0,0.0) );
		
		_tabbedPanels = new CvtJTabbedPane(); 

		// ------------
		// placement des panneaux
		add ( descLbl,          new GBC(        0, 0   ).setAnchor ( GBC.WEST ).setFill ( GBC.HORIZONTAL ).setInsets ( 5, 10, 0, 0 ).setWeight ( 100, 0   ) );
		add ( numbersLine,      new GBC(        1, 0   ).setAnchor ( GBC.EAST ).setFill ( GBC.NONE       ).setInsets ( 5, 0, 0, 50 ).setWeight ( 100, 0   ) );
		// The tab pane spans both columns at row 2 and takes most of the vertical weight, so it is
		// what grows with the dialog.
		add( _tabbedPanels, 	new GBC(0, 2, 2, 1).setAnchor ( GBC.CENTER ).setFill(GBC.BOTH).setWeight(100, 300 ).setInsets ( 5 ) );
	}

	protected int getNumberOfTable() 
	{
		return _tabbedPanels.getComponentCount();
		
	}

	protected void addAllTables() 
	{
		List<ExportableTableType> typesModels = _tableProvider.getExportables();
		for ( ExportableTableType exportable : typesModels )
		{
			BoxSelectPrintDataPanel box = addNewTable();
			// A spec table, when one is present, is passed instead of the data type, and the
			// exportable's text becomes the tab's title.
			if ( exportable.getSpecTable() != null )
				box.init(_doc, _tableProvider, exportable.getSpecTable(),exportable.toString() );
			else
				box.init(_doc, _tableProvider, exportable.getDataType(),exportable.toString() );
			box.copyToCtrl ();
		}		
	}

	protected BoxSelectPrintDataPanel addNewTable() 
	{
		BoxSelectPrintDataPanel casePanel = new BoxSelectPrintDataPanel();
		casePanel.doCreate();
		// The tab count is read before the panel is added, so with two tabs already present the
		// new one is titled Table 2.
		_tabbedPanels.add (String.valueOf ( "Table "+getNumberOfTable() ) , casePanel );
		// Selecting the new tab makes it the one the trash button removes next.
		_tabbedPanels.setSelectedComponent ( casePanel );
		return casePanel;
	}

	protected void removeTable()
	{
		// Removes whichever tab is currently selected.
		BoxSelectPrintDataPanel removed = (BoxSelectPrintDataPanel) _tabbedPanels.getSelectedComponent();
		_tabbedPanels.remove  ( removed  );
	}
}

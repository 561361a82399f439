/*
 * Implements the PrinterJob contract to write a WDoc's selected data tables to CSV or Excel files
 * instead of printing them. print sets a wait cursor and calls createWriter, which picks a
 * TableWriter from the document's export format. export then writes each table chosen in the
 * export options. closeWriter and the cursor reset run afterward whether or not these steps
 * succeed. Most other PrinterJob methods do nothing or return fixed values: one copy, never
 * cancelled, and a dialog that always confirms.
 */
package Wind.Export;

import Cvt.Appl;
import Cvt.Export.ExportOptions;
import Cvt.Export.Pdf.TableProviderExport;
import Cvt.Export.PrintOptionDataTable;

import Util.Export.Csv.CsvTableWriter;
import Util.Export.Excel.XlsWriter;
import Util.Export.Excel.XlsWriterMultiFile;
import Util.Export.TableWriter;
import Util.Logging.Loggeur;

import Wind.Doc.WDoc;

import com.lowagie.text.DocumentException;

import java.awt.Cursor;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.List;

import javax.swing.JTable;

import org.apache.poi.ss.usermodel.Workbook;

public class WDocumentExportPrinterJob extends PrinterJob
{
	private String       jobName = "WDocumentExportJob";
	protected TableWriter    _writer;
	protected WDoc  doc;
	protected File file;
	protected Workbook workbook;

	private ExportOptions exportOptions;

    public WDocumentExportPrinterJob  ( File file, WDoc doc )
	{
		this.doc = doc;
		this.file = file;
	}
    
	//-------------------------------------------------------------

	protected void createWriter() throws DocumentException
	{ 
		// creation du writer selon le format d'export
		exportOptions = doc.getExportOptions();
		
		ExportFormat exportFormat =  exportOptions.getExportFormat();
		// For the multiple-file formats, file is a directory that is created with its parents if
		// it is absent; for ALL_IN_ONE_XLS it is the workbook file itself.
		switch ( exportFormat )
		{
			case MULTIPLE_CSV :				
				if ( !file.exists ( ) )
					file.mkdirs();
				_writer = new CsvTableWriter ( file );
				break;
			case MULTIPLE_XLS :
				if ( !file.exists ( ) )
					file.mkdirs();
				_writer = new XlsWriterMultiFile ( file );
				break;
			// The single workbook is started here but is only written to disk in closeWriter.
			case ALL_IN_ONE_XLS:				
				_writer = new XlsWriter ( file );
				((XlsWriter) _writer).startWorkbook(); 
				break;
			default:
				break;
		}
    }

	/**
	 * Relies on createWriter having already set exportOptions and _writer, an order that print
	 * follows.
	 */
	protected final void export() throws Exception 
	{
		List<PrintOptionDataTable> optionTables = exportOptions.getOptionTables();
		assert Appl.getAppl() != null;
		TableProviderExport tableProviderExport = Appl.getAppl().getTableProviderExport();
		for ( PrintOptionDataTable optionTable : optionTables)
		{
			 // The provider builds each table from its option table, and the table is written
			 // under that option's title.
			 JTable table = tableProviderExport.getTable(optionTable);
			 _writer.writeTable(optionTable.getTitle(),table, false );
		}
	}
	//-------------------------------------------------------------

	@Override
	public PageFormat defaultPage ( PageFormat page ) { return page; }

	@Override
	public int getCopies()
	{
		return 1;  // 1 de base
	}

	@Override
	public String getJobName()
	{
		return jobName;
	}

	@Override
	public String getUserName()
	{
		return null;
	}

	@Override
	public void cancel()
	{
	}

	@Override
	public boolean isCancelled()
	{
		return false;
	}

	@Override
	public PageFormat pageDialog ( PageFormat page )
	{
		// A null page is replaced by a new default PageFormat; any other page is returned
		// unchanged.
		if ( page == null )
			page = new PageFormat();
		return page;
	}

	@Override
	public void print() throws PrinterException
	{
		if ( doc == null )
			return;
		try
		{
			Appl.getAppl().setApplCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR ));
			createWriter();
			export();
		}
		catch ( Exception e )
		{
			// Failures are logged and rethrown as a PrinterException, so callers learn the
			// export failed.
			Loggeur.log ( Loggeur.SEVERE, e );
			PrinterException pe = new PrinterException ( e.getMessage() );
			pe.initCause ( e );
			throw pe;
		}
		finally
		{
			closeWriter  ( );
			Appl.getAppl().setApplCursor(Cursor.getDefaultCursor());
		}
	}

	private void closeWriter( ) 
	{
		
		try
		{
			// Only the single-workbook writer needs this final write; failures here are logged and
			// not thrown, so they cannot replace an exception already leaving print.
			if( _writer instanceof XlsWriter ) {
				XlsWriter      xlsWriter = (XlsWriter) _writer;
				xlsWriter.write( false );
			}
			// The writer is cleared, so the next print call has to build a new one.
			_writer = null;
		}	
		catch ( Exception e )												
		{
			Loggeur.log ( Loggeur.SEVERE, e );
		}
		
	}

	@Override
	public boolean printDialog()
	{
		// Reports the dialog as confirmed without showing anything.
		return true;
	}

	@Override
	public void setCopies ( int copies )
	{
	}

	@Override
	public void setJobName ( String jobName )
	{
		this.jobName = jobName;

	}

	@Override
	public void setPageable(Pageable document) throws NullPointerException
	{
		// Any Pageable that is not a WDoc fails this cast with a ClassCastException.
		doc = (WDoc)document;
	}

	@Override
	public void setPrintable(Printable painter, PageFormat format)
	{
	}

	@Override
	public void setPrintable(Printable painter)
	{
	}

	@Override
	public PageFormat validatePage(PageFormat page) {
		return page;
	}

}

package Cvt.Export.Pdf;

import Computation.Case.CaseAnalysis;
import Computation.CmdExportCA;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Export.Pdf.Options.OptIndexPage;
import Cvt.Export.Pdf.Options.OptTOC;
import Cvt.Export.PrintOptionCA;
import Cvt.Export.PrintOptionDataTable;
import Cvt.Export.PrintOptionFile;
import Cvt.Export.PrintOptionTextConfID;
import Cvt.Export.PrintOptions;
import Cvt.File.LogFile;
import Cvt.File.Wrapper.WrapperContent;
import Cvt.File.Wrapper.WrapperFile;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionToolsInterface;
import Util.Export.Pdf.PdfTableWriter;
import Util.Graphics.TextPaintConfiguration;
import Util.Logging.Loggeur;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

/** PDF prints a document */
public class DocumentPDFPrinterJob extends PDFPrinterJob
   {
   /** Document to print */
   private Document _doc;
   /** options */
   private PrintOptions _printOptions;
   /** With Pagination */
   private boolean _withPagination = false;
   /** With Summary */
   private boolean _withSummary = false;
   /** Possible Header/footer for each pages */
   private HeaderFooterListener _pageListener;
   /** Mapping between iText pages and physical sheets */
   protected Map<Integer, Printable> _pageToSheets = new HashMap<Integer, Printable>();
   /** hyperlinks */
   private Map<Printable, Map<Rectangle2D, Printable>> hyperlinks = new HashMap<Printable, Map<Rectangle2D,Printable>>();

   /** Constructor */
   public DocumentPDFPrinterJob(OutputStream os, Document doc)
      {
      super(os);
      setPageable(doc);
      }

   /** Constructor printing with the given options (those of the document when null) */
   public DocumentPDFPrinterJob(OutputStream os, Document doc, PrintOptions printOptions)
      {
      this(os, doc);
      _printOptions = printOptions;
      }

   /** Page format of the print options (those of the document until createWriter takes them) */
   protected PageFormat pageFormat()
      {
      return _printOptions == null ? super.pageFormat() : _printOptions.getPrintPageFormat();
      }
      
   /** create the IText writer */
   protected void createWriter() throws DocumentException
      {
      super.createWriter();
      // setPageable in the constructor must have received a Document, or this cast fails.
      _doc = (Document)_printableDocument;
      if (_printOptions == null)
         _printOptions = _doc.getPrintOptions();
      _withSummary = _printOptions.getOptionPrintables().isProperty("Print","TOC");
      // A TOC forces the pagination pass, because the pages chosen in exportSummary are only
      // applied there by selectPages; without it the draft TOC pages would stay.
      _withPagination = _printOptions.getDisplayNumPage() || _withSummary;
      _pageListener = new HeaderFooterListener(_doc, _printOptions);
      _pdfWriter.setPageEvent(_pageListener);
      // Also required because exportSummary reads page counts through reorderPages(null).
      _pdfWriter.setLinearPageMode(); // prerequisit for reorderPages
      }
      

   /** Sorties de toutes les écritures iText spécifiques à la classe */
   protected final void export() throws Exception
      {
      exportOptions(true); // Sorties des options en début de doc
      exportPages();    // export des pages
      exportDatas();    // export of data from different tables
      exportResults();  // export of results (transient analysis, enveloppe set, autre)
      exportOptions(false); // Sorties des options en fin de doc
      // exportSummary closes _docIText, so every step after it works on the PDF bytes in _tmpOs
      // and not on the iText document.
      List<Integer> pagesToKeep = exportSummary();

      // pour rajouter les images haut ou bas de page
      HeaderFooterListener.ImageConf imageConf = _pageListener.getImageConfs().get(HeaderFooterListener.ImageId.FOOTER);

      // Passage de la pagination -------------------------------------------------------
      if (_withPagination)
         {
         _tmpOs.flush();
         byte[] pdfIn = _tmpOs.toByteArray();
         _tmpOs.close();
         _tmpOs = null;
         // The stamped copy replaces _tmpOs, so exportHyperLinks and exportFiles read the numbered
         // pages.
         _tmpOs = exportPagination(_docIText, pdfIn, pagesToKeep, _printOptions, imageConf);
         }

      // Sorties des liens hypertextes --------------------------------------------------
      exportHyperLinks();

      // Export des annexes en fin ------------------------------------------------------
      exportFiles();
      
      }

   /** Pages via {@link LayoutPagesWithIndex} */
   private void exportPages() throws Exception
      {
      //  A partir d'un tableau Printable -> les diffentes pages sont contenues dans ce tableau	
      LayoutPagesWithIndex layoutPages = new LayoutPagesWithIndex(
            this,
            _doc,
            _docIText,
            _printOptions,
            _pdfWriter,
            _canvas,
            _pageToSheets,
            _mapper
      );

      layoutPages.export(); 
      }
      
   /** Tables de données via {@link PdfTableWriter} */
   private void exportDatas() throws Exception
      {
      // Objet pour l'écriture des tables de données
      PdfTableWriter tableWriter = new PdfTableWriter(_pdfWriter, _docIText);
      List<PrintOptionDataTable> optionTables = _printOptions.getPrintOptionTables();
      TableProviderExport tableProviderExport = Appl.getAppl().getTableProviderExport();//Factoried mechanism
   
      for(PrintOptionDataTable optionTable:optionTables)
      	{        	
      	JTable table = tableProviderExport.getTable(optionTable);
      	tableWriter.writeTable(optionTable.getTitle(),table,false);         
      	}
      }
   
   private void exportResults()
      {
      List<PrintOptionCA> caseOptions = _printOptions.getPrintOptionCA();
      PdfTableWriter tableWriter = new PdfTableWriter(_pdfWriter, _docIText);
      
      // Entete de page
      for(PrintOptionCA caseOption:caseOptions)
         {
         Phrase f = new Phrase(caseOption.getTitle(), new Font(CellStyleProvider.FONT_DEFAULT , 12, Font.NORMAL));         
         LineSeparator sep = new LineSeparator();
         // A negative offset draws the rule 5 units below the title baseline.
         sep.setOffset(-5);
         Paragraph p1 = new Paragraph();
         p1.add(f);
         p1.add(sep);
         p1.add(Chunk.NEWLINE);
         _docIText.add(p1);

          CaseAnalysis ca=caseOption.getCA();   		
          CmdExportCA cmd=ca.getCmdExportCA(_doc,tableWriter);
          cmd.firstdo();
         
         // Each case analysis ends with a page break, so the next one starts on a fresh page.
         _docIText.newPage();
         }
           
             
      }
   
   /** Options à imprimer via {@link PrintableOptions} */
   private void exportOptions(boolean atFirst)
      {
      PrintableOptions opts = _printOptions.getOptionPrintables();
      Iterator<? extends OptionToolsInterface> it = opts.iterator();
      while(it.hasNext())
         {
         OptionToolsInterface option = it.next();
         PrintableOptions.PrintableOption printable = opts.getPrintable(option.getKey(), option.getID());
         // We do not print the index for now
         if ( printable != null && !(printable instanceof OptIndexPage))
            {
            // A negative printOrder prints before the pages and a positive one after; an option
            // with printOrder 0 is never printed here.
            if ( atFirst )
               {
               if (printable.printOrder()<0 )
                  printable.export(_pdfWriter, _docIText, _doc, option.getProperty());
               }
            else
               {
               if ( printable.printOrder()>0 )
                  printable.export(_pdfWriter, _docIText, _doc, option.getProperty());
               }
            }
         }
      }

   /** Gère l'export de la table des matières via {@link OptTOC} et
    * l'export de l'index des pages via {@link OptIndexPage} */
   private List<Integer> exportSummary() throws IOException
      {
      // Pagination
      // PDF printing in 2 passes
      //
      // The first one, printing the "socle" to get all the pages with pagination (page i/N)
      // Then removing the "socle" and adapting summary pages and add TOC and Page Index
      // If there is no summary to print we keep the previous content
      
      int numPageStart      = _printOptions.getNumPageStart()-1; // number of page start
    
      // Reset the page index settings
      OptIndexPage optPageIndex = (OptIndexPage)_printOptions.getOptionPrintables().getPrintable("Print","PageIndex");
      // Without a TOC the index gets no offset and no page mapping.
      optPageIndex.setTOCSize(0); // 0 just aligned with page numbers ...
      optPageIndex.setNumStartPage(numPageStart);
      optPageIndex.setPageToSheets(null);

      List<Integer> pageToKeep = new ArrayList<Integer>();  
      if(_withSummary)
         {
         // Prepare the printing of options
         OptTOC layoutTOC = (OptTOC) _printOptions.getOptionPrintables().getPrintable("Print","TOC");
         layoutTOC.setNumStartPage(numPageStart);
   
         // Start of TOC
         // Get the current page
         int tocStartPage = _pdfWriter.reorderPages(null);
                                               
         // first export by the TOC
         layoutTOC.setTOCSize(0);
         layoutTOC.export(_pdfWriter, _docIText, _doc, _pageToSheets);                              
         _docIText.newPage();
   
         // Get end of summary
         int total1 = _pdfWriter.reorderPages(null);
         // Example: 10 body pages and a two-page draft TOC give tocStartPage 10, total1 12,
         // tocSize 2.
         int tocSize = total1 - tocStartPage; // TOC Page count
         
         // External to store the new pages
         Map<Integer, Printable> tmpsTOC = new HashMap<Integer, Printable>();
         tmpsTOC.putAll(_pageToSheets );
         _pageToSheets.clear();
         // Adapt the index of the pages in the TOC  
         Iterator<Map.Entry<Integer, Printable>> it = tmpsTOC.entrySet().iterator();
         while(it.hasNext())
            {
            Map.Entry<Integer, Printable> entry = it.next();
            // Body page numbers shift by tocSize because the final TOC goes in front of them. This
            // only holds if the second TOC export takes the same page count as the draft.
            _pageToSheets.put(entry.getKey()+tocSize,entry.getValue());        
            }
        
        // In case page index is to be printed -------------------------------------
        boolean withPageIndex = _printOptions.getOptionPrintables().isProperty("Print", "PageIndex");
   
        int total2 = total1;
        int indexSize = 0; // 0 just aligned with page numbers ...
        // The page index is only printed when a TOC is printed too.
        if(withPageIndex)
           {    
           optPageIndex = (OptIndexPage)_printOptions.getOptionPrintables().getPrintable("Print","PageIndex");
           optPageIndex.setTOCSize(tocSize); 
           optPageIndex.setPageToSheets(_pageToSheets);
           optPageIndex.export(_pdfWriter, _docIText, _doc, withPageIndex);
    
           _docIText.newPage();
           // Get the end of the page index
           total2 = _pdfWriter.reorderPages(null);
           indexSize = total2 - total1; // page Index Page count
           }
        // End in case page index is to be printed ------------------------------------ 
           
       
         // filling of the real summary
         // Reset the pagination
         layoutTOC.setTOCSize(tocSize);
         // This second TOC export uses the shifted numbers. It goes after the index, and the draft
         // pages total1-tocSize+1..total1 are dropped.
         layoutTOC.export(_pdfWriter, _docIText, _doc, _pageToSheets);
         _docIText.newPage();
         int total3 = _pdfWriter.reorderPages(null);

         // Replace the page listener
         _pdfWriter.setPageEvent(_pageListener);
         _docIText.close();

         // We select the pages we want to keep
         for(int i=total2;i<total3;i++)
            pageToKeep.add(i+1);
         for(int i=0;i<tocStartPage;i++)
            pageToKeep.add(i+1);
         if (withPageIndex)
            {
            for(int i=total1;i<total2;i++)
               pageToKeep.add(i+1);
            }
         	 
         }
     	else
         {
          // Remove page listener
         _pdfWriter.setPageEvent(null);
          
         int total = _pdfWriter.reorderPages(null);
         // Replace the page listener
         _pdfWriter.setPageEvent(_pageListener);
         _docIText.close();

         // With no TOC every written page is kept in its order.
         for(int i=0;i<total;i++)
         	pageToKeep.add(i+1);         
         }

     return pageToKeep;
     }
   
   /** Export pagination */
   public static ByteArrayOutputStream exportPagination(com.lowagie.text.Document _docIText, byte[] pdfIn, List<Integer> pagesToKeep, PrintOptions _printOptions, HeaderFooterListener.ImageConf imageConf) throws IOException
      {
      try(
            PdfReader reader = new PdfReader(pdfIn);
            ByteArrayOutputStream stamperOS = new ByteArrayOutputStream();
            PdfStamper stamper = new PdfStamper(reader, stamperOS);
         )
         {
         // Numbering is applied after the selection, so N counts only the kept pages.
         reader.selectPages(pagesToKeep);
         int n = reader.getNumberOfPages();
         // Example: a start of 3 with 5 kept pages labels the pages 3 to 7, each with a total of
         // 7.
         int firstPage = _printOptions.getNumPageStart()-1;
         
         double headerLogoMarginL = 0;
         double headerLogoMarginR = 0;
         // The footer image widens the margin on its own side, so the number does not run into it.
         if ( imageConf != null )
            {
            if ( imageConf.alignement == PdfPCell.ALIGN_LEFT )
               headerLogoMarginL = imageConf.pdfImageWidth;
            else
               headerLogoMarginR = imageConf.pdfImageWidth;
            }

         // We take into account possible header and footer
            TextPaintConfiguration footerConf = _printOptions.getTextPaintConfiguration(PrintOptionTextConfID.PAGE_NUM);
            
            // Possible header / footer
            Rectangle2D footer = HeaderFooterListener.getFooterRect(
                  _docIText, 
                  (float)(HeaderFooterListener.getMarginIn() + headerLogoMarginL), 
                  (float)(HeaderFooterListener.getMarginIn() + headerLogoMarginR), 
                  HeaderFooterListener.getMarginIn()+HeaderFooterListener.getVMargin());
    
            Font footerFont = HeaderFooterListener.getFont(footerConf);

        float   x, y;
        // The text is right-aligned on the footer's right edge, at its bottom.
        x = (float)footer.getMaxX();
        y = (float)footer.getMinY();
                   
            // pour chaque pg , inscription du n° de page
            for (int i = 1; i<=n; i++)
               { 
               String numPage = String.valueOf(firstPage+i);
               // Page i/N
               String text = ResCvt.msgFormat("DLG_PRINT_OPTION_PAGE_OF",numPage) +" "+String.valueOf(firstPage+n);
               ColumnText.showTextAligned(stamper.getOverContent(i), Element.ALIGN_RIGHT, new Phrase(text, footerFont), x, y, 0);
               }
         // The try block closes the stamper, which writes the result into stamperOS. Closing a
         // ByteArrayOutputStream has no effect, so the returned stream keeps those bytes.
         return stamperOS;
         }
      }
      
   /** Sortie des fichiers */
   private void exportFiles() throws DocumentException, IOException
      {
      List<LogFile> filesToPrint = new ArrayList<LogFile>();
      PrintOptionFile printFileOpts = _printOptions.getPrintOptionFiles();
      Collection<Logical> files = printFileOpts.getLogicals();
      for(Logical log:files)
         {
         // Every logical in the file options must be a LogFile, or this cast throws.
         LogFile logFile = (LogFile) log;
         WrapperFile wrapper = logFile.getWrapper();
         if ( wrapper == null )
            continue;
         filesToPrint.add(logFile);
         }
      
      // With no attachable file, no annex title page is added.
      if ( filesToPrint.isEmpty() )
         return ;

      // On clos la boite pour rédéfinir la taille de page
      closeDocument();
      
      // Format de la première page
      PageFormat pf = pageFormat();

      // Ecriture d'un titre
      Phrase f = new Phrase(ResCvt.getString("DLG_ANNEXES"), new Font(CellStyleProvider.FONT_DEFAULT , 12, Font.NORMAL));         
      LineSeparator sep = new LineSeparator();
      sep.setOffset(-5);
      Paragraph p1 = new Paragraph();
      p1.add(f);
      p1.add(sep);
      p1.add(Chunk.NEWLINE);
      // On passe le résultat dans les canaux
      ByteArrayOutputStream stream1 = _tmpOs;
      // Each append reads the previous bytes and writes a new stream, which becomes _tmpOs.
      _tmpOs = new ByteArrayOutputStream();
      new WrapperContent(p1).appendToPDF(stream1.toByteArray(), _tmpOs, pf, null);
      
      for(Logical log:filesToPrint)
         {
         LogFile logFile = (LogFile) log;
         WrapperFile wrapper = logFile.getWrapper();
         if ( wrapper == null )
            continue;
         // On attend que le fichier soit importé
         try
            {
            logFile.waitImport(10);
            }
         catch (Exception e)
            {
            Loggeur.log(e);
            // A file whose import wait fails is logged and skipped; the others are still appended.
            continue;
            }
         // On ajoute le fichier en annexe
         ByteArrayOutputStream stream11 = _tmpOs;
         _tmpOs = new ByteArrayOutputStream();
         try
            {
            wrapper.appendToPDF(stream11.toByteArray(), _tmpOs, pf, logFile);
            }
         catch (Exception e)
            {
            Loggeur.log(e);
            // A file that cannot be appended is skipped: the PDF written so far is kept.
            _tmpOs = stream11;
            }
         finally
            {
            stream11.close();
            }
         }
      
      }

   /** Hyperlinks drawing infos */
   private Map<Rectangle2D, DrawingInfosPdf> hyperlinksInfos = new IdentityHashMap<Rectangle2D,DrawingInfosPdf>();
   /** Add a new hyperLink for later nailing to the page */
   public void addHyperLink(DrawingInfosPdf drawingInfo, Printable source, Rectangle2D clickZone, Printable destination)
      {
      // Hyperlink info
      Map<Rectangle2D, Printable> src = hyperlinks.computeIfAbsent(source,k -> new HashMap<Rectangle2D, Printable>());
      PageFormat pf = drawingInfo.getPageFormat();

      Rectangle2D area = HeaderFooterListener.getBodyRect(_docIText);
      // We take into account the scaling factors
      double sc = drawingInfo.getScaleRatio();
      // Temporary rectangle for calculations
      Rectangle2D clickZoneRel = new Rectangle2D.Double();
      clickZoneRel.setRect(clickZone.getX(), clickZone.getY(), clickZone.getWidth(), clickZone.getHeight());
      AffineTransform at = AffineTransform.getScaleInstance(sc, sc);
      Shape transformed = at.createTransformedShape(clickZoneRel);
      clickZoneRel = transformed.getBounds2D();
      // The translation amounts to y' = imageableHeight - y - h. This turns the top-down sheet
      // coordinates into PDF bottom-up ones.
      at = AffineTransform.getTranslateInstance(0, pf.getImageableHeight()- clickZoneRel.getY() - clickZoneRel.getHeight() - clickZoneRel.getY() );
      transformed = at.createTransformedShape(clickZoneRel);
      clickZoneRel = transformed.getBounds2D();
      at = AffineTransform.getTranslateInstance(area.getX(), area.getY());
      transformed = at.createTransformedShape(clickZoneRel);
      // Example: sc 0.5 and zone (100,200,40,20) give (50,100,20,10); a height of 700 gives y 590;
      // a body origin of (36,36) gives (86,626,20,10).
      clickZoneRel = transformed.getBounds2D();
      
      // Two zones with equal rectangles on the same source sheet overwrite each other.
      src.put(clickZoneRel,destination);
      // The key must be the exact instance stored above, since hyperlinksInfos compares keys by
      // identity. The clone keeps later changes to drawingInfo out of the link.
      hyperlinksInfos.put(clickZoneRel, drawingInfo.clone());
      }

   /** run through hyperlinks to draw them to pdf */
   private void exportHyperLinks() throws DocumentException, IOException
      {
      
      if (hyperlinks.isEmpty())
         return;
      
      int numPageStart      = _printOptions.getNumPageStart()-1; // number of page start
      Map<Printable,Integer> sheetsPages = new HashMap<Printable, Integer>();
      // If one sheet appears under several pages, the last one iterated wins.
      for (Map.Entry<Integer, Printable> entry : _pageToSheets.entrySet() ) 
         sheetsPages.put(entry.getValue(), entry.getKey());
  
      if (_docIText != null)
         {
         // Closing flushes the writer into _tmpOs before its bytes are read.
         _docIText.close();
         _docIText = null;
         }

      _tmpOs.flush();
      byte[] pdfIn = _tmpOs.toByteArray();
      _tmpOs.close();
      _tmpOs = null;
      
      try(
            PdfReader reader = new PdfReader(pdfIn);
            ByteArrayOutputStream stamperOS = new ByteArrayOutputStream();
            PdfStamper stamper = new PdfStamper(reader, stamperOS);
         )
         {
         reader.selectPages("1-"+_pdfWriter.getPageNumber());
    
         // pour chaque hyperlien présent dans la page
         for (Map.Entry<Printable, Map<Rectangle2D, Printable>> entry : hyperlinks.entrySet() )
            {
            Printable src = entry.getKey();
            Integer srcIdx = sheetsPages.get(src);
            // Links whose source sheet was not printed are dropped.
            if(srcIdx == null)
               continue;
            
            // We browse through the different click zones contained in the page
            for(Map.Entry<Rectangle2D, Printable> zones:entry.getValue().entrySet())
               {
               Rectangle2D r = zones.getKey();
               Printable dst = zones.getValue();
               Integer dstIdx = sheetsPages.get(dst);
               
               // note that the next parameter is Indexed from BOTTOM-LEFT
               float llx = (float) r.getX();
               float lly = (float) r.getY();
               float urx = (float) r.getWidth();
               float ury = (float) r.getHeight();

               DrawingInfosPdf infos = hyperlinksInfos.get(r);
               
               // we create the click zone in the correct overcontent
               PdfContentByte over = stamper.getOverContent(srcIdx-numPageStart);

               over.saveState();
                       
            Font font = HeaderFooterListener.getFont(infos.getFontConf());
            
            // We take into account the scaling factors
               font.setSize((float) (font.getSize() * infos.getScaleRatio()));
            
            font.setStyle(font.getStyle()+Font.ITALIC);

               // the content of the phrase
               String txt = dstIdx == null ? "Not Printed" : "Page "+dstIdx;
               // creation of the phrase
               Chunk phrase = new Chunk(txt, font);
               if(dstIdx!=null)
                  {
             PdfAction action = PdfAction.gotoLocalPage(dstIdx-numPageStart, new PdfDestination(PdfDestination.FIT), over.getPdfWriter());    
               // We set the link
               phrase.setAction(action);
                  }
               // The label starts one unit right of the zone's left edge and sits one text height
               // below its bottom.
               ColumnText.showTextAligned(over, Element.ALIGN_LEFT, new Phrase(phrase), llx+1, lly-HeaderFooterListener.getFontHeight(txt,font), 0);

               over.restoreState();
               }
            }
                
         // The stamper has written into stamperOS when the try block closes it.
         _tmpOs = stamperOS;
         } 
      }
   }

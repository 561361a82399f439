package Wind.Doc;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Export.ExportOptions;
import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.DataManager;

import Petri12.MocaExportableDoc;

import Petro.Doc.OLogFlow;

import Sentinel.CvtHasp;

import Util.Bean.CvtColor;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.CvtEventQueue;
import Util.IO.IndentWriter;
import Util.Math.TimeUnit;

import Wind.Cmd.CmdCreateLogForm;
import Wind.Computation.WComputeCache;
import Wind.Computation.WResultDisplayerX;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.ResProtoVar;
import Wind.Export.WExportCache;
import Wind.GPS.GPSComputer;
import Wind.Import.WXMLDocConnectHandler;
import Wind.Import.WXMLDocCreateHandler;
import Wind.Log.Location.WLogPort;
import Wind.Log.Resource.WLogSparePartType;
import Wind.Log.Resource.WLogTechnicianType;
import Wind.Log.Resource.WSpareType;
import Wind.Log.Resource.WTechnicianType;
import Wind.Log.SubStructureType;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGSubStructureTemplate;
import Wind.Ui.Forms.WFormLayer;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.WFormDisplayer;
import Wind.Ui.WMiniMapTargeted;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Color;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

import org.xml.sax.SAXException;

/**
 * 
 * The document class.
 */
public class WDoc extends Document implements MocaExportableDoc {
	
    /** Name of the document without its extension. */
    public static final String DOC_BASE_NAME= "Project";
    /** Name used in the XML header */
    public static final String XML_HEADER_NAME= "Grif-Wind";
    
    /**
     * Created once per document and used as both a graph listener and a frame component listener;
     * the same instance is registered in initDoc and removed in trash.
     */
    private final GPSComputer _gpsComuter;
    @Getter
    @Setter
    private WExportCache cacheExport = null;
    /** Simulation cache. */
    private WComputeCache _cacheCompute= null;
	
    
    /**
     * Constructor.
     */
    public WDoc() {
    	_gpsComuter= new GPSComputer(this);
    }
    
	public GPSComputer getGPSComputer() {
		return _gpsComuter;
	}
	
	
	protected int getDefaultMngType() {
        return 15;
    }
	
	public boolean isSavingForbidden(GRIFMessages msgs) {
        boolean more= super.isSavingForbidden(msgs);
        if (more) return true;
        // Saving is also refused while a form is being edited, on top of the base checks.
        return isEditing();
    }
    
    public boolean isOpeningForbidden(GRIFMessages msgs) {
        return super.isSavingForbidden(msgs);
    }
    
    public boolean isEditing() {
        // The form displayer is told to notify only when called on the event dispatch thread; from
        // any other thread the check is silent.
        return isEditing(CvtEventQueue.isDispatchThread());
    }
    
    public boolean isEditing(boolean notify) {
        return WFormDisplayer.getInstance().isEditing(notify);
    }
    
    /**
     * Returns null unless a form is being edited; this check never notifies.
     */
    public WFormPanel getCurrentForm() {
        if (isEditing(false)) {
            // While editing, the first child of the "WFormPane" panel must be the form layer
            // holding a WFormPanel, or these casts fail.
            WFormLayer formLayer= (WFormLayer) getAppl().getFrame().getPanel("WFormPane").getComponent(0);
            return (WFormPanel) formLayer.getPanel();
        }
        return null;
    }
    
    protected DataManager createLogicalManager(Document doc) {
        return new WDataManager(doc);
    }
    
    protected void defineGraphManager(Document doc) {
        super.defineGraphManager(doc);
        _graphicManager.addGraphListener(_gpsComuter);
        // Removes a deleted graph from the selection of the targeted minimaps.
        _graphicManager.addGraphListener(new GraphListener() {

            @Override
            public void removeGraph(GraphEvent evt) {
                // Looks at minimap ids 1 to 4 and skips those that are not targeted minimaps.
                for (int id = 1; id < 5; id++) {
                    Object miniMap = getAppl().getMinimap(id);
                    if (!(miniMap instanceof WMiniMapTargeted)) continue;
                    WMiniMapTargeted wMiniMap = (WMiniMapTargeted)miniMap;
                    // Works on a copy, so the selection is replaced through setSelectedTools
                    // rather than changed in place.
                    ArrayList<ToolGraph> tgs = new ArrayList<ToolGraph>(wMiniMap.getSelectedTools());
                    // Only minimaps that actually held the removed graph are updated and resized.
                    if (tgs.remove(evt.getToolGraph())) {
                        wMiniMap.setSelectedTools(tgs);
                        wMiniMap.updateMiniMapSize();
                    }
                }

            }});
    }
    
	 protected void defineLogicalManager(Document doc, DataManager mng) {
	        // A new compute cache is made here and added as a logical listener, so it hears about
	        // logical changes alongside the graph manager.
	        _cacheCompute= new WComputeCache();
	        _logicalManager.addLogicalListener(_graphicManager);
	        _logicalManager.addLogicalListener(_cacheCompute);
	}
    
	/**
     * Initialization.
     */
    public void initDoc() {
    	super.initDoc();
        if (getAppl() != null) {
            // Skipped when there is no application; trash makes the matching removal under the
            // same condition.
            getAppl().getFrame().addComponentListener(_gpsComuter);
        }
    }
        
    /**
     * Before delete.
     */
    public void trash() {
        super.trash();
        if (getAppl() != null) {
        	getAppl().getFrame().removeComponentListener(_gpsComuter);
        }
    }
    
    /**
     * Creates the default technician types.
     * @param mng 
     */
    public static void initTechicians(DataManager mng) {
    	// New IDs continue after the last ID for type 619, one per enum value in declaration
    	// order. With a last ID of 10 and three values, they get 11, 12 and 13.
    	long lastId = mng.getLastID(619);
    	for (WTechnicianType techTypeDefault : WTechnicianType.values()) {
        	WLogTechnicianType techType = new WLogTechnicianType();
        	techType.setDoc(mng.getDoc());
        	techType.setProperty("Name", techTypeDefault.getDefaultName());
        	techType.setProperty("ID", new CvtLong(++lastId));
        	techType.setProperty("tech_type_ico", techTypeDefault.getIco());
        	mng.addLogical(techType);
        }
    }
    
    public static void initSparePart(DataManager mng) {
    	// Numbered the same way as the technician types, from the last ID for type 624; every
    	// spare part type gets the warehouse icon.
    	long lastId = mng.getLastID(624);
    	for (WSpareType spareType : WSpareType.values()) {
    		WLogSparePartType wLogSparePartType = new WLogSparePartType();
    		wLogSparePartType.setDoc(mng.getDoc());
    		wLogSparePartType.setProperty("Name", spareType.getDesc());
    		wLogSparePartType.setProperty("ID", new CvtLong(++lastId));
    		wLogSparePartType.setProperty("spare_type_ico", ResProtoIcon.ICO_WHAREHOUSE);
    		mng.addLogical(wLogSparePartType);
    	}
    }
    
    /**
     * The port is created through CmdCreateLogForm.firstdo rather than added to the manager
     * directly; latitude and longitude are stored as CvtFloat under "lat" and "long".
     */
    private void addPort(String name, double lat, double lon) {
		WLogPort p = new WLogPort();
        p.setProperty("Name", name);
        p.setProperty("lat", new CvtFloat(lat));
        p.setProperty("long", new CvtFloat(lon));
        CmdCreateLogForm cmdAddTemplate = new CmdCreateLogForm(this, p);
        cmdAddTemplate.firstdo();
	}

	/**
     * Initializes a jwd document.
     */
    public void initNewDoc() {
    	// Nothing is created when the document has no logical manager.
    	DataManager mng = getLogicalManager();
        if (mng == null) {
        	return;
        }
        // The two templates take consecutive IDs after the last ID for type 603. With a last ID of
        // 4, Fixed gets 5 and Floating gets 6.
        long lastId = mng.getLastID(603);
        WLogWTGSubStructureTemplate subStructure = new WLogWTGSubStructureTemplate();
        subStructure.setDoc(this);
        subStructure.setProperty("Name", "Fixed");
        subStructure.setProperty("ID", new CvtLong(++lastId));
        subStructure.setProperty("SubStructureType", SubStructureType.FIXED);
        mng.addLogical(subStructure);
        
        WLogWTGSubStructureTemplate subStructure2 = new WLogWTGSubStructureTemplate();
        subStructure2.setDoc(this);
        subStructure2.setProperty("Name", "Floating");
        subStructure2.setProperty("ID", new CvtLong(++lastId));
        subStructure2.setProperty("SubStructureType", SubStructureType.FLOATING);
        mng.addLogical(subStructure2);

        //Techcians and SpareParts
        initTechicians(mng);
        // Technicians and spare parts each read their own last ID, so they do not continue this
        // counter.
        initSparePart(mng);

        /////////////////////////////////////////////
        // add defaut flows
        lastId = mng.getLastID(89);
        // lastId now holds the last ID for type 89, so the energy flow ID does not follow the
        // template IDs.
        OLogFlow energy = new OLogFlow();
        energy.setDoc(this);
        energy.setProperty("Name", ResProtoVar.FLOW_ENERGY.getExportName());
        energy.setProperty("ID", new CvtLong(++lastId));
        energy.setProperty("Type", OLogFlow.FlowType.OTHER);
        energy.setProperty("Color", new CvtColor(new Color(51, 204, 0)));
        // Energy volume is in MWh, with an hourly time unit.
        energy.setProperty("VolUnit", "MWh");
        energy.setProperty("TimeUnit", TimeUnit.HOUR);
        mng.addLogical(energy);
    }

    /**
     * Export managment.
     */
    protected ExportOptions _exportOptions= null;

    /**
     * Getter.
     *
     * @return the exportOptions.
     */
    public final ExportOptions getExportOptions() {
        // Built on first access. The field is assigned before defineExportOptions runs, so a call
        // back into this getter from there returns the same object instead of recursing.
        if (_exportOptions == null) {
            _exportOptions= new ExportOptions();
            defineExportOptions();
        }
        return _exportOptions;
    }

    /**
     * Define the export variables and options supported.
     */
    protected void defineExportOptions() {}
    
    /**
     * Creates a new DocumentAction for the WDoc.
     */
    protected DocumentAction createDocAction() {
        return new WDocumentAction(this);
    }
    
    protected boolean isSizeUnderDemoLimit(GRIFMessages msgs, CvtHasp.GRIFVersion grifVersion, boolean strictlyUnder) {
        // Never considered under the demo limit.
        return false;
    }

    /**
     * Returns the name of the document without its extension.
     *
     * @return the name without its extension.
     */
    public String getBaseNameDoc() {
        return DOC_BASE_NAME;
    }

    /**
     * Returns the extension of the document.
     *
     * @return the extension.
     */
    public String getExtNameDoc() {
        return "jwd";
    }
    
    /**
     * Returns the location of the DTD file.
     *
     * @return the location of the DTD file.
     */
    public String getDtdLocation() {
        return "/Dtd/WDoc.dtd";
    }
    
    /**
     * Writes the header of the XML.
     *
     * @param xmlIndent the XML IndentWriter used to write the header.
     *
     * @exception IOException
     */
    protected void writeHeaderXML(IndentWriter xmlIndent) throws IOException {
        // An XML parser decodes the file as ISO-8859-15 because of this declaration, so the text
        // written must use that encoding.
        xmlIndent.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
        // The DOCTYPE name has to match the root element opened below and closed in
        // writeFooterXML.
        xmlIndent.write("<!DOCTYPE "+XML_HEADER_NAME+" SYSTEM \"file:");
        xmlIndent.write(getDtdLocation());
        xmlIndent.write("\">\n");
        xmlIndent.write("<"+XML_HEADER_NAME+">\n");
        // The body is written one level deeper; writeFooterXML takes this level back before
        // closing the root.
        xmlIndent.addIndent(1);
        // Write the XML document revision.
        writeDtdVersion(xmlIndent);
    }

    /**
     * Writes the export options, then the bottom border of the XML.
     *
     * @param xmlIndent the XML IndentWriter used to write the border.
     *
     * @exception IOException
     */
    protected void writeFooterXML(IndentWriter xmlIndent) throws IOException {
        getExportOptions().writeExternalXML(xmlIndent);
        // Removes the level added in writeHeaderXML, so the closing tag lines up with the opening
        // one.
        xmlIndent.addIndent(-1);
        xmlIndent.write("</"+XML_HEADER_NAME+">");
    }

    /**
     * Creates a SAX handler that will create the document.
     *
     * @param version      the version of the document.
     * @param baseVersion  the base version of the document.
     * @param doctype      the document type.
     * @param flag         the handler flag.
     *
     * @return the handler for importing the document.
     */
	@Override
	public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag)
			throws SAXException {
        // doctype and flag are not passed on to the handler.
        return new WXMLDocCreateHandler(this, version, baseVersion);
    }

    /**
     * Creates a SAX handler that will connect to this document.
     *
     * @param create       the handler that is creating the document.
     * @param version      the version of the document.
     * @param baseVersion  the base version of the document.
     * @param doctype      the document type.
     * @param flag         the handler flag.
     *
     * @return the handler for importing the document.
     */
    @Override
	public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version,
			String baseVersion, String doctype, int flag) throws SAXException {
        return new WXMLDocConnectHandler(create, version, baseVersion);
    }
    
    /**
     * Result bank is never null.
     */
    @Override
	protected void createResultBank() {
        // Create the specificities of the default result bank
        _resultBank= new ResultBank(new WResultDisplayerX());

        // Creates default case analysis
        EngineManager moca= ComputeManager.getEngine("moca");
        // The default case analysis comes from the "moca" engine and is registered under that same
        // engine name.
        CaseAnalysis caMoca= moca.createEmptyCaseAnalysis("default");

        // Add the default CA to the ResultBank
        getResultBank().addDefautCaseAnalysis(caMoca, "moca");
    }
    
    public LocalDate getModelStartDate() {
        // Earliest mobilisation start, in epoch days, over WTG logicals of type 604. The reduction
        // starts at Long.MAX_VALUE, so with no WTGs the result is Long.MAX_VALUE.
        long minStartDate = getLogicalManager().stream(WLogWTG.class, 604)
                .map(WLogWTG::getMobilisationStartDate).reduce(Long.MAX_VALUE, Math::min);
        
        // Returns null when there are no WTGs or the earliest value is zero or negative; only a
        // positive minimum becomes a date.
        if (minStartDate > 0 && Long.MAX_VALUE !=  minStartDate) {
            return LocalDate.ofEpochDay(minStartDate);
        } else {
            return null;
        }
    }
    /**
     * @return compute cache.
     */
    public WComputeCache getCacheCompute() {
        // Returns the same object as getCacheSimul.
        return _cacheCompute;
    }

    /**
     * @return simulation cache.
     */
	@Override
	public WComputeCache getCacheSimul() {
		return _cacheCompute;
	}

    /**
     * Invalidates the compute cache.
     */
	@Override
	  public void invalideComputeCache() {
        // The export cache is dropped as well, so it does not outlive the results it came from.
        _cacheCompute.invalideComputeCache();
        cacheExport = null;
    }
	
	/**
    *
    * This document doesn't have the flow tabs.
    * @return false.
    */
   @Override
   public boolean isTabsFlow()
   {
       return false;
   }
   
   @Override
   public boolean isCommandUndoPossible()
   {
       // Undo is blocked while a form is being edited; this check never notifies.
       boolean editing = isEditing(false);
       if(editing)
           return false;
       return super.isCommandUndoPossible();
   }

   @Override
   public boolean isCommandRedoPossible()
   {
       // Redo follows the same rule as undo.
       boolean editing = isEditing(false);
       if(editing)
           return false;
       return super.isCommandRedoPossible();
   }
	
}// End

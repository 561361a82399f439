/*
 * Links each graphic tool to its logical counterpart through a pair of mirror maps and keeps the
 * data manager's logicals in step with those links. At construction it records, per tool class,
 * the type define supplied by the data manager. addLogical(ToolGraph) uses that define to
 * instantiate the logical by reflection, give it the next ID and a name, and register it; a fixed
 * set of tool types is the fallback when no define exists. readConnectXML rebuilds links from
 * connect elements, and writeExternalXML writes them back while checking for duplicated create
 * indexes and shared logicals. After trash the mediator holds no links or managers.
 */
package Cvt;

import Cvt.Courbe.CourbeControleur;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolDynaField;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolPage;
import Cvt.Graphic.ToolReport;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogComment;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogPage;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.CvtDesktop;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class Mediator
{
	/**
	 * Filled once by create; a tool class present here gets its logical only through its define's
	 * logical class.
	 */
	protected final Map<Class<? extends ToolGraph>, LogTypeDefine> _defines = new HashMap<Class<? extends ToolGraph>, LogTypeDefine>();
	/**
	 * When false, new logicals get IDs and names but addLogical(ToolGraph) returns them
	 * unregistered, and initLogical leaves links unconnected.
	 */
	protected boolean _addToManager = true;
	protected GraphManager _graphManager; /* manager de graphique */
	protected DataManager _dataManager; /* manager des donnees */
	protected Document _document;

	public Mediator(Document document, GraphManager graphMgr, DataManager mathMgr, boolean addToManager)
	{
		_document = document;
		_dataManager = mathMgr;
		_graphManager = graphMgr;
		_addToManager = addToManager;
		// create runs inside the constructor, so the data manager must already hold its type
		// defines when the mediator is built.
		create();
	}

	public Mediator(Document document, GraphManager graphMgr, DataManager mathMgr)
	{
		this(document, graphMgr, mathMgr, true);
	}

	protected void create()
	{
		Collection<LogTypeDefine> defines = _dataManager.getLogTypeDefines();
		for (LogTypeDefine define : defines)
			addNewDataset(define);
	}

	/**
	 * Defines without a tool class are ignored; the assertion requires each tool class to appear
	 * at most once.
	 */
	protected final void addNewDataset(LogTypeDefine define)
	{
		if (define.getToolClass() != null)
		{
			LogTypeDefine oldDef = _defines.put(define.getToolClass(), define);
			assert oldDef == null;
		}
	}

	public GraphManager getGraphManager()
	{
		return _graphManager;
	}

	public boolean setGraphManager(GraphManager manager)
	{
		assert manager != null;
		_graphManager = manager;
		return true;
	}

	public DataManager getDataManager()
	{
		return _dataManager;
	}

	public Document getDoc()
	{
		return _document;
	}

	/**
	 * Afterwards the managers are null, so add and remove operations, which go through
	 * getDataManager, can no longer run.
	 */
	public void trash()
	{
		_logToGrf.clear();
		_grfToLog.clear();
		_document = null;
		_graphManager = null;
		_dataManager = null;
	}

	/**
	 * Forward and reverse views of the same links; addConnect and removeConnect change both
	 * together.
	 */
	protected Map<Logical, ToolGraph> _logToGrf = new HashMap<Logical, ToolGraph>();
	protected Map<ToolGraph, Logical> _grfToLog = new HashMap<ToolGraph, Logical>();

	public final void readConnectXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		// Both ids are looked up in the helper's graphic and logical maps, so both objects must
		// already be there; a missing side aborts with a SAXParseException, and a failure while
		// registering is wrapped in one.
		ToolGraph grf = (ToolGraph) helper.getGraphicsMap().get(helper.getLongAttribut(attMap, "grph"));
		Logical log = (Logical) helper.getLogicalsMap().get(helper.getLongAttribut(attMap, "logic"));
		if (log != null && grf != null)
		{
			try
			{
				addLogical(grf, log);
			} catch (Exception e)
			{
				throw new SAXParseException("Invalic connect grph=" + helper.getLongAttribut(attMap, "grph") + " - logic="
						+ helper.getLongAttribut(attMap, "logic"), helper.getLocator(), e);
			}
		}
		else
		{
			throw new SAXParseException("Invalid connect grph=" + helper.getLongAttribut(attMap, "grph") + " - logic="
					+ helper.getLongAttribut(attMap, "logic"), helper.getLocator());
		}
	}

	/**
	 * Writes one connect element per tool that has a logical, pairing the tool's create index with
	 * the logical's $Create. Problems are collected rather than thrown at once: a report tool with
	 * a logical, a create index seen twice, two tools sharing one logical. The whole element is
	 * written first; only then, if any problem was found, is the document dumped and one
	 * IOException thrown with every message.
	 */
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		out.write("<mediator>\n");
		out.addIndent(1);

		// Create index to first object seen; put returns the earlier object, which is how
		// duplicates are detected.
		Map<String, ToolGraph> grphMap = new HashMap<String, ToolGraph>();
		Map<String, Logical> logMap = new HashMap<String, Logical>();
		Map<Logical, ToolGraph> medMap = new HashMap<Logical, ToolGraph>();

		Iterator i = getDoc().getGraphicManager().graphicIterator();
		StringBuffer errorMsg = new StringBuffer();
		while (i.hasNext())
		{
			ToolGraph curGrf = (ToolGraph) i.next();
			Logical log = getLogical(curGrf);
			
			if(curGrf instanceof ToolReport && log != null) {
				errorMsg.append("Report with log " + log.getExport());
				errorMsg.append("\n");
			}

			if (log != null)
			{
				out.write("<connect grph=\"");

				String grfCreate = String.valueOf(curGrf.getCreateIdx());
				ToolGraph existingGrfCreate = grphMap.put(grfCreate, curGrf);
				out.write(grfCreate);

				out.write("\" logic=\"");

				String logCreate = log.getProperty("$Create").toString();
				Logical existingLog = logMap.put(logCreate, log);
				out.write(logCreate);
				out.write("\"/>\n");

				if (existingGrfCreate != null){
					errorMsg.append("grfCreate " + grfCreate + " twice in mediator "+
							"\n\t--1:" + curGrf.getDisplayedName() +
							"\n\t--2:" + existingGrfCreate.getDisplayedName());
					errorMsg.append("\n");
				}
				if (existingLog != null){
						errorMsg.append("logCreate " + logCreate + " twice in mediator "+
								"\n\t--1:" + log.getUserUnderstandableName() +
								"\n\t--2:" + existingLog.getUserUnderstandableName());
						errorMsg.append("\n");
					}
				// Each logical is remembered with the first tool reaching it. That lets a logical reached
				// from a second tool be reported with the first tool's page and name.
				if(!medMap.containsKey(log)){
					medMap.put(log, curGrf);
				}else if (existingGrfCreate == null && existingLog == log){
					errorMsg.append("Les tools :\n\t " + medMap.get(existingLog).getParentPage().getPath() + " " + medMap.get(existingLog).getDisplayedName()+
						"\n\t" +  curGrf.getParentPage().getPath() + " " + curGrf.getDisplayedName()+ "\npointent sur la meme logique :"+log.getProperty("Name"));
					errorMsg.append("\n");
				}
			}
		}
		out.addIndent(-1);
		out.write("</mediator>");
		if (errorMsg.length()>0){
			_document.dump();
			throw new IOException(errorMsg.toString());
		}
	}

	/**
	 * One line per link, giving the hash codes of the tool and its logical, values that identify
	 * objects only within this run.
	 */
	public void dump(IndentWriter wr) throws IOException
	{
		Iterator<Map.Entry<ToolGraph, Logical>> it = _grfToLog.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<ToolGraph, Logical> entry = it.next();
			if (entry != null)
			{
				wr.write("grf=");
				wr.write(String.valueOf(entry.getKey().hashCode()));
				wr.write(" log=");
				wr.write(String.valueOf(entry.getValue().hashCode()));
				wr.write("\n");
			}
		}
	}

	/**
	 * Linear scan over connected logicals; the first whose $Create equals createIdx is logged as
	 * severe and gives false, and no match or no links gives true.
	 */
	public boolean verifyCreateIdxNotUsedForLogs(long createIdx)
	{
		CvtDesktop.isTUMode();
		for (Logical log2 : _logToGrf.keySet())
		{
			long createIdx2 = log2.getLongProperty("$Create");
			if (createIdx == createIdx2)
			{
				Loggeur.log(Loggeur.SEVERE, "CreateIdx twice in mediator (log): " + createIdx);
				return false;
			}
		}
		return true;
	}

	/**
	 * Same check against each connected tool's create index.
	 */
	public boolean verifyCreateIdxNotUsedForTools(long createIdx)
	{
		for (ToolGraph tg : _grfToLog.keySet())
		{
			long createIdx2 = tg.getCreateIdx();
			if (createIdx == createIdx2)
			{
				Loggeur.log(Loggeur.SEVERE, "CreateIdx twice in mediator (tool): " + createIdx);
				return false;
			}
		}

		return true;
	}

	public final void addConnect(ToolGraph grf, Logical log)
	{
		_logToGrf.put(log, grf);
		_grfToLog.put(grf, log);
	}

	public final void removeConnect(ToolGraph grf, Logical log)
	{
		_logToGrf.remove(log);
		_grfToLog.remove(grf);
	}

	public Logical getLogical(ToolGraph grf)
	{
		return _grfToLog.get(grf);
	}

	public ToolGraph getGraph(Logical log)
	{
		return _logToGrf.get(log);
	}

	private boolean attached(LogLink link, LogNode node)
	{
		Iterator<LogLink> links = node.linkIterator();
		while (links.hasNext())
			if (links.next() == link)
				return true;
		return false;
	}

	/**
	 * Links tool and logical in both maps and registers the logical with the data manager;
	 * removeLogical undoes both steps.
	 */
	public final void addLogical(ToolGraph tg, Logical log)
    {
		addConnect(tg, log);
		getDataManager().addLogical(log);
    }

	/**
	 * Returns null without touching the data manager when the tool has no logical; otherwise
	 * unlinks and returns it.
	 */
	public final Logical removeLogical(ToolGraph tg)
    {
		Logical log = getLogical(tg);
	    if (log==null)
	        return null;
		removeConnect(tg, log);
		getDataManager().removeLogical(log);
		return log;
    }

    /**
     * With a define, the new logical gets ID = last ID of its data type + 1 (last 41 gives 42) if
     * the define has an ID, and Name = its export ID if it has a name, before registration.
     * Without a define, createLogical's fallback types are attached to the tool's document and
     * registered whatever _addToManager says.
     */
    public Logical addLogical(ToolGraph tg)
    {
    	if (_defines.containsKey(tg.getClass())) {
    		Page pge = tg.getParentPage();
    		assert pge != null;
    		Logical log = createLogical(tg);
    		if (log != null) {
		    	LogTypeDefine define = _defines.get(tg.getClass());

		    	if (define.isPropIdDefined()) {
					CvtLong id = (CvtLong) log.getProperty("ID");
					id.setValue(getDataManager().getLastID(log.getDataType()) + 1); // get the last id of this type, and add 1
		    	}
		    	if (define.isPropNameDefined()) {
		    		log.setProperty("Name", log.getExportID());
		    	}
		    	if (this._addToManager) {
	    			log.setDoc(tg.getParentDoc());
			    	addLogical(tg, log);
		    		return log;
		    	}
    		}
    		if (log != null)
    		    return log;
    	}

    	Page pge = tg.getParentPage();
		assert pge != null;

    	Logical res = createLogical(tg);

        if (res != null) {
            res.setDoc(tg.getParentDoc());
            addLogical(tg, res);
        }

    	return res;

    }

    /**
     * The link gets the next ID of its data type and a name from its export ID; when registering,
     * it is connected between the logicals of the tools at its two ends, which must already be
     * linked here or nulls are passed.
     */
    public LogLink initLogical(LogLink link, ToolLink graph)
    {
    	link.setDoc(getDoc());
		CvtLong ID = (CvtLong) link.getProperty("ID");
		ID.setValue((getDataManager().getLastID((link.getDataType()))) + 1L); // get the last id of this type, and add 1
		link.setProperty("Name", link.getExportID());

		if (_addToManager) {
	    	// put the link between the two LogNods
	    	LogNode src = (LogNode) getLogical(graph.getSource().getSource());
			LogNode dst = (LogNode) getLogical(graph.getDestination().getSource());
			link.setConnect(src, dst);
    	}
		return link;
    }

    /**
     * Uses the define's logical class and its no-argument constructor; any reflective failure is
     * logged and yields null. Without a define, tool types are tested in order, the first match
     * wins, and anything else gives null.
     */
    public Logical createLogical(ToolGraph tg)
    {
    	if (_defines.containsKey(tg.getClass()))
    	{
    		LogTypeDefine define = _defines.get(tg.getClass());
            try
            {
	            return  (Logical) define.getLogClass().getDeclaredConstructor().newInstance();
            } catch (InstantiationException e)
            {
	            Loggeur.log(e);
            } catch (NoSuchMethodException e){
            	Loggeur.log(e);
            } catch (InvocationTargetException e) {
            	Loggeur.log(e);
			} catch (IllegalAccessException e) {
            	Loggeur.log(e);
			}

            return null;
    	}

        if (tg instanceof ToolDynaField)
            return new LogDynaField();
        else if (tg instanceof ToolComment)
            return new LogComment();
        else if (tg instanceof ToolCourbe)
            return new CourbeControleur();
        else if (tg instanceof ToolPage)
        	return new LogPage();
        else
        	return null;
    }

	/**
	 * The document's own mediator, which need not be this instance since any mediator can be built
	 * for a document.
	 */
	protected Mediator getTrueMediator()
	{
		return getDoc().getMediator();
	}
}

/*
 * Binds a Petri12 net document to its own data manager, to Petri12 logicals for places and
 * transitions, to the Moca XML handlers and to a Monte Carlo default case analysis. One
 * QComputeCache serves as both the simulation cache and the compute cache, and it is registered as
 * a logical listener of the data manager.
 */
package Petri12;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Moca.Computation.MocaEngineManager;

import Petri.Doc.PLogLink;
import Petri.Doc.PNetMediator;
import Petri.Import.MocaXMLDocConnectHandler;
import Petri.Import.MocaXMLDocCreateHandler;

import Petri12.Computation.QComputeCache;
import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;

import org.xml.sax.SAXException;

/**
 * Document of a Petri12 net ("jpp" files). It is computed and simulated as it is by the Monte Carlo
 * engine.
 */
public class QDoc extends Document implements MocaExportableDoc {

	/**
	 * A single cache, returned by both cache getters and emptied by invalideComputeCache.
	 */
	private final QComputeCache _cache = new QComputeCache();

	@Override
	protected DataManager createLogicalManager(Document doc) {
		return new QNetManager(doc);
	}

	@Override
	protected void defineLogicalManager(Document doc, DataManager mng) {
		// The cache is registered as listener only after the parent has defined the manager.
		super.defineLogicalManager(doc, mng);
		mng.addLogicalListener(_cache);
	}

	/** Places, transitions and arcs of the net get their Petri12 logicals. */
	@Override
	protected Mediator createMediator() {
		return new PNetMediator(this, _graphicManager, _logicalManager) {
			@Override
			public Logical createLogical(ToolGraph graph) {
				// Places and transitions are tested before ToolLink, and any other graphic keeps
				// the parent's logical.
				if (graph instanceof QToolPlace)
					return new QLogPlace();
				if (graph instanceof QToolTrans)
					return new QLogTrans();
				if (graph instanceof ToolLink)
					return new PLogLink();
				return super.createLogical(graph);
			}
		};
	}

	/** The default case analysis is a Monte Carlo computation. */
	@Override
	protected void createResultBank() {
		_resultBank = new ResultBank();
		// Without a compute manager or a Moca engine, the bank stays without a default case
		// analysis.
		EngineManager moca = ComputeManager.getInstance() == null ? null : ComputeManager.getEngine(MocaEngineManager.ID);
		if (moca != null) {
			CaseAnalysis ca = moca.createEmptyCaseAnalysis("default");
			_resultBank.addDefautCaseAnalysis(ca, MocaEngineManager.ID);
		}
	}

	@Override
	public String getExtNameDoc() {
		return "jpp";
	}

	@Override
	public String getDocType() {
		return "QDoc";
	}

	@Override
	public int getDtdVersion() {
		return 17;
	}

	@Override
	public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag) throws SAXException {
		// Both handlers ignore the doctype and the flag, so files read with any flag go through
		// the same Moca handlers.
		return new MocaXMLDocCreateHandler(this, version, baseVersion);
	}

	@Override
	public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion, String doctype,
			int flag) throws SAXException {
		return new MocaXMLDocConnectHandler(create, version, baseVersion);
	}

	/** The net is its own export: the cache stays empty. */
	@Override
	public QComputeCache getCacheSimul() {
		return _cache;
	}

	@Override
	public QComputeCache getCacheCompute() {
		return _cache;
	}

	@Override
	public void invalideComputeCache() {
		_cache.invalideComputeCache();
	}

	@Override
	public boolean isTabsFlow() {
		return false;
	}
}

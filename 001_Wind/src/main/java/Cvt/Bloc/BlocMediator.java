package Cvt.Bloc;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Logical.DataManager;
import Cvt.Mediator;

/**
 * Mediator of a bloc diagram: the logicals of its blocs and connectors are those of the
 * definitions of their tools (see Mediator), the subclasses add the tools of their module.
 */
public class BlocMediator extends Mediator {

	public BlocMediator(Document document, GraphManager graphMgr, DataManager dataMgr, boolean addToManager) {
		super(document, graphMgr, dataMgr, addToManager);
	}

	public BlocMediator(Document document, GraphManager graphMgr, DataManager dataMgr) {
		super(document, graphMgr, dataMgr);
	}
}

package TalveVel.Doc;

import Cvt.Bloc.BlocMediator;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

/**
 * Mediator of the block diagrams: a connector gets the operator of its tool, an output tag is a
 * connector passing its flow on.
 */
public class BMediator extends BlocMediator {

	public BMediator(Document document, GraphManager graphMgr, DataManager mathMgr) {
		super(document, graphMgr, mathMgr);
	}

	@Override
	public Logical createLogical(ToolGraph tg) {
		if (tg instanceof BToolConnect connect) {
			return connect.getGateType() == null ? new BLogConnect() : new BLogConnect(connect.getGateType());
		}
		if (tg instanceof BToolTagOutput) {
			return new BLogConnect();
		}
		return super.createLogical(tg);
	}

	/** An output tag, made without definition of its own, is numbered and named as a connector. */
	@Override
	public Logical addLogical(ToolGraph tg) {
		if (!(tg instanceof BToolTagOutput)) {
			return super.addLogical(tg);
		}
		Logical log = createLogical(tg);
		((CvtLong) log.getProperty(Logical.PROP_ID)).setValue(getDataManager().getLastID(log.getDataType()) + 1);
		log.setProperty(Logical.PROP_NAME, log.getExportID());
		log.setDoc(tg.getParentDoc());
		if (_addToManager) {
			addLogical(tg, log);
		}
		return log;
	}
}

package SIL.Doc;

import Bool.Doc.BoolDataManager;

import Cvt.Document;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;

import java.util.Iterator;

/**
 * Data manager of the safety instrumented functions (type 2): functions with their parts,
 * channels, groups and components, failure modes, systems of functions, parameters, common cause
 * groups and specifications. Its computations are made by the BDD engine. A change of an element
 * makes the results of its function (and of the systems) out of date.
 */
public class SManager extends BoolDataManager {

	public static final int MNG_TYPE = 2;

	private SComputeHelper _computeHelper;

	public SManager(Document doc) {
		super(doc);
		create();
	}

	@Override
	public int getType() {
		return MNG_TYPE;
	}

	@Override
	public String getModelName() {
		return "MENU_NET_MODEL_SIL";
	}

	/** Empty while it holds neither function nor system. */
	@Override
	public boolean isEmptyManager() {
		return isEmpty(SSIF.DATA_TYPE) && isEmpty(SLogSys.DATA_TYPE);
	}

	/** The components of the three parts have their own elements. */
	@Override
	public Logical createLogicalFromXML(String xmlKey) {
		return switch (xmlKey) {
		case SLogComponentSensor.XML_KEY -> new SLogComponentSensor();
		case SLogComponentSolver.XML_KEY -> new SLogComponentSolver();
		case SLogComponentActuSensor.XML_KEY -> new SLogComponentActuSensor();
		default -> super.createLogicalFromXML(xmlKey);
		};
	}

	@Override
	public void modified(LogEvent... evts) {
		for (LogEvent evt : evts) {
			invalidate(evt.getLogical());
		}
		super.modified(evts);
	}

	/** The results of the function of the element (and of the systems) are out of date. */
	public void invalidate(Logical log) {
		if (log instanceof LogSILBDDVariable var && var.getSif() != null) {
			var.getSif().setInvalidate(true);
		} else if (log instanceof SLogFailureMode fm && fm.getSLogComponent() != null && fm.getSLogComponent().getSif() != null) {
			fm.getSLogComponent().getSif().setInvalidate(true);
		}
		for (Iterator<? extends Logical> it = iterator(SLogSys.DATA_TYPE); it.hasNext();) {
			((SLogSys) it.next()).setInvalidate(true);
		}
	}

	@Override
	public SComputeHelper getComputeHelper() {
		if (_computeHelper == null) {
			_computeHelper = new SComputeHelper(this);
		}
		return _computeHelper;
	}
}

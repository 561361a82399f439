/*
 * Exports a resource bloc into the variable "name_nb". The property named at construction is
 * evaluated once, at export time, to a number. A team or spare-parts bloc simply starts nb at that
 * number. A timer starts nb at 0 and adds a place and a transition looped to each other. The
 * transition carries a delay law set to that number and increments nb each time it fires.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Group;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamValue;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;

import Petro.Doc.Blocs.OLogBlocRessourceTimer;
import Petro.Doc.OComponent;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportPetri12;
import Petro.Export.OExportUtils;
import Petro.Export.Petri12ToolFactory;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;

import java.awt.geom.Point2D;

/**
 * Team, spare parts or timer: the variable "name_nb" holds the available members or parts, or the
 * periods elapsed. A timer counts them with a transition fired every period.
 */
public class OExpLogBlocRessource extends OComponentExportPetri12 {

	/**
	 * This is the property name read by export. For a timer it is the period, otherwise the
	 * initial count.
	 */
	private final String _prop;

	/** prop: property giving the initial number, or the period of a timer. */
	public OExpLogBlocRessource(String prop) {
		_prop = prop;
	}

	@Override
	public void export(OExportPetri12 exp, OComponent comp, ExportMode mode) throws GrifException {
		Logical log = (Logical) comp;
		String nb = OExportUtils.getVarNameFromRdp(log, "nb");
		// The formula is evaluated here, so the net holds only the resulting number, not the
		// formula.
		double value = exp.getSrcDoc().getLogicalManager().getEvaluateHelper().evaluate(log.getFLProperty(_prop));
		if (!(comp instanceof OLogBlocRessourceTimer)) {
			// For example, a count of 3 is written as "3.0", because the value is a double.
			exp.addVar(nb, String.valueOf(value));
			return;
		}
		exp.addVar(nb, "0");
		Petri12ToolFactory factory = exp.getSrcDoc().getExportData().getToolFactory();
		Group group = exp.getGroup(comp);
		// The place gets one token and is linked both to and from the transition, so the
		// transition is enabled again after each firing.
		QToolPlace place = factory.createPlace(group, OExportUtils.getVarNameFromRdp(log, "period"), new Point2D.Double(100, 50));
		((QLogPlace) exp.getQDoc().getMediator().getLogical(place)).setProperty("Init", new CvtLong(1L));
		QToolTrans trans = factory.createTrans(group, OExportUtils.getVarNameFromRdp(log, "tick"), new Point2D.Double(100, 150));
		LawManager lawManager = LawManager.getManager("Delay12");
		Law period = lawManager.createLaw(0);
		// Parameter 0 of the delay law is the period. With a period of 24, nb becomes 1 at time 24
		// and 2 at time 48.
		period.setParamAt(0, new ParamValue(0, lawManager, value));
		factory.configureTrans((QLogTrans) exp.getQDoc().getMediator().getLogical(trans), period, null, nb + "=" + nb + "+1;", false, null);
		factory.createLink(place, trans);
		factory.createLink(trans, place);
	}
}

package Petri12;

import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;

import Moca.MoK12Manager;
import Moca.MocaOptions;

import Petri.Simul.PSimTransitionGoUntilMacro;
import Petri.Simul.PSimTransitionGoUntilMacroTime;
import Petri.Simul.PSimulator;

import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolLink;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import com.draririo.moca.MocaSimulator;

/** Nets of the tests, drawn as the editor draws them (graphs on the page, their logicals). */
public final class QNetFixture {

	private QNetFixture() {
	}

	public static QDoc newNet() {
		QDoc doc = new QDoc();
		doc.setFlag(1000);
		doc.initDoc();
		OptionsTools opts = doc.getDocOptions();
		MocaOptions.addComputationOptions(null, opts);
		for (String id : new String[] { "Run", "RunAtStart", "Determinist", "ChoiceDelay", "Graphic", "Redirect", "Histo",
				"AutoFireTransNotVisible", "AutoFireTransSupSimul", "Uncertainty" })
			opts.defineProperty("Simul", id, Boolean.FALSE);
		opts.defineProperty("Simul", "Seed", 12345681L);
		return doc;
	}

	public static QToolPlace place(QDoc doc, String name, long tokens) {
		QToolPlace tool = new QToolPlace();
		tool.setCoord(40, 40 + 100 * doc.getLogicalManager().size(3));
		new CmdCreateGraph(doc, tool).firstdo();
		Logical log = tool.getLogical();
		log.setProperty("Name", name);
		log.setProperty("Init", new CvtLong(tokens));
		return tool;
	}

	/** A transition and its delay law ("drc 10", "exp 0.01"...). */
	public static QToolTrans trans(QDoc doc, String name, String law) throws Exception {
		QToolTrans tool = new QToolTrans();
		tool.setCoord(240, 40 + 100 * doc.getLogicalManager().size(4));
		new CmdCreateGraph(doc, tool).firstdo();
		Logical log = tool.getLogical();
		log.setProperty("Name", name);
		log.setProperty("Delay", MoK12Manager.convertString(law));
		return tool;
	}

	public static void arc(QDoc doc, ToolNode src, ToolNode dst) {
		arc(doc, src, dst, "1");
	}

	public static void arc(QDoc doc, ToolNode src, ToolNode dst, String weight) {
		QToolLink link = new QToolLink();
		new CmdCreateLink(doc, link, src, dst).firstdo();
		link.getLogical().setProperty("Weight", new FormatLogicals(weight));
	}

	/** Gives the net to the engine and builds its simulator, at its initial state. */
	public static PSimulator start(QDoc doc) throws Exception {
		QNetManager mng = (QNetManager) doc.getLogicalManager();
		StringBuilder net = new StringBuilder();
		mng.printToMoca(net, doc.getDocOptions());
		mng.createSimulator(new MocaSimulator(net.toString()));
		mng.initSimulation();
		PSimulator sim = mng.getSimulator();
		sim.goInitialState("1", false);
		sim.updateViewAfterFireOrBack();
		return sim;
	}

	/** Simulates until the time. */
	public static void goUntil(PSimulator sim, double time) throws Exception {
		sim.fireTransition((PSimTransitionGoUntilMacro) new PSimTransitionGoUntilMacroTime(time), false);
		sim.updateViewAfterFireOrBack();
	}

	/** Observes the mean value (statistic 4) of a data at the computation's times. */
	public static void observe(Logical log) {
		log.setProperty("Observed", new CvtBool(true));
		log.setProperty("TS4", new CvtBool(true));
	}
}

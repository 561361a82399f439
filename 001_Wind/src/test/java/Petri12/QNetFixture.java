package Petri12;

import Cvt.Appl;
import Cvt.ApplFixture;
import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;

import Moca.MoK12Manager;

import Petri.Simul.PSimTransitionGoUntilMacro;
import Petri.Simul.PSimTransitionGoUntilMacroTime;
import Petri.Simul.PSimulator;

import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolLink;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.Simul.QLaunchSimuThread;

import Util.Appl.Application;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;

/** Nets of the tests, drawn as the editor draws them (graphs on the page, their logicals). */
public final class QNetFixture {

	private QNetFixture() {
	}

	/** A new net of the Petri12 program, its simulations neither animated nor run at start. */
	public static QDoc newNet() {
		return newNet(ApplFixture.prepare(new QAppl()));
	}

	/** A new net of the application, its current document, its simulations neither animated nor run at start. */
	public static QDoc newNet(Appl appl) {
		QDoc doc = ApplFixture.current((QDoc) appl.createDocumentTmp(QDoc.class));
		OptionsTools opts = doc.getDocOptions();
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
	public static QToolTrans trans(QDoc doc, String name, String law) throws GrifException {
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

	/** Up (1 token) to Down by Fail, back by Repair, their delays of the laws; gives Up. */
	public static QToolPlace twoStates(QDoc doc, String failLaw, String repairLaw) throws GrifException {
		QToolPlace up = place(doc, "Up", 1);
		QToolPlace down = place(doc, "Down", 0);
		QToolTrans fail = trans(doc, "Fail", failLaw);
		QToolTrans repair = trans(doc, "Repair", repairLaw);
		arc(doc, up, fail);
		arc(doc, fail, down);
		arc(doc, down, repair);
		arc(doc, repair, up);
		return up;
	}

	public static void arc(QDoc doc, ToolNode src, ToolNode dst, String weight) {
		QToolLink link = new QToolLink();
		new CmdCreateLink(doc, link, src, dst).firstdo();
		link.getLogical().setProperty("Weight", new FormatLogicals(weight));
	}

	/**
	 * Launches the simulation of the net as the simulation mode does (engine built on the net,
	 * simulator initialised, document in simulation mode), at its initial state. The application
	 * of the net is the running one until {@link #release()}.
	 */
	public static PSimulator start(QDoc doc) throws Exception {
		Application.setAppl(doc.getAppl());
		QLaunchSimuThread launch = new QLaunchSimuThread(doc, null);
		launch.run();
		QNetManager mng = (QNetManager) doc.getLogicalManager();
		if (!launch.isSimulatorCreated() || !mng.initSimulation() || !mng.startSimulation())
			throw new IllegalStateException("simulation not started");
		PSimulator sim = mng.getSimulator();
		sim.goInitialState("1", false);
		sim.updateViewAfterFireOrBack();
		return sim;
	}

	public static void release() {
		Application.setAppl(null);
	}

	/** Simulates until the time. */
	public static void goUntil(PSimulator sim, double time) throws Exception {
		sim.fireTransition((PSimTransitionGoUntilMacro) new PSimTransitionGoUntilMacroTime(time), false);
		sim.updateViewAfterFireOrBack();
	}

	/** Observes the value (statistic 3) of a data at the computation's times. */
	public static void observe(Logical log) {
		log.setProperty("Observed", new CvtBool(true));
		log.setProperty("TS3", new CvtBool(true));
	}
}

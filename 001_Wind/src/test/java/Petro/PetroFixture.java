package Petro;

import Cvt.ApplFixture;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.LogNode;
import Cvt.Plugin.PluginManager;

import Computation.Case.CAResult;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;
import Moca.Computation.MocaEngineManager;
import Moca.MocaOptions;

import Petri12.Computation.QMocaCaseAnalysis;
import Petri12.Doc.QLogVar;
import Petri12.QDoc;
import Petri12.QNetFixture;

import Petro.Cmd.OCmdComputeMoca;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OLogFlow;
import Petro.Doc.OToolLink;
import Petro.Doc.PetroDoc;

import Flex.Doc.UToolConnectGeneric;
import Flex.UAppl;

import Util.Appl.Application;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Flow models of the tests, built as the editor and the Wind export build them, in an application
 * holding the options of the program (graph, Petri nets, Monte Carlo computation).
 */
public final class PetroFixture {

	private PetroFixture() {
	}

	/** A new empty flow model of the Petro program (of the Flex one when flex), with one flow. */
	public static PetroDoc newModel(boolean flex) {
		OAppl appl = ApplFixture.prepare(flex ? new UAppl() : new OAppl());
		Application.setAppl(appl);
		return flow(ApplFixture.current((PetroDoc) appl.createDocumentTmp(PetroDoc.class)));
	}

	/** The model given its flow "Oil". */
	public static PetroDoc flow(PetroDoc doc) {
		OLogFlow flow = new OLogFlow();
		flow.setProperty("Name", "Oil");
		flow.setProperty("ID", new CvtLong(1));
		flow.setDoc(doc);
		doc.getLogicalManager().addLogical(flow);
		return doc;
	}

	/** The program's plug-ins (the XLS import of the profile tables' box), loaded once, home as the user's folder. */
	public static void loadPlugins(Path home) {
		System.setProperty("grif.user.home", home.toString());
		if (!PluginManager.getInstance().hasPlugin("grif-importer-xls"))
			PluginManager.getInstance().loadPlugins("Petro", new GRIFMessages(), home.toFile());
	}

	public static void release() {
		Application.setAppl(null);
	}

	/** The component of the tool, created on the current page as the editor creates it. */
	public static LogNode node(Document doc, ToolNode tool, String name) {
		tool.setParentPage(doc.getCurrentPage());
		tool.setParentDoc(doc);
		LogNode log = (LogNode) doc.getMediator().createLogical(tool);
		log.setProperty("Name", name);
		CmdCreateNode cmd = new CmdCreateNode(doc, tool, log);
		cmd.setCurrentPage(doc.getCurrentPage());
		cmd.firstdo();
		return log;
	}

	/** The component of the tool drawn by the user: the mediator numbers and names it. */
	public static LogNode draw(Document doc, ToolNode tool) {
		CmdCreateNode cmd = new CmdCreateNode(doc, tool);
		cmd.setCurrentPage(doc.getCurrentPage());
		cmd.firstdo();
		return cmd.getCreatedLog();
	}

	/** A process input of constant capacity. */
	public static LogNode input(Document doc, String name, String capacity) {
		LogNode in = node(doc, new Petro.Doc.Blocs.OToolBlocProcessInput(), name);
		((OTabProfile) in.getProperty("Profiles")).setProperty(OTabProfile.PROP_VALUES, new ArrayList<>(List.of(new FormatLogicals(capacity))));
		return in;
	}

	/** In1 (a capacity of 100) through the equipment U1 (up 30 hours, repaired in 20) to Out1, given back. */
	public static LogNode equipmentLine(PetroDoc doc) throws IOException, GrifException {
		LogNode in = input(doc, "In1", "100");
		LogNode u = node(doc, new UToolConnectGeneric(), "U1");
		u.setProperty("PetriFile", new FormatLogicals(prototype(doc, 30, 20).getPath()));
		LogNode out = node(doc, new OToolBlocProcessOutput(), "Out1");
		link(doc, tool(doc, in), tool(doc, u));
		link(doc, tool(doc, u), tool(doc, out));
		return out;
	}

	public static void link(Document doc, ToolNode src, ToolNode dst) {
		OToolLink link = new OToolLink();
		link.setConnect(src, dst);
		CmdCreateLink cmd = new CmdCreateLink(doc, link);
		cmd.setCurrentPage(src.getParentPage());
		cmd.firstdo();
	}

	public static ToolNode tool(Document doc, LogNode log) {
		return (ToolNode) doc.getMediator().getGraph(log);
	}

	/**
	 * The prototype of an equipment passing its flow while it works: it works upTime hours, is
	 * repaired in downTime hours, and so on (place "Up").
	 */
	public static File prototype(Document model, double upTime, double downTime) throws IOException, GrifException {
		QDoc q = (QDoc) model.getAppl().createDocumentTmp(QDoc.class);
		QNetFixture.twoStates(q, "drc " + upTime, "drc " + downTime);
		var(q, "inK_1_1_", null);
		var(q, "inDr_1_1_", null);
		var(q, "K_1_1_", "inK_1_1_ * Up");
		var(q, "Dr_1_1_", "inDr_1_1_");
		File file = File.createTempFile("proto", ".jpp");
		file.deleteOnExit();
		q.writeDocument(file);
		return file;
	}

	private static void var(QDoc q, String name, String define) {
		QLogVar v = new QLogVar(name, 0);
		v.setProperty("ID", new CvtLong(q.getLogicalManager().getLastID(100) + 1));
		v.setDoc(q);
		q.getLogicalManager().addLogical(v);
		if (define != null) {
			FormatLogicals fl = new FormatLogicals(define);
			v.setProperty("Define", fl);
			FormatLogsCompileHelper compiler = q.getLogicalManager().getCompileHelper();
			compiler.init(q.getLogicalManager(), v);
			compiler.action(fl);
			fl.attachs();
		}
	}

	/** Monte Carlo computation of the model: the case of its bank. */
	public static QMocaCaseAnalysis compute(PetroDoc doc, long histories, String times) {
		doc.getDocOptions().setProperty(MocaOptions.MOCA, MocaOptions.NBHISTORY, histories);
		doc.getDocOptions().setProperty(MocaOptions.MOCA, MocaOptions.TIMES, times);
		OCmdComputeMoca cmd = new OCmdComputeMoca(doc, (Computation.Case.CaseAnalysis) null);
		cmd.setBlocking(true);
		cmd.setGRIFMessages(new GRIFMessages());
		cmd.firstdo();
		return (QMocaCaseAnalysis) doc.getResultBank().getDefaultCaseAnalysis(MocaEngineManager.ID);
	}

	/** Last value of the statistic of each result of the target, by result. */
	public static List<Double> lastValues(QMocaCaseAnalysis ca, MocaComputeType type, String target) {
		List<Double> values = new ArrayList<>();
		for (CAResult r : ca.getFullESTableModelByMocaComputeType(null, type)) {
			if (r.getTarget().getTargetName().equals(target)) {
				Object last = null;
				for (Object o : (Iterable<?>) r.stream().toList()) {
					last = o;
				}
				values.add(last instanceof MocaCAPointTime p ? p.getValue() : Double.NaN);
			}
		}
		return values;
	}
}

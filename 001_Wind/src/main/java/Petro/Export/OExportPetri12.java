package Petro.Export;

import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithFlow.FlowDir;
import Petro.Doc.OComponentWithFlow.OutputFlow;
import Petro.Doc.OComponentWithStoppedAffectation;
import Petro.Doc.OLogVar;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OComponentExportPetri12.ExportMode;
import Petro.Res.ResPetro;

import Util.Action.WithProgressDisplayer;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Export of a production flow document into the Petri12 net the Monte Carlo engine runs. The data
 * of the model (variables, constants, tables, macros, functions) keep their names; each component
 * gets a group, named after it, holding its part of the net, whose elements are prefixed by its
 * name. A flow quantity goes from a component to a neighbour through the variable the first
 * writes ("C1_K_1_": capacity of C1 for flow 1) and the one the second reads ("C2_inK_1_1_").
 */
public class OExportPetri12 {

	/** Data types of the data copied as they are. */
	private static final int[] DATA_TYPES = { 101, 105, 107, 33, 34 };

	protected final PetroDoc _docSrc;
	protected OptionsToolsInterface _computeOpts;
	protected final boolean _exportToPetriFile;
	protected final boolean _simulMode;
	protected final boolean _verifyMode;

	protected QDoc _qDoc;
	protected QNetManager _qMng;
	private final Map<Page, Page> _pages = new HashMap<>();
	private final Map<Logical, Group> _groups = new HashMap<>();
	private final GRIFMessages _messages = new GRIFMessages();

	public OExportPetri12(PetroDoc docSrc, OptionsToolsInterface computeOpts, boolean exportToPetriFile, boolean simulMode,
			boolean verifyMode) {
		_docSrc = docSrc;
		_computeOpts = computeOpts;
		_exportToPetriFile = exportToPetriFile;
		_simulMode = simulMode;
		_verifyMode = verifyMode;
	}

	/**
	 * Flexible documents have their flows computed by their prototypes (PROC_PROCESS), the others by
	 * the exporter (PETRO_PROCESS).
	 */
	public static ExportMode getExportMode(OComponent comp) {
		Logical log = (Logical) comp;
		return log.getDoc() instanceof PetroDoc doc && doc.isFlexMode() ? ExportMode.PROC_PROCESS : ExportMode.PETRO_PROCESS;
	}

	public PetroDoc getSrcDoc() {
		return _docSrc;
	}

	public QDoc getQDoc() {
		return _qDoc;
	}

	public QNetManager getQManager() {
		return _qMng;
	}

	public void setComputeOptions(OptionsToolsInterface opts) {
		_computeOpts = opts;
	}

	/** Options of the export: the compute options when given, the document's otherwise. */
	public OptionsToolsInterface getOptions() {
		return _computeOpts == null ? _docSrc.getDocOptions() : _computeOpts;
	}

	public GRIFMessages getMessages() {
		return _messages;
	}

	/** Number of flows of the model. */
	public int getFlowSize() {
		return _docSrc.getLogicalManager().size(89);
	}

	// ----------------------------------------------------------------- prototypes

	public QDoc getModel(PetroDoc doc, String path) throws GrifException {
		return doc.getExportData().getModel(path);
	}

	protected OExportRdpKeys createRdpKeys(String name, FlowDir direction, OExportRdpKeys.ComponentKey comp, int branch) {
		return new OExportRdpKeys(name, direction, comp, branch);
	}

	/** Keys a generic component's prototype must offer on each branch: K and Dr both ways. */
	public Collection<OExportRdpKeys> getDefineKeys() {
		List<OExportRdpKeys> keys = new ArrayList<>();
		for (OutputFlow flow : new OutputFlow[] { OutputFlow.K, OutputFlow.Dr }) {
			FlowDir dir = OExportRdpKeys.getDirection(flow.name());
			keys.add(createRdpKeys(flow.name(), dir, OExportRdpKeys.ComponentKey.IN, 0));
			keys.add(createRdpKeys(flow.name(), dir, OExportRdpKeys.ComponentKey.OUT, 0));
		}
		return keys;
	}

	/** Keys the prototype at path offers, each once; none when it cannot be read. */
	public List<OExportRdpKeys> getRdpKeys(String path) {
		Set<OExportRdpKeys> keys = new LinkedHashSet<>();
		try {
			QDoc model = getModel(_docSrc, path);
			Iterator<? extends Logical> it = model.getLogicalManager().iterator(DataTypes.VAR);
			while (it.hasNext()) {
				OExportRdpKeys key = createRdpKeys(null, null, null, 0);
				if (OExportRdpKeys.parse(it.next().getExport(), key) >= 0) {
					keys.add(key);
				}
			}
		} catch (GrifException e) {
			// an unreadable prototype offers no key
		}
		return new ArrayList<>(keys);
	}

	// ----------------------------------------------------------------- export

	/**
	 * Builds the net: data first, then every component (export, then connection of each to its
	 * neighbours), then the simplifications of the flows.
	 */
	public QDoc run(WithProgressDisplayer displayer) throws GrifException, InterruptedException {
		PetroManager mng = _docSrc.getLogicalManager();
		_qDoc = OExportPetri12DocumentData.createQDoc(_docSrc);
		_qMng = (QNetManager) _qDoc.getLogicalManager();
		_pages.clear();
		_groups.clear();
		for (String key : new String[] { "Moca", "Simul", "Digits", "Export" }) {
			_qDoc.getDocOptions().copy(getOptions().cloneKey(key), true, false);
		}
		_docSrc.getExportData().getToolFactory().initialize(_qDoc);

		displayer.startStep(ResPetro.getString("MENU_EXPORT_PETRI12"));
		exportData(mng);

		List<OComponent> comps = new ArrayList<>();
		Iterator<? extends Logical> it = mng.iterator(mng.getComponentTypes());
		while (it.hasNext()) {
			Logical log = it.next();
			if (log instanceof OComponent comp) {
				comps.add(comp);
			}
		}
		OExportPetri12DocumentData data = _docSrc.getExportData();
		for (OComponent comp : comps) {
			checkInterrupt();
			data.getPetri12Exporter(comp).export(this, comp, getExportMode(comp));
			displayer.incProgress();
		}
		for (OComponent comp : comps) {
			checkInterrupt();
			data.getPetri12Exporter(comp).connect(this, comp, getExportMode(comp));
		}
		boolean contribToLoss = getOptions().isProperty("Moca", "ContribToLossEnable");
		OExportLastStoppedComponentAffectation affectation = new OExportLastStoppedComponentAffectation();
		for (OComponent comp : comps) {
			if (comp instanceof OComponentWithStoppedAffectation stopped) {
				affectation.createRdp(mng, _qMng, stopped, getGroup(comp), contribToLoss);
			}
		}
		OExportOptimFlowPropagation.run(displayer, mng, _qMng);
		if (_messages.containsErrors()) {
			throw new GrifException(_messages);
		}
		return _qDoc;
	}

	private static void checkInterrupt() throws InterruptedException {
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		}
	}

	/** Constants, tables, macros and functions are copied, variables get their exported formula. */
	protected void exportData(DataManager mng) {
		Iterator<? extends Logical> it = mng.iterator(DATA_TYPES);
		while (it.hasNext()) {
			addCopy(it.next());
		}
		it = mng.iterator(DataTypes.VAR);
		while (it.hasNext()) {
			Logical var = it.next();
			QLogVar copy = new QLogVar();
			copy.copy(var);
			copy.setProperty(OLogVar.PROP_MODEL_DATA, null);
			copy.setProperty(OLogVar.PROP_PROFILS, null);
			String define = var instanceof OLogVar oVar ? oVar.getExportDefine() : null;
			copy.setProperty("Define", new FormatLogicals(define == null ? "" : define));
			toText(copy);
			OExportUtils.addToManager(_qMng, copy);
		}
	}

	/** A copy of log in the net, whose formulas are kept as their text. */
	public Logical addCopy(Logical log) {
		Logical copy = log.clone();
		toText(copy);
		OExportUtils.addToManager(_qMng, copy);
		return copy;
	}

	private static void toText(Logical log) {
		log.compilFormat(fl -> {
			if (fl != null && fl.isCompiled()) {
				String txt = fl.getFormatedText();
				fl.uncompile();
				fl.compile(txt, List.of());
			}
			return true;
		});
	}

	// ----------------------------------------------------------------- elements of the net

	/**
	 * The group of comp's part of the net: named after comp, on the page of the net matching the
	 * page of comp.
	 */
	public Group getGroup(OComponent comp) {
		Logical log = (Logical) comp;
		Group grp = _groups.get(log);
		if (grp == null) {
			ToolGraph tg = _docSrc.getMediator().getGraph(log);
			Page page = getQPage(tg == null ? null : tg.getParentPage());
			Point2D location = tg == null ? new Point2D.Double(20, 20) : tg.getCoord();
			ToolGroup toolGroup = _docSrc.getExportData().getToolFactory().createGroup(page, log.getExport(), location);
			grp = toolGroup.getGroup();
			_groups.put(log, grp);
		}
		return grp;
	}

	private Page getQPage(Page srcPage) {
		List<Page> qPages = _qDoc.getGraphicManager().getPages();
		if (srcPage == null) {
			return qPages.get(0);
		}
		Page qPage = _pages.get(srcPage);
		if (qPage == null) {
			if (srcPage instanceof Group grp && grp.getToolGroup() != null) {
				ToolGroup tg = grp.getToolGroup();
				qPage = _docSrc.getExportData().getToolFactory().createGroup(getQPage(tg.getParentPage()), grp.getName(),
						tg.getCoord()).getGroup();
			} else if (_pages.isEmpty()) {
				qPage = qPages.get(0);
				qPage.setName(srcPage.getName());
			} else {
				qPage = new Page(_qDoc);
				qPage.setName(srcPage.getName());
				_qDoc.getGraphicManager().addPage(qPage);
			}
			_pages.put(srcPage, qPage);
		}
		return qPage;
	}

	/**
	 * A new variable named name: a number is its initial value, anything else its formula.
	 */
	public QLogVar addVar(String name, String define) {
		QLogVar var = (QLogVar) OExportUtils.createVar(name, Cvt.Logical.CvtDomain.FLOAT, define);
		OExportUtils.addToManager(_qMng, var);
		return var;
	}

	/** The variable or constant of the net named name, null when none. */
	public Logical findData(String name) {
		Logical log = _qMng.findByName(DataTypes.VAR, name);
		return log != null ? log : _qMng.findByName(DataTypes.CST, name);
	}

	/** Gives the formula define to the variable named name, when the net has it. */
	public boolean setDefine(String name, String define) {
		Logical var = findData(name);
		if (var == null || var instanceof LogCst) {
			return false;
		}
		var.setProperty("Define", new FormatLogicals(define));
		return true;
	}

	/** Gives the value to the variable or constant named name, when the net has it. */
	public boolean setValue(String name, double value) {
		Logical var = findData(name);
		if (var == null) {
			return false;
		}
		if (var instanceof LogCst c) {
			c.setValue(value);
		} else {
			var.setProperty("Init", new FormatLogicals(var instanceof LogVar lv && lv.getDomain() != CvtDomain.FLOAT ? String.valueOf((long) value) : String.valueOf(value)));
		}
		return true;
	}

	/**
	 * Variable where comp writes key of flow f (1-based) towards neighbour: "C1_K_1_", or
	 * "C1_K_2_1_" for the second branch of a connector; "C1_Dp" has no flow index.
	 */
	public static String getOutVarName(OComponentWithFlow comp, OutputFlow key, OComponentWithFlow neighbour, int f) {
		FlowDir dir = OExportRdpKeys.getDirection(key.name());
		String base = comp.getVarNameFlow(key, dir, neighbour);
		return key == OutputFlow.Dp ? base : base + "_" + f + "_";
	}
}

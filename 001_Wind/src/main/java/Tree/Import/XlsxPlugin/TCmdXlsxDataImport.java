package Tree.Import.XlsxPlugin;

import Bool.Doc.BoolLogCst;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdPageNew;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Tree.Cmd.TCmdOrganisePage;
import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;
import Tree.Doc.TLogDefineFactory;
import Tree.Doc.TToolLink;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;

import Util.Bean.CvtLong;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import lombok.Setter;

/**
 * Undoable command built from the rows returned by the XLSX importer; sub-commands gathered during
 * firstdo are replayed by undo and redo.
 */
public class TCmdXlsxDataImport extends Command {

	@Setter
	private Map<String, List<?>> paramValues, gateValues, eventValues;
	private CmdArray cmds;
	/** Column of the gates' sheet naming their inputs (separated by blanks, commas or semicolons). */
	public static final String INPUTS = "inputs";
	/** Gates and events the rows created, placed on the page by the linking steps. */
	private final List<Logical> newLogs = new ArrayList<>();
	/** Height of the new nodes on their page. */
	private double top;
	
	/**
	 * Default constructor where the command is triggered by the user.
	 *
	 * @param doc
	 *            Document where to apply the command.
	 */
	public TCmdXlsxDataImport(Document doc) {
		super(doc);
		cmds = new CmdArray(doc);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void firstdo() {
		// Parameters are read before gates and events, and all rows are read before either linking
		// step runs.
		try {
			readParameters();
			readGates();
			readEvents();
			linkNewGates();
			linkNewEvents();
		} catch (RuntimeException e) {
			cmds.undo();
			throw e;
		}
	}

	private void readParameters() {
		Supplier<Logical> gateCreator = () -> {
			return new BoolLogCst();
		};
		this.readLog(paramValues, gateCreator, false);
	}
	
	private void readEvents() {
		Supplier<Logical> gateCreator = () -> {
			return new LogEvt();
		};
		this.readLog(eventValues, gateCreator, true);
	}
	
	private void readGates() {
		Supplier<Logical> gateCreator = () -> {
			return new LogGate();
		};
		this.readLog(gateValues, gateCreator, true);
	}
	
	/**
	 * Row i of the value map gives one logical: the one from getLogical, or a new one from
	 * logCreator when that returns null. Graphic settings are read only when readGraphicCfg is
	 * set.
	 */
	private void readLog(Map<String, List<?>> newValues, Supplier<Logical> logCreator, boolean readGraphicCfg) {
		int nbParams = this.getLineCount(newValues);
		for(int i=0; i<nbParams; i++) {
			Logical log = this.getLogical(_doc, newValues, i);
			if (log==null) {
				log = this.create(logCreator.get(), newValues, i);
			}
			this.addCmds(LogPropsXlsxUtil.readConfig(log, i, newValues));
			if (readGraphicCfg) {
				this.addCmds(ShapePaintConfigXlsxUtil.readConfig(log,newValues,i, ShapePaintConfigXlsxUtil.DEFAULT_PREFIX));
				this.addCmds(TextPaintConfigXlsxUtil.readConfig(log,newValues,i, TextPaintConfigXlsxUtil.DESC_PREFIX));
			}
		}
	}
	
	/**
	 * The logical of the row added by its creation command: a gate or an event with its node on a
	 * fault-tree page, a parameter as data; it takes the next ID and the row's name.
	 */
	private Logical create(Logical log, Map<String, List<?>> values, int idx) {
		DataManager mng = _doc.getLogicalManager();
		log.setProperty(Logical.PROP_ID, new CvtLong(mng.getLastID(log.getDataType()) + 1));
		Object name = getValue(values, Logical.PROP_NAME, idx);
		log.setProperty(Logical.PROP_NAME, name == null ? log.getExportID() : name.toString());
		Command cmd;
		if (log instanceof LogNode node) {
			// the first node goes on a fault-tree page (a new one when the current page is of another kind), below what it holds
			if (newLogs.isEmpty()) {
				if (_doc.getCurrentPage().getMngType() != TLogDefineFactory.MNG_TYPE) {
					CmdPageNew pageNew = new CmdPageNew(_doc, true);
					pageNew.setInitNewPage(true);
					pageNew.setMngType(TLogDefineFactory.MNG_TYPE);
					pageNew.firstdo();
					cmds.add(pageNew);
				}
				Rectangle2D held = _doc.getCurrentPage().getBoundsOfPage(false);
				top = held == null || held.isEmpty() ? 50 : held.getMaxY() + 50;
			}
			ToolNode tool = log instanceof LogGate ? new ToolGate() : new ToolEvent();
			tool.setParentDoc(_doc);
			tool.setParentPage(_doc.getCurrentPage());
			tool.setCoord(50 + 120 * newLogs.size(), top);
			cmd = new CmdCreateNode(_doc, tool, node);
			newLogs.add(log);
		} else {
			cmd = new CmdLogDataAdd(_doc, mng, log);
		}
		cmd.firstdo();
		cmds.add(cmd);
		return log;
	}

	/** Links each gate of the rows to its inputs that are gates. */
	private void linkNewGates() {
		linkInputs(LogGate.DATA_TYPE);
	}

	/** Links each gate of the rows to its inputs that are events, then lays out the trees of the new nodes. */
	private void linkNewEvents() {
		linkInputs(LogEvt.DATA_TYPE);
		List<ToolGraph> placed = new ArrayList<>();
		newLogs.forEach(log -> placed.add(_doc.getMediator().getGraph(log)));
		if (!placed.isEmpty()) {
			TCmdOrganisePage layout = new TCmdOrganisePage(_doc);
			layout.setSelected(placed);
			layout.firstdo();
			cmds.add(layout);
		}
	}

	/** A link from each gate of the rows to each of its inputs of the data type it is not linked to yet. */
	private void linkInputs(int inputType) {
		for (int i = 0; i < getLineCount(gateValues); i++) {
			LogGate gate = (LogGate) getLogical(_doc, gateValues, i);
			Object inputs = getValue(gateValues, INPUTS, i);
			if (gate == null || inputs == null) {
				continue;
			}
			for (String name : inputs.toString().split("[\\s,;]+")) {
				Logical input = _doc.getLogicalManager().findByName(inputType, name);
				if (input instanceof LogNode node && !gate.getNextNodes().contains(node)) {
					TToolLink link = new TToolLink();
					link.setParentDoc(_doc);
					Command cmd = new CmdCreateLink(_doc, link, (ToolNode) _doc.getMediator().getGraph(gate),
							(ToolNode) _doc.getMediator().getGraph(node));
					cmd.firstdo();
					cmds.add(cmd);
				}
			}
		}
	}

	/** The value of the column in the row, null when the column or the value is missing. */
	private static Object getValue(Map<String, List<?>> values, String column, int idx) {
		List<?> col = values == null ? null : values.get(column);
		return col == null || idx >= col.size() ? null : col.get(idx);
	}

	/**
	 * The logical the row names, of the type the value map is read for (gates, events, else
	 * parameters); null when there is none yet.
	 */
	public Logical getLogical(Document doc, Map<String, List<?>> newValueMap, int idx) {
		int type = newValueMap == gateValues ? LogGate.DATA_TYPE : newValueMap == eventValues ? LogEvt.DATA_TYPE : 101;
		Object name = getValue(newValueMap, Logical.PROP_NAME, idx);
		return name == null ? null : doc.getLogicalManager().findByName(type, name.toString());
	}

	/** Number of rows of the map: the length of its longest column, 0 without map. */
	public int getLineCount(Map<String, List<?>> map) {
		return map == null ? 0 : map.values().stream().mapToInt(List::size).max().orElse(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void undo() {
		cmds.undo();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void redo() {
		cmds.redo();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isUndoable() {
		return true;
	}

	/**
	 * Null or empty arrays are dropped, so undo and redo only walk arrays that hold commands.
	 */
	private void addCmds(CmdArray cmds) {
		if (cmds!=null && cmds.sizeOfCmds()>0) {
			this.cmds.add(cmds);
		}
	}

}

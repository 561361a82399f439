package Tree.Import.XlsxPlugin;

import Bool.Doc.BoolLogCst;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;

import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;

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
		readParameters();
		readGates();
		readEvents();
		linkNewGates();
		linkNewEvents();
	}

	private void readParameters() {
		Supplier<Logical> gateCreator = () -> {
			Logical newCst = new BoolLogCst();
			return newCst;
		};
		this.readLog(paramValues, gateCreator, false);
	}
	
	private void readEvents() {
		Supplier<Logical> gateCreator = () -> {
			Logical newEvt = new LogEvt();
			return newEvt;
		};
		this.readLog(eventValues, gateCreator, true);
	}
	
	private void readGates() {
		Supplier<Logical> gateCreator = () -> {
			Logical newGate = new LogGate();
			return newGate;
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
				log = logCreator.get();
			}
			this.addCmds(LogPropsXlsxUtil.readConfig(log, i, newValues));
			if (readGraphicCfg) {
				ShapePaintConfigXlsxUtil.readConfig(log,newValues,i, ShapePaintConfigXlsxUtil.DEFAULT_PREFIX);
				TextPaintConfigXlsxUtil.readConfig(log,newValues,i, TextPaintConfigXlsxUtil.DESC_PREFIX);
			}
		}
	}
	
	private void linkNewGates() {
		
	}
	
	private void linkNewEvents() {
		
	}
	
	public Logical getLogical(Document doc, Map<String, List<?>> newValueMap, int idx) {
		return null; // TODO
	}

	public int getLineCount(Map<String, List<?>> map) {
		return -1; // TODO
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

package Risk.Cmd;

import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdWithCmds;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolState;

import Util.Bean.CvtLong;

/**
 * Creates a state of the risk study with a node showing it on the current page, under the graphs
 * already there.
 */
public class DCmdCreateState extends CmdWithCmds {

	private DLogStateNode _created;

	public DCmdCreateState(Document doc) {
		super(doc);
	}

	/** Numbers and names a new logical of its type, then adds it to the manager (undoable). */
	static Command addLogical(Document doc, Logical log) {
		DataManager mng = doc.getLogicalManager();
		log.setProperty(Logical.PROP_ID, new CvtLong(mng.getLastID(log.getDataType()) + 1));
		log.setProperty(Logical.PROP_NAME, log.getExportID());
		CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, log);
		cmd.firstdo();
		return cmd;
	}

	/** A place for a new node: left of the page, under its graphs. */
	static void placeUnderGraphs(ToolGraph tg) {
		double y = 20;
		for (ToolGraph other : tg.getParentPage()) {
			if (other != tg) {
				y = Math.max(y, other.getBounds(true).getMaxY() + 20);
			}
		}
		tg.setCoord(20, y);
	}

	@Override
	public void firstdo() {
		DLogState state = new DLogState();
		_cmds.add(addLogical(_doc, state));
		DToolState tool = new DToolState();
		tool.setParentDoc(_doc);
		tool.setParentPage(_page);
		placeUnderGraphs(tool);
		CmdCreateGraph create = new CmdCreateGraph(_doc, tool);
		create.setCurrentPage(_page);
		create.firstdo();
		_cmds.add(create);
		_created = (DLogStateNode) create.getCreatedLog();
		FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(state, _created);
		_created.setProperty(DLogStateNode.PROP_STATE, fl);
		fl.attachs();
	}

	/** The node of the state made. */
	public Logical getCreatedLog() {
		return _created;
	}
}

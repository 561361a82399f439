package SIL.Cmd;

import Cvt.Cmd.CmdWithCmds;
import Cvt.Document;

import SIL.Doc.SChanel;
import SIL.Doc.SPart;

/**
 * Creates a channel of a part, numbered after the others, at its place in the part, with one
 * component (one group with its primary actuator for the actuators).
 */
public class SCmdCreateChanel extends CmdWithCmds {

	private final SPart _part;
	private final int _idx;
	private SChanel _created;

	public SCmdCreateChanel(Document doc, SPart part, int idx) {
		super(doc);
		_part = part;
		_idx = idx;
	}

	@Override
	public void firstdo() {
		_created = new SChanel();
		long id = 0;
		for (SChanel chanel : _part.getSons(false)) {
			id = Math.max(id, chanel.getChanelID() + 1);
		}
		_created.setChanelID(id);
		SCmdUtils.addLogical(_doc, _cmds, _created);
		SCmdUtils.insertSon(_doc, _cmds, _part, _created, _idx);
		SCmdUtils.setDerivedName(_created);
		SCmdCreateComponent comp = new SCmdCreateComponent(_doc, _part.getPartID(), _created, 0, _part.getPartID() == SPart.PartID.ACTUATORS ? 0 : -1);
		comp.firstdo();
		_cmds.add(comp);
		_doc.setModified(true);
	}

	/** The channel made. */
	public SChanel getCreatedLog() {
		return _created;
	}
}

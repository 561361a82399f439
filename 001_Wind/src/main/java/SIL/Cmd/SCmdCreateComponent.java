package SIL.Cmd;

import Cvt.Cmd.CmdWithCmds;
import Cvt.Document;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentCode;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;

import java.util.List;

/**
 * Creates a component in a channel: a sensor or a logic solver at its place in the channel, or an
 * actuator: a primary actuator in a new group of the channel (idxInGroup 0), or a secondary
 * actuator of the group at idxInChanel (idxInGroup 1 or 2).
 */
public class SCmdCreateComponent extends CmdWithCmds {

	private final SPart.PartID _partID;
	private final SChanel _chanel;
	private final int _idxInChanel;
	private final int _idxInGroup;
	private SLogComponentActuSensor _created;
	private SComponentGroup _group;

	public SCmdCreateComponent(Document doc, SPart.PartID partID, SChanel chanel, int idxInChanel, int idxInGroup) {
		super(doc);
		_partID = partID;
		_chanel = chanel;
		_idxInChanel = idxInChanel;
		_idxInGroup = idxInGroup;
	}

	/** A new component of the part. */
	public static SLogComponentActuSensor newComponent(SPart.PartID partID) {
		return switch (partID) {
		case SENSORS -> new SLogComponentSensor();
		case SOLVERS -> new SLogComponentSolver();
		default -> new SLogComponentActuSensor();
		};
	}

	@Override
	public void firstdo() {
		boolean actuator = _partID == SPart.PartID.ACTUATORS;
		int idxInChanel = _idxInChanel < 0 ? _chanel.getSons(false).size() : _idxInChanel;
		SComponentCode code = new SComponentCode(_partID, _chanel.getChanelID(), idxInChanel, actuator ? Math.max(0, _idxInGroup) : -1);
		_created = newComponent(_partID);
		_created.setProperty(SLogComponentActuSensor.PROP_CODE, code.getCode());
		SSIF sif = _chanel.getSif();
		_created.setProperty(Logical.PROP_NAME, sif == null ? code.getCode() : sif.getExport() + "." + code.getCode());
		SCmdUtils.addLogical(_doc, _cmds, _created);
		if (!actuator) {
			SCmdUtils.insertSon(_doc, _cmds, _chanel, _created, idxInChanel);
		} else if (_idxInGroup <= 0) {
			_group = new SComponentGroup();
			SCmdUtils.addLogical(_doc, _cmds, _group);
			SCmdUtils.setSons(_doc, _cmds, _group, List.of(_created));
			SCmdUtils.insertSon(_doc, _cmds, _chanel, _group, idxInChanel);
			SCmdUtils.setDerivedName(_group);
		} else {
			List<? extends LogSILBDDVariable> groups = _chanel.getSons(false);
			_group = (SComponentGroup) groups.get(Math.min(idxInChanel, groups.size() - 1));
			SCmdUtils.insertSon(_doc, _cmds, _group, _created, _idxInGroup);
		}
		_doc.setModified(true);
	}

	/** The component made. */
	public SLogComponentActuSensor getCreatedLog() {
		return _created;
	}

	/** The son of the channel made: the component, or the group of a primary actuator. */
	public LogSILBDDVariable getChanelSon() {
		return _group != null && _idxInGroup <= 0 ? _group : _created;
	}
}

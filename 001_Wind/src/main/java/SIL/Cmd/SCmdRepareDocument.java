package SIL.Cmd;

import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdLogModifierName;
import Cvt.Cmd.CmdWithCmds;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponent;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;

import java.util.ArrayList;
import java.util.List;

/**
 * Repairs the safety functions of a document: gives the three parts to a function missing them,
 * removes the elements (parts, channels, groups, components) no function holds, and gives the
 * parts, channels and groups the names of their places.
 */
public class SCmdRepareDocument extends CmdWithCmds {

	public SCmdRepareDocument(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		DataManager mng = SCmdUtils.getManager(_doc);
		for (SSIF sif : mng.list(SSIF.class, SSIF.DATA_TYPE)) {
			if (sif.getSons(false).isEmpty()) {
				SCmdCreateSSIF.createParts(_doc, _cmds, sif);
			}
		}
		List<Logical> orphans = new ArrayList<>();
		for (int type : new int[] { SLogComponent.DATA_TYPE, SComponentGroup.DATA_TYPE, SChanel.DATA_TYPE, SPart.DATA_TYPE }) {
			for (Logical log : mng.list(Logical.class, type)) {
				if (log instanceof LogSILBDDVariable var && var.getSif() == null) {
					orphans.add(log);
				}
			}
		}
		for (Logical orphan : orphans) {
			CmdLogDataDel del = new CmdLogDataDel(_doc, mng, orphan);
			del.firstdo();
			_cmds.add(del);
		}
		for (int type : new int[] { SPart.DATA_TYPE, SChanel.DATA_TYPE, SComponentGroup.DATA_TYPE }) {
			for (LogSILBDDVariable var : mng.list(LogSILBDDVariable.class, type)) {
				if (!var.getExport().equals(var.getProperty(Logical.PROP_NAME))) {
					CmdLogModifierName name = new CmdLogModifierName(_doc, var.getExport(), var);
					name.firstdo();
					_cmds.add(name);
				}
			}
		}
		withoutEffect = _cmds.sizeOfCmds() == 0;
		if (!withoutEffect) {
			_doc.setModified(true);
		}
	}
}

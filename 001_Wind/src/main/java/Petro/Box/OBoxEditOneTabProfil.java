package Petro.Box;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.Box.QBoxEditOneTabProfil;
import Petri12.Doc.ProfilsType;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Edition of a profile table of a production flow model: the columns of a table of flows are
 * named after the time and the flows.
 */
public class OBoxEditOneTabProfil extends QBoxEditOneTabProfil {

	public OBoxEditOneTabProfil(Window parent) {
		super(parent);
	}

	@Override
	protected void copyToCtrl() {
		if (_cols == null && log != null && log.getProperty("Type") == ProfilsType.FLOWS) {
			_cols = new ArrayList<>();
			_cols.add(new FormatLogicals(ResCvt.getString("GLOBAL_TIME")));
			Iterator<? extends Logical> flows = log.getDoc().getLogicalManager().iterator(89);
			while (flows.hasNext()) {
				_cols.add(new FormatLogicals(flows.next().getExport()));
			}
		}
		super.copyToCtrl();
	}
}

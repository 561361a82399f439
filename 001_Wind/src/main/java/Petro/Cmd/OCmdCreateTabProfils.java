package Petro.Cmd;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Cmd.QCmdCreateTabProfils;
import Petri12.Cmd.QCmdEditTabProfils;
import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import Petro.Doc.OLogVar;
import Petro.Doc.PetroDoc;

import Util.Bean.CvtLong;

import java.util.List;

/**
 * Creation of a profile table of a production flow model. A table of flows has a time column then
 * one column per flow of the model.
 */
public class OCmdCreateTabProfils extends QCmdCreateTabProfils {

	public OCmdCreateTabProfils(Document doc, ProfilsType choice) {
		super(doc, choice);
	}

	/** A new profile table named name, with the next ID of the tables (not added to mng). */
	public static QLogTabProfils createLogical(DataManager mng, String name, ProfilsType type) {
		return createTabProfile(mng, name, mng.getLastID(107) + 1, type, tab -> configure(mng, tab, type));
	}

	private static void configure(DataManager mng, QLogTabProfils tab, ProfilsType type) {
		switch (type) {
		case FLOWS:
			tab.setProperty("colcount", new CvtLong(1 + mng.size(89)));
			break;
		case TIME_VALUE_LOOP:
			tab.setProperty("colcount", new CvtLong(3));
			break;
		default:
			tab.setProperty("colcount", new CvtLong(2));
			break;
		}
	}

	@Override
	protected void configureTabProfil(QLogTabProfils tab) {
		configure(_doc.getLogicalManager(), tab, profilsType);
	}

	@Override
	protected ProfilsType[] getItems() {
		return new ProfilsType[] { ProfilsType.TIME_VALUE, ProfilsType.TIME_VALUE_LOOP, ProfilsType.FLOWS };
	}

	/**
	 * The variable of the profile, in a flow model: a variable read from the profile ("profils": the
	 * table and its first column of values), as a flow model holds it, with no Petri net drawn.
	 */
	@Override
	protected void generateProfil(String varName) {
		if (!(_doc instanceof PetroDoc)) {
			super.generateProfil(varName);
			return;
		}
		DataManager mng = _doc.getLogicalManager();
		OLogVar var = new OLogVar();
		var.setProperty("Name", varName);
		var.setProperty("ID", new CvtLong(mng.getLastID(DataTypes.VAR) + 1));
		CmdLogDataAdd add = new CmdLogDataAdd(_doc, mng, var);
		add.firstdo();
		cmds.add(add);
		List<Logical> tab = List.of(createdLog);
		FormatLogicals profils = new FormatLogicals(FormatLogicals.getCompiledString(tab) + "[1]", tab);
		profils.setParent(var);
		CmdLogModifierForVar define = new CmdLogModifierForVar(_doc, var, OLogVar.PROP_PROFILS, profils);
		define.firstdo();
		cmds.add(define);
	}

	@Override
	protected QCmdEditTabProfils getCmdEditTabProfils() {
		OCmdEditTabProfils cmd = new OCmdEditTabProfils(_doc, createdLog);
		cmd.setCreateVar(true);
		cmd.setCreateStep(false);
		return cmd;
	}
}

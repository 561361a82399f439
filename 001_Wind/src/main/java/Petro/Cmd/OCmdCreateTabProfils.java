package Petro.Cmd;

import Cvt.Document;
import Cvt.Logical.DataManager;

import Petri12.Cmd.QCmdCreateTabProfils;
import Petri12.Cmd.QCmdEditTabProfils;
import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import Util.Bean.CvtLong;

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

	@Override
	protected QCmdEditTabProfils getCmdEditTabProfils() {
		OCmdEditTabProfils cmd = new OCmdEditTabProfils(_doc, createdLog);
		cmd.setCreateVar(true);
		cmd.setCreateStep(false);
		return cmd;
	}
}

/*
 * Command that creates an attribute with the given name, domain and linked data types, with
 * AutoName turned off. Its ID is assigned when the command first runs.
 */
package Cvt.Att.Cmd;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Option.NumberListOption;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.util.List;

/**
 * Commande de création d'un attribut nommé, de domaine et de types de données liés donnés.
 */
public class CmdCreateAttribut extends CmdLogDataAdd {

	public CmdCreateAttribut(final Document doc, final AttDomain domain, final List<Integer> dataTypes, final String name) {
		super(doc, doc.getLogicalManager(), new Attribut());
		_log.setProperty("Name", name);
		_log.setProperty("AutoName", new CvtBool(false));
		_log.setProperty("Domain", domain);
		_log.setProperty("LinkedTypes", new NumberListOption<>(dataTypes));
	}

	@Override
	public void firstdo() {
		// The ID is taken when the command runs, from the last ATTRIBUT ID the manager holds at
		// that moment, so a last ID of 5 gives 6.
		_log.setProperty("ID", new CvtLong(_mng.getLastID(DataTypes.ATTRIBUT) + 1));
		super.firstdo();
	}
}

package Petri.Import;

import Cvt.Import.XMLDocConnectHandler;
import Cvt.Import.XMLHelperReader;

import Petri12.Doc.QLogTrans;

/**
 * Second reading of a file holding a Petri12 net: once everything is read, the transitions know
 * their IEC kind (drawing).
 */
public class MocaXMLDocConnectHandler extends XMLDocConnectHandler {

	public MocaXMLDocConnectHandler(XMLHelperReader helper, String version, String baseVersion) {
		super(helper, version, baseVersion);
	}

	@Override
	public void adjustModel(boolean specificToModule) {
		super.adjustModel(specificToModule);
		_doc.getLogicalManager().stream(QLogTrans.class, 4).forEach(QLogTrans::updateIECCType);
	}
}

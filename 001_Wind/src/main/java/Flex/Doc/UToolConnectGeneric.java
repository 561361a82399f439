package Flex.Doc;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;

import Petro.Doc.OToolConnect;

/**
 * Graphic of a generic connector: the equipment of the flexible mode, drawn with the icon of its
 * prototype.
 */
public class UToolConnectGeneric extends OToolConnect {

	/** Opens the edit dialog of the equipment and records the change for undo. */
	@Override
	public void setProperties() {
		Document doc = getParentDoc();
		Logical log = getLogical();
		if (log == null) {
			return;
		}
		Command cmd = log.getCmdEditProvider(doc, this);
		cmd.firstdo();
		if (!cmd.noEffect()) {
			doc.addCommandUndo(cmd);
		}
	}

	@Override
	protected String getXMLType() {
		return "connect-gen";
	}
}

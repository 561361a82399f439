package Petri12.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

/**
 * Edits an arc: its weight, a formula (a negative weight makes an inhibitor arc).
 */
public class QCmdPropertyLink extends QCmdPropertyAbstract {

	public QCmdPropertyLink(Document doc, ToolGraph tool) {
		super(doc, tool);
	}

	@Override
	protected String getTitleKey() {
		return "DLG_LINK_TITLE_MF";
	}

	@Override
	protected void addFields(Form form) {
		form.addField("DLG_LINK_WEIGHT", new CodeModifier("Weight", 1, false, false));
	}
}

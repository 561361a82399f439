/*
 * Fills the box of the abstract property command with three rows, in this order: the name field,
 * which checks a new name before renaming, a description area on "Desc" and a number field on
 * "Init".
 */
package Petri12.Cmd;

import Cvt.Box.Modifiers.JTALogModifier;
import Cvt.Box.Modifiers.JTFLogModifierNumber;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

/**
 * Edits a place: name, description and initial marking.
 */
public class QCmdPropertyPlace extends QCmdPropertyAbstract {

	public QCmdPropertyPlace(Document doc, ToolGraph tool) {
		super(doc, tool);
	}

	@Override
	protected String getTitleKey() {
		return "DLG_PLACE_TITLE_MF";
	}

	@Override
	protected void addFields(Form form) {
		form.addField("GLOBAL_NAME", new NameModifier());
		form.addField("GLOBAL_DESC", new JTALogModifier("Desc", 3));
		form.addField("DLG_PLACE_INIT", new JTFLogModifierNumber("Init"));
	}
}

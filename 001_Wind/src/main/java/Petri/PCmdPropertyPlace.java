package Petri;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import Petri12.Cmd.QCmdPropertyPlace;

/**
 * Edits a place of a Petri net: name, description and initial marking.
 */
public class PCmdPropertyPlace extends QCmdPropertyPlace {

	public PCmdPropertyPlace(Document doc, ToolGraph tool) {
		super(doc, tool);
	}
}
